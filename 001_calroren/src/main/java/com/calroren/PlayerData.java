package com.calroren;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/** Mutable per-player tracking state used by the anti-cheat checks. */
public class PlayerData {
    // movement snapshot
    public Vec3 lastPos;          // position last processed
    /**
     * Used as the setback target.
     */
    public Vec3 lastSafePos;      // last safe position (setback target)
    public float lastSafeYaw, lastSafePitch; // facing at the last safe position

    // fall / fly
    public int airTicks;
    public double highestAirY;
    public double takeoffY;
    public boolean wasOnGround = true;
    public boolean wasPassenger;
    public int lastVehicleId;     // entity id of the vehicle ridden on the last riding tick

    // suspicion buffers
    public int speedBuffer;
    public int blinkBuffer;
    public int groundBuffer;    // ground spoof
    public int phaseBuffer;     // no-clip / phase
    public int stepBuffer;      // step height
    public int noSlowBuffer;    // sneaking / item-use speed
    public int spiderBuffer;    // wall climbing
    public int webBuffer;       // speed inside a web
    public int ladderBuffer;    // climbing up a ladder too fast
    /**
     * Starts at 999 so a new player is not treated as having just left liquid.
     */
    public int ticksSinceLiquid = 999;   // ticks since last in water/lava
    public int ticksSinceElytra = 999;   // ticks since last elytra gliding
    public int ticksSinceBounce = 999;   // ticks since last slime-block bounce
    public boolean wasOffhandTotem;      // had a totem in the offhand last tick
    public int lastHotbarTotems;         // totems across the hotbar last tick
    public int invMoveBuffer;   // inventory clicking while moving
    public int flyBuffer;       // flight
    public int containerOpenTicks; // ticks the player has had a container open
    /**
     * Grace periods are compared against wall-clock epoch milliseconds, not ticks.
     */
    public long phaseGraceUntilMs; // phase-check grace period end (epoch ms)
    public long graceUntilGroundMs; // ground-check grace period end (epoch ms)
    public int riseTicks;       // consecutive ticks rising
    public int ticksSinceLevit; // ticks since the LEVITATION effect was last active
    public float lastYaw, lastPitch;   // facing from the previous processed tick
    public int snapBuffer;      // rotation snap / aim assist buffer

    // combat samples
    public final Deque<Long> attackTimes = new ArrayDeque<>();
    public final Deque<Long> breakTimes = new ArrayDeque<>();
    public final Deque<Long> placeTimes = new ArrayDeque<>();
    /**
     * Each element is a long array; its layout is defined by the code that fills it.
     */
    public final Deque<long[]> recentTargets = new ArrayDeque<>();

    // recently triggered flags
    public final Deque<String> recentFlags = new ArrayDeque<>();

    // ── evidence scoring ──
    /** Violation level per check name. */
    public final Map<String, Double> vl = new HashMap<>();
    /** Total flag events. */
    public int flagCount;
    /**
     * Initialised at construction so decay timing starts from when tracking begins.
     */
    public long lastFlagDecayMs = System.currentTimeMillis();

    // timing
    public long lastDecayMs = System.currentTimeMillis();
    /**
     * Zero means no setback suppression is active.
     */
    public long setbackUntilMs = 0; // after a setback, suppress movement flags briefly
}
