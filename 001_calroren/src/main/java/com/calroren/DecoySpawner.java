/*
 * Keeps a pool of named armor stands around online players, re-evaluated once per second from the
 * server tick. Each pass prunes stands already removed from the world, moves about a third of the
 * rest, spawns new ones beside random players until the pool reaches players times DECOY_COUNT,
 * and discards any that no player in the same level is near. DECOYS is the only record of the
 * stands; disabling the feature, an empty server or shutdown clears it.
 */
package com.calroren;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Spawns decoys near real players: invisible, invulnerable armor stands carrying a fake player name.
 * OFF unless {@link ACConfig#DECOYS_ENABLED}.
 */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class DecoySpawner {
    private DecoySpawner() {}

    private static final List<ArmorStand> DECOYS = new ArrayList<>();
    private static final Random RNG = new Random();
    private static final String[] NAMES = {
            "xX_Sniper_Xx", "Dream_YT", "EnderKing", "void_walker", "MLG_Pro", "Diamond_God",
            "Creeper1337", "Shadow_", "Pvp_Legend", "BlockMaster", "NightOwl", "GamerZ99",
            "Frostbite", "toxic_", "AFK_King", "SweatLord"};
    private static int tick = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!ACConfig.DECOYS_ENABLED) {
            if (!DECOYS.isEmpty()) clearAll();
            return;
        }
        if (++tick % 20 != 0) return; // re-evaluate once per second

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty()) {
            if (!DECOYS.isEmpty()) clearAll();
            return;
        }

        // Prune stands that were removed out from under us.
        DECOYS.removeIf(d -> d == null || d.m_213877_());

        // Light wandering: randomly shift some decoys a few blocks.
        for (ArmorStand d : DECOYS) {
            if (RNG.nextInt(3) == 0) wander(d);
        }

        // Example: 3 players with DECOY_COUNT 6 give a target of 18; guard allows at most 8 spawns
        // per pass and spawnNear always adds one, so an empty pool fills over three seconds.
        int target = players.size() * ACConfig.DECOY_COUNT;
        int guard = 0;
        while (DECOYS.size() < target && guard++ < 8) {
            spawnNear(players.get(RNG.nextInt(players.size())));
        }

        // Drop decoys that are too far from every player.
        double keepSq = (double) (ACConfig.DECOY_RANGE * 3) * (ACConfig.DECOY_RANGE * 3);
        // The keep radius is three times DECOY_RANGE, 120 blocks or 14400 squared by default; a
        // decoy with no player that close in its own level is removed from the world before it
        // leaves the list.
        DECOYS.removeIf(d -> {
            for (ServerPlayer pl : players) {
                if (pl.m_9236_() == d.m_9236_() && pl.m_20280_(d) < keepSq) return false;
            }
            d.m_146870_();
            return true;
        });
    }

    private static void spawnNear(ServerPlayer host) {
        ServerLevel level = host.m_284548_();
        // nextInt(2 * DECOY_RANGE) minus DECOY_RANGE gives offsets from -40 to 39 with the
        // default.
        int x = (int) host.m_20185_() + RNG.nextInt(ACConfig.DECOY_RANGE * 2) - ACConfig.DECOY_RANGE;
        int z = (int) host.m_20189_() + RNG.nextInt(ACConfig.DECOY_RANGE * 2) - ACConfig.DECOY_RANGE;
        // Y is the top of the MOTION_BLOCKING heightmap, so the stand sits on the surface; +0.5
        // centres it in the block.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        ArmorStand stand = new ArmorStand(level, x + 0.5, y, z + 0.5);
        stand.m_6842_(true);
        stand.m_20242_(true);
        stand.m_20331_(true);
        stand.m_20225_(true);
        stand.m_6593_(Component.m_237113_(NAMES[RNG.nextInt(NAMES.length)]));
        stand.m_20340_(false);
        level.m_7967_(stand);
        DECOYS.add(stand);
    }

    private static void wander(ArmorStand stand) {
        // Shifts x and z by a whole number from -4 to 4 and recomputes y; Math.floor matters
        // because a cast truncates toward zero, so x = -3.5 would read column -3 instead of -4.
        double nx = stand.m_20185_() + RNG.nextInt(9) - 4.0;
        double nz = stand.m_20189_() + RNG.nextInt(9) - 4.0;
        int y = stand.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(nx), (int) Math.floor(nz));
        stand.m_6021_(nx, y, nz);
    }

    private static void clearAll() {
        for (ArmorStand d : DECOYS) {
            if (d != null && !d.m_213877_()) d.m_146870_();
        }
        DECOYS.clear();
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        clearAll();
    }
}
