/*
 * The server start: the host's part of a Forge 1.20.1 dedicated server, for the stand-in game. It is
 * not Forge's loader. It finds META-INF/mods.toml on the class path, constructs the mod's @Mod class,
 * registers the static @SubscribeEvent methods of the @Mod.EventBusSubscriber classes found beside it,
 * posts RegisterCommandsEvent, and then drives the server from console lines (README lists them).
 */
package standin.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServerStart {
    /** Where players join and respawn: standing on the generated ground. */
    private static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

    static {
        new BedBlock("red_bed");
        new ShulkerBoxBlock("shulker_box");
    }

    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<Method> listeners = new ArrayList<>();
    private long lastTickMs;
    private int lagMs;

    public static void main(String[] args) throws Exception {
        // Maven's -q sets this for its own logging; the server's log stays at info.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        ServerStart start = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!start.run(line)) return;
        start.run("stop");
    }

    /** Loads every mod whose mods.toml is on the class path, as FML would, and registers commands. */
    public static ServerStart start() throws Exception {
        ServerStart start = new ServerStart();
        ServerLifecycleHooks.setCurrentServer(start.server);
        start.server.bus = start::post;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) start.load(toml, loader);
        start.post(new RegisterCommandsEvent(start.dispatcher));
        return start;
    }

    private void load(URL toml, ClassLoader loader) throws Exception {
        String text;
        try (var in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        // Only the first modId after the first [[mods]] header is taken, so a second mod declared
        // in the same mods.toml is never loaded, whereas FML loads every [[mods]] entry of the
        // file.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text.substring(text.indexOf("[[mods]]")));
        if (!m.find()) throw new IllegalStateException("no modId in " + toml);
        String modId = m.group(1);
        Class<?> modClass = null;
        List<String> subscribers = new ArrayList<>();
        for (String file : classesBeside(toml)) {
            Class<?> c = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber left at the default modid never joins, since the captured id has at
            // least one character; FML instead falls back to the id of the mod that owns the
            // class.
            if (sub == null || !sub.modid().equals(modId)) continue;
            subscribers.add(c.getSimpleName());
            for (Method method : c.getMethods())
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1) listeners.add(method);
        }
        if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class beside " + toml);
        modClass.getDeclaredConstructor().newInstance();
        Collections.sort(subscribers);
        MinecraftServer.show("[loader] " + modId + ": constructed " + modClass.getName() + ", joined "
                + subscribers.size() + " event subscribers: " + String.join(", ", subscribers));
    }

    /** The class files of the jar or folder that holds this mods.toml. */
    private static List<String> classesBeside(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                return jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).toList();
            }
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).toList();
        }
    }

    /** The bus: every listener whose parameter type the event is an instance of. */
    public void post(Event event) {
        // Every matching listener runs in collection order, even after one has cancelled the
        // event; Forge's bus orders listeners by priority and skips a cancelled event for
        // listeners that do not set receiveCanceled.
        for (Method m : listeners) {
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One server tick, 50 ms after the previous one began. */
    public void tick() throws InterruptedException {
        // A late tick only resets the pace and nothing is caught up, whereas the vanilla server
        // runs missed ticks back to back without sleeping until it is on schedule again.
        Thread.sleep(Math.max(0, lastTickMs + 50 - System.currentTimeMillis()));
        lastTickMs = System.currentTimeMillis();
        long start = System.nanoTime();
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (ServerPlayer p : List.copyOf(players)) {
            // START and END are posted back to back with nothing between them, unlike the game,
            // where the player's own tick runs between the two phases.
            if (players.contains(p)) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            if (players.contains(p)) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (ServerLevel level : server.m_129785_()) for (Entity e : level.m_8583_()) e.f_19797_++;
        Thread.sleep(lagMs);
        server.recordTick((System.nanoTime() - start) / 1e6f);
    }

    /** Runs one console line; false once the server stops. */
    public boolean run(String line) throws InterruptedException {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        MinecraftServer.show("> " + line);
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) command(null, line.substring(1));
            else if (!verb(a, line)) return false;
        } catch (RuntimeException e) {
            MinecraftServer.show("Cannot do that: " + e.getMessage());
        }
        return true;
    }

    private boolean verb(String[] a, String line) throws InterruptedException {
        ServerLevel overworld = server.level("overworld");
        switch (a[0]) {
            case "as" -> command(player(a[1]), line.substring(line.indexOf('/') + 1));
            case "join" -> join(a[1], a.length > 4 ? vec(a, 2) : SPAWN);
            case "leave" -> server.m_6846_().remove(player(a[1]), "Disconnected");
            case "op", "deop" -> {
                server.m_6846_().setOp(profile(a[1]), a[0].equals("op"));
                MinecraftServer.show((a[0].equals("op") ? "Made " : "Made no longer ") + a[1] + " a server operator");
            }
            case "gamemode" -> {
                ServerPlayer p = player(a[2]);
                if (!Set.of("survival", "creative", "spectator").contains(a[1])) throw new IllegalArgumentException("unknown game mode " + a[1]);
                p.gameMode = a[1];
                p.m_150110_().f_35936_ = !a[1].equals("survival");
                p.m_150110_().f_35935_ = false;
                MinecraftServer.show("Set " + a[2] + "'s game mode to " + a[1]);
            }
            case "kill" -> {
                // Health is set to 0 with no death handling, unlike the game, where dying posts
                // LivingDeathEvent.
                player(a[1]).health = 0;
                MinecraftServer.show(a[1] + " died");
            }
            case "respawn" -> {
                ServerPlayer p = player(a[1]);
                p.health = 20;
                changeLevel(p, overworld);
                p.setPos(SPAWN.f_82479_, SPAWN.f_82480_, SPAWN.f_82481_);
                settle(p, Set.of());
                // The same player object is kept, whereas vanilla respawn replaces it with a new
                // ServerPlayer.
                post(new PlayerEvent.PlayerRespawnEvent(p));
                MinecraftServer.show(a[1] + " respawned at " + p.m_20182_());
            }
            case "move" -> move(a);
            case "look" -> {
                player(a[1]).setRot(Float.parseFloat(a[2]), Float.parseFloat(a[3]));
                MinecraftServer.show(a[1] + " looks at yaw " + a[2] + ", pitch " + a[3]);
            }
            case "attack" -> {
                ServerPlayer p = player(a[1]);
                Entity target = online(a[2]) != null ? online(a[2]) : entity(Integer.parseInt(a[2]));
                AttackEntityEvent event = new AttackEntityEvent(p, target);
                post(event);
                // Neither outcome deals damage, unlike the game, where an uncancelled attack hurts
                // the target.
                MinecraftServer.show(event.isCanceled() ? a[1] + "'s attack on " + a[2] + " was cancelled" : a[1] + " hit " + a[2]);
            }
            case "break" -> {
                ServerPlayer p = player(a[1]);
                BlockPos pos = pos(a, 2);
                BlockState old = p.m_9236_().m_8055_(pos);
                BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(p.m_9236_(), pos, p);
                post(event);
                if (!event.isCanceled()) setBlock(p.m_9236_(), pos, Blocks.AIR.m_49966_());
                MinecraftServer.show(event.isCanceled() ? "Breaking " + old + " at " + pos + " was cancelled; the block stays"
                        : a[1] + " broke " + old + " at " + pos);
            }
            case "place" -> {
                ServerPlayer p = player(a[1]);
                BlockPos pos = pos(a, 2);
                BlockState old = p.m_9236_().m_8055_(pos), placed = block(a[5]).m_49966_();
                setBlock(p.m_9236_(), pos, placed);
                BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(p.m_9236_(), pos, p);
                post(event);
                if (event.isCanceled()) setBlock(p.m_9236_(), pos, old);
                MinecraftServer.show(event.isCanceled() ? "Placing " + placed + " at " + pos + " was cancelled; " + old + " is back"
                        : a[1] + " placed " + placed + " at " + pos);
            }
            case "setblock" -> {
                setBlock(overworld, pos(a, 1), block(a[4]).m_49966_());
                MinecraftServer.show("Changed the block at " + pos(a, 1) + " to " + a[4]);
            }
            case "fill" -> {
                BlockPos p1 = pos(a, 1), p2 = pos(a, 4);
                BlockState state = block(a[7]).m_49966_();
                int n = 0;
                for (int x = Math.min(p1.m_123341_(), p2.m_123341_()); x <= Math.max(p1.m_123341_(), p2.m_123341_()); x++)
                    for (int y = Math.min(p1.m_123342_(), p2.m_123342_()); y <= Math.max(p1.m_123342_(), p2.m_123342_()); y++)
                        for (int z = Math.min(p1.m_123343_(), p2.m_123343_()); z <= Math.max(p1.m_123343_(), p2.m_123343_()); z++, n++)
                            setBlock(overworld, new BlockPos(x, y, z), state);
                MinecraftServer.show("Successfully filled " + n + " blocks with " + a[7]);
            }
            case "summon" -> {
                Vec3 at = vec(a, 2);
                int count = a.length > 5 ? Integer.parseInt(a[5]) : 1;
                for (int i = 0; i < count; i++) {
                    Entity e = switch (a[1]) {
                        case "item" -> new ItemEntity(overworld, at.f_82479_, at.f_82480_, at.f_82481_);
                        case "mob" -> new LivingEntity("zombie", overworld, 0.6, 1.95, 1.74);
                        case "falling_block" -> new FallingBlockEntity(overworld, at.f_82479_, at.f_82480_, at.f_82481_);
                        case "boat" -> new Boat(overworld, at.f_82479_, at.f_82480_, at.f_82481_);
                        default -> throw new IllegalArgumentException("unknown entity " + a[1]);
                    };
                    e.setPos(at.f_82479_, at.f_82480_, at.f_82481_);
                    overworld.m_7967_(e);
                    if (i == 0) MinecraftServer.show("Summoned " + count + " " + a[1] + " (first id " + e.m_19879_() + ")");
                }
            }
            case "entities" -> {
                for (ServerLevel level : server.m_129785_()) {
                    List<Entity> all = new ArrayList<>();
                    level.m_8583_().forEach(all::add);
                    MinecraftServer.show(level.m_46472_() + ": " + all.size() + " entities "
                            + all.stream().collect(Collectors.groupingBy(e -> e.type, TreeMap::new, Collectors.counting())));
                    for (Entity e : all) if (e.describe().contains("'")) MinecraftServer.show("  #" + e.m_19879_() + " " + e.describe());
                }
            }
            case "ride" -> {
                ServerPlayer p = player(a[1]);
                Entity boat = a.length > 2 ? entity(Integer.parseInt(a[2])) : new Boat(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_());
                if (a.length <= 2) p.m_9236_().m_7967_(boat);
                p.startRiding(boat);
                settle(boat, Set.of());
                MinecraftServer.show(a[1] + " rides boat #" + boat.m_19879_());
            }
            case "dismount" -> {
                player(a[1]).m_8127_();
                MinecraftServer.show(a[1] + " dismounted");
            }
            case "effect" -> {
                ServerPlayer p = player(a[1]);
                if (a[2].equals("clear")) p.effects.clear();
                else {
                    MobEffect effect = switch (a[2]) {
                        case "speed" -> MobEffects.f_19596_;
                        case "jump" -> MobEffects.f_19603_;
                        case "levitation" -> MobEffects.f_19620_;
                        case "slow_falling" -> MobEffects.f_19591_;
                        default -> throw new IllegalArgumentException("unknown effect " + a[2]);
                    };
                    p.effects.put(effect, new MobEffectInstance(effect, a.length > 3 ? Integer.parseInt(a[3]) : 0));
                }
                MinecraftServer.show(a[1] + "'s effects: " + p.effects.keySet().stream().map(e -> e.name).sorted().toList());
            }
            case "hold" -> {
                ServerPlayer p = player(a[1]);
                ItemStack stack = a[3].equals("totem") ? new ItemStack(Items.f_42747_, 1) : ItemStack.EMPTY;
                if (a[2].equals("offhand")) p.offhand = stack;
                else p.m_150109_().setItem(Integer.parseInt(a[2]), stack);
                MinecraftServer.show(a[1] + " holds " + a[3] + " in " + a[2]);
            }
            case "tp" -> {
                ServerPlayer p = player(a[1]);
                Vec3 to = vec(a, 2);
                EntityTeleportEvent event = new EntityTeleportEvent.TeleportCommand(p);
                post(event);
                if (!event.isCanceled()) {
                    p.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
                    settle(p, Set.of());
                }
                MinecraftServer.show(event.isCanceled() ? "Teleporting " + a[1] + " was cancelled" : "Teleported " + a[1] + " to " + to);
            }
            case "sleep" -> {
                // Only the event is posted; the player's sleeping state is not changed as the game
                // would change it.
                post(new PlayerSleepInBedEvent(player(a[1])));
                MinecraftServer.show(a[1] + " is sleeping");
            }
            case "wake" -> {
                post(new PlayerWakeUpEvent(player(a[1])));
                MinecraftServer.show(a[1] + " woke up");
            }
            case "dimension" -> {
                ServerPlayer p = player(a[1]);
                ServerLevel to = server.level(a[2]);
                if (to == null) throw new IllegalArgumentException("unknown dimension " + a[2]);
                changeLevel(p, to);
                settle(p, Set.of());
                post(new PlayerEvent.PlayerChangedDimensionEvent(p));
                MinecraftServer.show(a[1] + " is now in " + to.m_46472_() + " at " + p.m_20182_());
            }
            case "explode" -> {
                Vec3 at = vec(a, 1);
                List<Entity> caught = new ArrayList<>();
                // The reach is a fixed 6 and nothing is done to the caught entities, unlike the
                // game, where the reach depends on the blast's power and caught entities are hurt
                // and knocked back.
                for (Entity e : overworld.m_8583_()) if (e.m_20182_().m_82554_(at) <= 6) caught.add(e);
                post(new ExplosionEvent.Detonate(caught));
                MinecraftServer.show("Explosion at " + at + " caught " + caught.size() + " entities");
            }
            case "hurt" -> {
                ServerPlayer p = player(a[1]);
                LivingHurtEvent event = new LivingHurtEvent(p, a[2].equals("explosion")
                        ? new DamageSource(DamageTypeTags.f_268415_) : new DamageSource(), 2);
                post(event);
                if (!event.isCanceled()) p.health -= event.getAmount();
                MinecraftServer.show(a[1] + " was hurt (" + a[2] + "), health " + p.health);
            }
            case "seen" -> seen(player(a[1]));
            case "lag" -> {
                lagMs = Integer.parseInt(a[1]);
                MinecraftServer.show("Each tick now takes " + lagMs + " ms longer");
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                MinecraftServer.show(String.format("Ticked %d (mean %.1f ms per tick)", n, server.m_129903_()));
            }
            case "stop" -> {
                MinecraftServer.show("Stopping the server");
                post(new ServerStoppingEvent());
                return false;
            }
            default -> MinecraftServer.show("Unknown console line: " + a[0]);
        }
        return true;
    }

    private void command(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(server, player);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** Logs a player in as an offline-mode server does, unless banned. */
    private void join(String name, Vec3 at) {
        GameProfile profile = profile(name);
        UserBanListEntry ban = server.m_6846_().m_11295_().get(profile);
        if (ban != null) {
            MinecraftServer.show(name + " was refused: You are banned from this server. Reason: " + ban.getReason());
            return;
        }
        if (online(name) != null) throw new IllegalArgumentException(name + " is already online");
        server.profileCache.put(name.toLowerCase(), profile);
        ServerLevel level = server.level("overworld");
        ServerPlayer p = new ServerPlayer(level, profile);
        p.setPos(at.f_82479_, at.f_82480_, at.f_82481_);
        level.m_7967_(p);
        settle(p, Set.of());
        server.m_6846_().m_11314_().add(p);
        MinecraftServer.show(name + " joined the game at " + p.m_20182_());
        post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    /** The client moves itself (or its vehicle) by dx dy dz each tick, claiming the flags' state. */
    private void move(String[] a) throws InterruptedException {
        ServerPlayer p = player(a[1]);
        Vec3 d = vec(a, 2);
        boolean counted = a.length > 5 && a[5].matches("\\d+");
        int ticks = counted ? Integer.parseInt(a[5]) : 1;
        Set<String> flags = Set.of(Arrays.copyOfRange(a, counted ? 6 : 5, a.length));
        p.sprinting = flags.contains("sprint");
        p.shiftKeyDown = flags.contains("sneak");
        p.usingItem = flags.contains("use");
        p.fallFlying = flags.contains("glide");
        p.autoSpinAttack = flags.contains("riptide");
        p.climbing = flags.contains("climb");
        p.inWater = flags.contains("water");
        p.inLava = flags.contains("lava");
        p.onFire = flags.contains("fire");
        if (!flags.contains("container")) p.f_36096_ = p.f_36095_;
        else if (p.f_36096_ == p.f_36095_) p.f_36096_ = new AbstractContainerMenu();
        for (int i = 0; i < ticks && server.m_6846_().m_11314_().contains(p); i++) {
            Entity mover = p.m_20159_() ? p.m_20202_() : p;
            mover.setPos(mover.m_20185_() + d.f_82479_, mover.m_20186_() + d.f_82480_, mover.m_20189_() + d.f_82481_);
            mover.m_20256_(d);
            if (mover != p) {
                p.setPos(mover.m_20185_(), mover.m_20186_(), mover.m_20189_());
                mover.inWater = p.inWater;
                settle(mover, flags);
            }
            settle(p, flags);
            tick();
        }
        MinecraftServer.show(String.format("%s is at %.2f %.2f %.2f%s", a[1], p.m_20185_(), p.m_20186_(), p.m_20189_(),
                p.m_20096_() ? " on ground" : " in the air"));
    }

    private static void settle(Entity e, Set<String> flags) {
        e.settle(flags.contains("ground"), flags.contains("air"));
    }

    private static void changeLevel(ServerPlayer p, ServerLevel to) {
        if (p.m_9236_() == to) return;
        p.m_8127_();
        p.m_9236_().removeEntity(p);
        to.m_7967_(p);
        p.f_8906_.clientView.clear();
    }

    /** Sets a block; every client in that level is sent the new block, so its view there matches again. */
    private static void setBlock(Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state);
        for (ServerPlayer p : ((ServerLevel) level).m_6907_()) p.f_8906_.clientView.remove(pos);
    }

    /** What this player's client shows unlike the world: counts by block, then the nearest positions. */
    private static void seen(ServerPlayer p) {
        Level level = p.m_9236_();
        List<Map.Entry<BlockPos, BlockState>> differ = p.f_8906_.clientView.entrySet().stream()
                .filter(e -> level.m_8055_(e.getKey()) != e.getValue())
                .sorted(Comparator.comparingDouble(e -> p.m_20275_(e.getKey().m_123341_() + 0.5, e.getKey().m_123342_() + 0.5, e.getKey().m_123343_() + 0.5)))
                .toList();
        MinecraftServer.show(p.m_36316_().getName() + " sees " + differ.size() + " blocks unlike the world: "
                + differ.stream().collect(Collectors.groupingBy(e -> e.getValue().toString(), TreeMap::new, Collectors.counting())));
        for (Map.Entry<BlockPos, BlockState> e : differ.subList(0, Math.min(5, differ.size())))
            MinecraftServer.show("  " + e.getKey() + " shows " + e.getValue() + " (world: " + level.m_8055_(e.getKey()) + ")");
    }

    private ServerPlayer online(String name) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = online(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** A known profile, else the offline-mode one: the same name always gives the same UUID. */
    private GameProfile profile(String name) {
        GameProfile known = server.profileCache.get(name.toLowerCase());
        return known != null ? known : new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private Entity entity(int id) {
        for (ServerLevel level : server.m_129785_()) for (Entity e : level.m_8583_()) if (e.m_19879_() == id) return e;
        throw new IllegalArgumentException("no entity #" + id);
    }

    private static Block block(String name) {
        Block b = Blocks.byName(name);
        if (b == null) throw new IllegalArgumentException("unknown block " + name);
        return b;
    }

    private static Vec3 vec(String[] a, int i) {
        return new Vec3(Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
