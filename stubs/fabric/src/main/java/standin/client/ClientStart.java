// The stand-in client's start (the host): loads the mods of the fabric.mod.json files on the class path and drives the client from console lines. Not Fabric's or Mojang's code.
package standin.client;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_642;

public final class ClientStart {
    public static final int WIDTH = 427, HEIGHT = 240; // an 854x480 window at GUI scale 2
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] NAMES = ("black dark_blue dark_green dark_aqua dark_red dark_purple gold gray dark_gray blue green aqua"
            + " red light_purple yellow white obfuscated bold strikethrough underline italic reset").split(" ");
    public static Loader loader;
    public final class_310 client = new class_310(WIDTH, HEIGHT);
    private final List<ModMenuApi> modMenus = new ArrayList<>();
    private int mouseX, mouseY;

    public static final class Loader implements FabricLoader {
        private final Set<String> mods = new LinkedHashSet<>();

        @Override
        public boolean isModLoaded(String id) { return mods.contains(id); }

        /**
         * Takes the folder from the standin.configDir property, else config under the working
         * directory; Fabric uses the config folder in the game directory.
         */
        @Override
        public Path getConfigDir() { return Path.of(System.getProperty("standin.configDir", "config")).toAbsolutePath(); }
    }

    public static ClientStart start(String... args) throws Exception {
        loader = new Loader();
        ClientStart start = new ClientStart();
        List<String> clients = new ArrayList<>(), menus = new ArrayList<>();
        for (URL url : Collections.list(ClientStart.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                // Only the id is read; unlike Fabric Loader, dependencies and versions are never
                // checked.
                loader.mods.add(mod.get("id").getAsString());
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null) continue;
                entrypoints(entrypoints, "client", clients);
                entrypoints(entrypoints, "modmenu", menus);
            }
        }
        // Ids given after --mods count as loaded, with no mod file or code behind them.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--mods")) loader.mods.addAll(List.of(args[i + 1].split(",")));
        System.out.println("Loading " + loader.mods.size() + " mods: " + String.join(", ", loader.mods));
        // Only client and modmenu entrypoints are used, each a class built by its no-argument
        // constructor. Fabric also runs main entrypoints first and accepts Class::member
        // references.
        for (String name : clients) ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        for (String name : menus) start.modMenus.add((ModMenuApi) Class.forName(name).getDeclaredConstructor().newInstance());
        return start;
    }

    private static void entrypoints(JsonObject entrypoints, String key, List<String> into) {
        if (entrypoints.has(key)) for (JsonElement e : entrypoints.getAsJsonArray(key))
            into.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        System.clearProperty("org.slf4j.simpleLogger.defaultLogLevel"); // set by mvn -q in the JVM exec:java shares
        ClientStart start = start(args);
        System.out.println("Window " + WIDTH + "x" + HEIGHT + " (scaled GUI); " + start.where());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.println(start.run(line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        System.out.println("quit");
    }

    // one console line; the answer has the colour codes spelled out, e.g. [red]
    public String run(String line) {
        String[] w = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        String answer = switch (w[0]) {
            case "key" -> {
                press(w[1].equals("rshift") ? 344 : Integer.parseInt(w[1]));
                tick(1);
                yield where();
            }
            case "tick" -> {
                tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                yield where();
            }
            case "esc" -> {
                press(256);
                yield where();
            }
            case "screen" -> screen == null ? where() : draw(screen);
            case "click", "scroll" -> {
                if (screen == null) yield where();
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                boolean handled = w[0].equals("click")
                        ? screen.method_25402(new class_11909(mouseX, mouseY, 0), false)
                        : screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[3]));
                yield (handled ? w[0] + "ed " : "nothing at ") + mouseX + "," + mouseY + "; " + where();
            }
            case "type" -> {
                if (screen == null || !(screen.getFocused() instanceof class_342 field)) yield "no focused text field";
                field.write(line.trim().substring(4).trim());
                yield "field text \"" + field.method_1882() + "\"";
            }
            // Instead of Mod Menu's list, this opens a bare Mods screen and then each config
            // screen over it; closing Mods returns to the screen that was open before.
            case "modmenu" -> {
                class_437 mods = new class_437(class_2561.method_43470("Mods")) {
                    @Override
                    public void method_25419() { field_22787.method_1507(screen); }
                };
                client.method_1507(mods);
                for (ModMenuApi api : modMenus) {
                    class_437 config = api.getModConfigScreenFactory().create(mods);
                    if (config != null) client.method_1507(config);
                }
                yield where();
            }
            // Only INIT fires, at once, with the address as typed and no network; a listener's
            // disconnect stops the join.
            case "connect" -> {
                class_2535 connection = new class_2535();
                ClientPlayConnectionEvents.INIT.invoker().onPlayInit(new class_634(new class_642(w[1]), connection), client);
                if (!connection.isOpen()) yield "Disconnected: " + connection.getDisconnectReason().getString();
                client.method_1507(null);
                yield "Joined " + w[1];
            }
            default -> "unknown line: " + line.trim();
        };
        return Pattern.compile("§([0-9a-fk-or])").matcher(answer).replaceAll(m -> "[" + NAMES[CODES.indexOf(m.group(1))] + "]");
    }

    private void press(int key) {
        if (client.field_1755 != null) client.field_1755.keyPressed(key);
        else class_304.onKeyPressed(key);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private String where() {
        return client.field_1755 == null ? "no screen (in game)" : "screen " + client.field_1755.getTitle();
    }

    private String draw(class_437 screen) {
        class_332 context = new class_332();
        screen.method_25394(context, mouseX, mouseY, 0);
        StringBuilder out = new StringBuilder(where() + " " + WIDTH + "x" + HEIGHT + ", mouse " + mouseX + "," + mouseY);
        for (String draw : context.draws) out.append("\n  ").append(draw);
        return out.toString();
    }
}
