/*
 * Holds every tunable threshold as a public static field that other classes read directly, grouped
 * by the category tags: movement, combat, world, vehicles, punishment, anti X-ray, exemptions,
 * logging and lag. The decoy and fake-ore painters read their values afresh on each tick, so
 * assigning a field at runtime changes their next pass without a restart. DISABLED_CHECKS is the
 * only collection here and is a concurrent key set, so names can be added or removed from any
 * thread while checks test membership.
 */
package com.calroren;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** All tunable thresholds. */
public final class ACConfig {
    /**
     * The private constructor and final class keep this a static holder that is never
     * instantiated. The defaults work out as follows in the painters: DECOY_RANGE 40 places decoys
     * at offsets from -40 to 39 and keeps them while a player is within 120 blocks;
     * FAKE_ORE_INTERVAL 4 paints on every fourth server tick; FAKE_ORE_TTL_MS 45000 reverts a fake
     * after 45 seconds unless the player first comes within FAKE_REVEAL_DIST 6 blocks;
     * FAKE_ORE_MAX 4000 caps one player's fakes. DECOY_RANGE must stay positive because it feeds
     * Random.nextInt as a bound.
     */
    private ACConfig() {}

    // ---- Movement ----
    /** @category Movement */ public static double MAX_HORIZONTAL_SPEED = 0.35;
    /** @category Movement */ public static int SPEED_BUFFER_TRIGGER = 6;
    /** @category Movement */ public static double BLINK_SPEED = 3.0;
    /** @category Movement */ public static int MAX_AIR_TICKS = 20;
    /** @category Movement */ public static double HIGHJUMP_DY = 0.52;
    // ---- Combat ----
    /** @category Combat */ public static double MAX_REACH = 3.5;
    /** @category Combat */ public static double MAX_ATTACK_ANGLE = 85.0;
    /** @category Combat */ public static double MAX_CPS = 18.0;
    /** @category Combat */ public static double AIM_SNAP_DEG = 30.0;
    // ---- World ----
    /** @category World */ public static double MAX_BLOCK_REACH = 5.5;
    /** @category World */ public static int MAX_BREAKS_PER_SEC = 30;
    /** @category World */ public static double MAX_PLACE_ANGLE = 100.0;
    /** @category World */ public static int MAX_PLACES_PER_SEC = 12;
    // ---- Vehicles ----
    /** @category Vehicles */ public static double VEHICLE_BLINK = 5.0;
    /** @category Vehicles */ public static double BOAT_MAX_SPEED = 0.55;
    /** @category Vehicles */ public static double BOAT_MAX_SPEED_ICE = 1.2;
    /** @category Vehicles */ public static int BOAT_AIR_TICKS = 8;
    // ---- Punishment ----
    /** @category Punishment */ public static double SETBACK_VL = 6.0;
    /** @category Punishment */ public static double KICK_VL = 30.0;
    /** @category Punishment */ public static int FLAGS_TO_KICK = 8;
    /** @category Punishment */ public static int KICKS_TO_BAN = 3;
    /** @category Punishment */ public static boolean BAN_ENABLED = true;
    /** @category Punishment */ public static double VL_DECAY_PER_SEC = 2.0;
    /** @category Punishment */ public static boolean STRICT_RUBBERBAND = true;
    // ---- Anti X-ray ----
    /** @category AntiXray */ public static boolean DECOYS_ENABLED = false;
    /** @category AntiXray */ public static int DECOY_COUNT = 6;
    /** @category AntiXray */ public static int DECOY_RANGE = 40;
    /** @category AntiXray */ public static boolean FAKE_ORES_ENABLED = true;
    /** @category AntiXray */ public static int FAKE_ORE_RADIUS = 40;
    /** @category AntiXray */ public static int FAKE_ORE_MAX = 4000;
    /** @category AntiXray */ public static int FAKE_ORES_PER_PASS = 80;
    /** @category AntiXray */ public static int FAKE_ORE_INTERVAL = 4;
    /** @category AntiXray */ public static long FAKE_ORE_TTL_MS = 45000L;
    /** @category AntiXray */ public static boolean FAKE_CAVES = true;
    /** @category AntiXray */ public static int FAKE_CAVES_PER_PASS = 2;
    /** @category AntiXray */ public static int FAKE_REVEAL_DIST = 6;
    /** @category AntiXray */ public static boolean HIDE_REAL_ENABLED = true;
    /** @category AntiXray */ public static int HIDE_REAL_PER_PASS = 20;
    // ---- Exemption / logging ----
    /** @category Exemptions */ public static boolean EXEMPT_CREATIVE = true;
    /** @category Exemptions */ public static boolean EXEMPT_OP = false;
    /** @category Logging */ public static boolean LOG_TO_CONSOLE = true;
    /** @category Logging */ public static boolean ALERT_STAFF = true;
    // ---- Lag protection ----
    /** @category Lag */ public static boolean LAG_MONITOR_ENABLED = true;
    /** @category Lag */ public static int LAG_SCAN_SECONDS = 8;
    /** @category Lag */ public static int ENTITY_WATCH = 50;
    /** @category Lag */ public static int ENTITY_SPIKE_DELTA = 250;
    /** @category Lag */ public static double TPS_ALERT = 16.0;
    /** @category Lag */ public static boolean AUTOLIMIT_ITEMS = false;
    /** @category Lag */ public static int MAX_ITEMS_PER_CHUNK = 300;
    /** @category Lag */ public static int HOPPER_WATCH = 40;
    /** @category Lag */ public static int HOPPER_SCAN_RADIUS = 6;

    /** Check names disabled at runtime. */
    public static final Set<String> DISABLED_CHECKS = ConcurrentHashMap.newKeySet();
}
