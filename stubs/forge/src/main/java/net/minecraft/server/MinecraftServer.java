/* Stand-in for Minecraft 1.20.1's MinecraftServer (SRG names); not that code. The server start drives it. */
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;

public class MinecraftServer {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    /** Profiles of every player that has logged in, by lower-case name. */
    public final Map<String, GameProfile> profileCache = new HashMap<>();
    /** Where the server posts its own events (a logout); the server start sets its bus here. */
    public Consumer<Event> bus = e -> {};
    private final float[] tickMs = new float[100];
    private int ticks;

    public MinecraftServer() {
        for (String name : new String[] {"overworld", "the_nether"})
            levels.put(name, new ServerLevel(this, new ResourceKey<>(new ResourceLocation("minecraft", name))));
    }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels
    public ServerLevel level(String name) { return levels.get(name); }
    public PlayerList m_6846_() { return playerList; } // getPlayerList

    /** getAverageTickTime: mean milliseconds per tick over the last 100 ticks. */
    public float m_129903_() {
        int n = Math.min(ticks, tickMs.length);
        float sum = 0;
        for (int i = 0; i < n; i++) sum += tickMs[i];
        return n == 0 ? 0 : sum / n;
    }

    public void recordTick(float ms) { tickMs[ticks++ % tickMs.length] = ms; }

    /** One line of the server console, colour codes stripped. */
    public static void show(String line) { System.out.println(line.replaceAll("§.", "")); }
}
