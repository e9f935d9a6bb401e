/*
 * Keeps one PlayerData per player UUID, created on first lookup from the player's current position
 * and rotation. flag adds to a per-check violation level and a flag counter, then escalates: it
 * kicks once either crosses its configured limit, otherwise it teleports the player back to the
 * last safe position when the summed level reaches the setback threshold or the caller forces it.
 * Kicks are counted per UUID by Punishments, and when banning is enabled a kick that reaches the
 * configured count becomes a ban. decay lowers levels and the flag count over time, and the grace
 * methods only push timestamps forward in the shared state.
 */
package com.calroren;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks per-player state and violations, decides when to kick (and ban), and makes
 * flags stick: it teleports the player back to the last safe position and cuts all motion.
 */
public final class ViolationManager {

    /**
     * Every static method here reads this map; computeIfAbsent on a ConcurrentHashMap is atomic,
     * so two lookups for the same UUID get the same PlayerData.
     */
    private static final Map<UUID, PlayerData> DATA = new ConcurrentHashMap<>();

    private ViolationManager() {}

    public static PlayerData data(ServerPlayer p) {
        // init runs only when no entry exists, so the baseline is wherever the player stands at
        // the first lookup, including the first lookup after remove.
        return DATA.computeIfAbsent(p.m_20148_(), u -> init(p));
    }

    public static void remove(UUID u) { DATA.remove(u); }

    private static PlayerData init(ServerPlayer p) {
        // Seeding the last and last-safe values with the current ones gives setback a valid target
        // before any other code updates them.
        PlayerData d = new PlayerData();
        d.lastPos = p.m_20182_();
        d.lastSafePos = p.m_20182_();
        d.lastSafeYaw = p.m_146908_();
        d.lastSafePitch = p.m_146909_();
        d.lastYaw = p.m_146908_();
        d.lastPitch = p.m_146909_();
        d.highestAirY = p.m_20186_();
        return d;
    }

    /** Creative, spectator, flight-enabled and op players can be exempted by config. */
    public static boolean exempt(ServerPlayer p) {
        if (ACConfig.EXEMPT_CREATIVE
                && (p.m_7500_() || p.m_5833_() || p.m_150110_().f_35936_)) return true;
        if (ACConfig.EXEMPT_OP && p.m_20310_(2)) return true;
        return false;
    }

    /** Records a violation; sets back once the total VL reaches the setback threshold. */
    public static void flag(ServerPlayer p, String check, double amount, String detail) {
        flag(p, check, amount, detail, false);
    }

    /** Records a violation, optionally forcing an immediate setback. */
    public static void flag(ServerPlayer p, String check, double amount, String detail, boolean setbackNow) {
        // Only disabled names stored in lower case can match, because the check name is
        // lower-cased first.
        if (ACConfig.DISABLED_CHECKS.contains(check.toLowerCase())) return;
        PlayerData d = data(p);
        // merge adds to the existing level or starts it at amount; Reach at 4 flagged again with 4
        // becomes 8.
        d.vl.merge(check, amount, Double::sum);
        d.flagCount++;

        // Amount is truncated for display, so 2.9 shows as +2; only the newest 20 entries are
        // kept.
        d.recentFlags.addLast(check + " +" + (int) amount + " (" + detail + ")");
        while (d.recentFlags.size() > 20) d.recentFlags.removeFirst();

        // The total spans all checks, so small flags from different checks add up toward setback
        // or kick.
        double total = total(d);
        if (ACConfig.LOG_TO_CONSOLE)
            CalroRen.LOG.warn("[Mythical AC] {} -> {} (+{}, vl {}, flags {}) {}",
                    p.m_36316_().getName(), check, amount, (int) total, d.flagCount, detail);

        if (ACConfig.ALERT_STAFF) alertStaff(p, check, total);

        // Kicking wins over setting back: if KICK_VL were 40, a total of 42 kicks even when
        // setbackNow is true, and no setback happens.
        if (d.flagCount >= ACConfig.FLAGS_TO_KICK || total >= ACConfig.KICK_VL) {
            kick(p, check);
        } else if (setbackNow || total >= ACConfig.SETBACK_VL) {
            setback(p, d);
        }
    }

    private static void kick(ServerPlayer p, String check) {
        // The count comes from Punishments, not DATA, so the remove at the end does not reset it.
        int kicks = Punishments.addKick(p.m_20148_());
        if (ACConfig.BAN_ENABLED && kicks >= ACConfig.KICKS_TO_BAN) {
            ban(p, check, kicks);
        } else {
            p.f_8906_.m_9942_(Component.m_237113_(
                    "§c[Mythical AC] Kicked for cheating: §f" + check
                            + " §7(kick " + kicks + "/" + ACConfig.KICKS_TO_BAN + ")"));
            if (ACConfig.LOG_TO_CONSOLE)
                CalroRen.LOG.warn("[Mythical AC] KICKED {} ({}) — kick {}/{}",
                        p.m_36316_().getName(), check, kicks, ACConfig.KICKS_TO_BAN);
        }
        // Runs after a ban too; a rejoining player starts with zero levels, zero flags and a fresh
        // baseline.
        remove(p.m_20148_());
    }

    private static void ban(ServerPlayer p, String check, int kicks) {
        MinecraftServer server = p.m_20194_();
        // Without a server the ban entry is skipped, but the message below still goes out.
        if (server != null) {
            UserBanList bans = server.m_6846_().m_11295_();
            GameProfile prof = p.m_36316_();
            if (!bans.m_11406_(prof)) {
                bans.m_11381_(new UserBanListEntry(prof, null, "CalroRen", null, "Cheating (" + check + ")"));
            }
        }
        p.f_8906_.m_9942_(Component.m_237113_(
                "§4§lBANNED §r§cby Mythical AC for cheating (" + check + ")"));
        if (ACConfig.LOG_TO_CONSOLE)
            CalroRen.LOG.warn("[Mythical AC] BANNED {} after {} kicks ({})",
                    p.m_36316_().getName(), kicks, check);
    }

    /** Force-teleport to the last safe position and clear all motion. */
    public static void setback(ServerPlayer p, PlayerData d) {
        // With no safe position there is nothing to return to, and no grace window is opened.
        if (d.lastSafePos == null) return;
        // 400 ms is 8 ticks at the standard 20 ticks per second.
        d.setbackUntilMs = System.currentTimeMillis() + 400; // 8 ticks of grace
        p.f_8906_.m_9774_(d.lastSafePos.f_82479_, d.lastSafePos.f_82480_, d.lastSafePos.f_82481_,
                d.lastSafeYaw, d.lastSafePitch);
        // Clear velocity and mark it for resync to the client.
        p.m_20256_(Vec3.f_82478_);
        p.f_19864_ = true;
        // Moving lastPos to the safe position makes the next movement delta start from where the
        // player was sent, not from the flagged spot.
        d.speedBuffer = 0;
        d.lastPos = d.lastSafePos;
    }

    /** Extends the setback grace window by the given time. */
    public static void grace(ServerPlayer p, int ms) {
        // Math.max keeps a longer window already open: with 300 ms left, grace(p, 100) changes
        // nothing.
        data(p).setbackUntilMs = Math.max(data(p).setbackUntilMs, System.currentTimeMillis() + ms);
    }

    /** Re-baselines movement state and extends the grace window. */
    public static void graceReset(ServerPlayer p, int ms) {
        // Rebasing on the current position and zeroing every buffer means movement samples taken
        // before the grace call cannot add to later flags.
        PlayerData d = data(p);
        d.lastPos = p.m_20182_();
        d.wasOnGround = p.m_20096_();
        d.airTicks = 0;
        d.stepBuffer = 0; d.phaseBuffer = 0; d.groundBuffer = 0; d.speedBuffer = 0;
        d.ladderBuffer = 0; d.webBuffer = 0; d.noSlowBuffer = 0; d.spiderBuffer = 0;
        d.setbackUntilMs = Math.max(d.setbackUntilMs, System.currentTimeMillis() + ms);
    }

    /** Grants grace until the player lands, capped at the given time. */
    public static void graceUntilGround(ServerPlayer p, int capMs) {
        // Unlike grace, this overwrites the timestamp, so a shorter cap replaces a longer one.
        data(p).graceUntilGroundMs = System.currentTimeMillis() + capMs;
    }

    public static void decay(PlayerData d) {
        long now = System.currentTimeMillis();
        // Flag count (kick accumulator) drops by one every 20 seconds.
        if (now - d.lastFlagDecayMs > 20_000) {
            // At most one step per call, so calls spaced more than 20 s apart still remove only
            // one flag each.
            if (d.flagCount > 0) d.flagCount--;
            d.lastFlagDecayMs = now;
        }
        // Under a second since the last decay does nothing and time keeps accruing; with a rate of
        // 1 per second and 2.5 s elapsed, every check drops by 2.5, never below zero.
        if (now - d.lastDecayMs < 1000) return;
        double dec = ACConfig.VL_DECAY_PER_SEC * ((now - d.lastDecayMs) / 1000.0);
        d.lastDecayMs = now;
        d.vl.replaceAll((k, v) -> Math.max(0, v - dec));
    }

    private static double total(PlayerData d) {
        double t = 0;
        for (double v : d.vl.values()) t += v;
        return t;
    }

    private static void alertStaff(ServerPlayer p, String check, double total) {
        MinecraftServer server = p.m_20194_();
        if (server == null) return;
        Component msg = Component.m_237113_("§8[§cMythical AC§8] §f" + p.m_36316_().getName()
                + " §7flagged §e" + check + " §8(vl " + (int) total + ")");
        // Goes to each online player whose profile passes the player list test on the next line.
        for (ServerPlayer op : server.m_6846_().m_11314_()) {
            if (server.m_6846_().m_11303_(op.m_36316_())) op.m_213846_(msg);
        }
    }
}
