/*
 * Screens each player-versus-player attack by a non-exempt server player through reach, facing
 * angle, wall, clicks per second and distinct targets per second, stopping at the first failure,
 * which cancels the attack and flags through ViolationManager. The aim-snap check runs last, never
 * cancels, and flags only once its buffer reaches 4. Attack times, recent targets and the snap
 * buffer live on the shared PlayerData; lastYaw and lastPitch are read here but not written.
 */
package com.calroren.checks;

import com.calroren.ACConfig;
import com.calroren.CalroRen;
import com.calroren.PlayerData;
import com.calroren.ViolationManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Combat detection for PvP: reach, hit direction, KillAura, AutoClicker, aim snap. */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class CombatChecks {

    private CombatChecks() {}

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (ViolationManager.exempt(p)) return;
        Entity target = e.getTarget();
        // Only player targets are screened; attacks on other entities pass untouched.
        if (target == null || target == p || !(target instanceof Player)) return;
        PlayerData d = ViolationManager.data(p);

        Vec3 eye = p.m_146892_();
        AABB box = target.m_20191_();
        // Distance runs to the nearest point of the hitbox, not its center: eye at x=0 and a box
        // from x=2.7 to 3.3 gives 2.7.
        double dist = Math.sqrt(closestSq(eye, box));

        // 1) Reach — too far away to be a legit melee hit. Cancelling means the
        //    victim is never hit at all.
        if (dist > ACConfig.MAX_REACH) {
            e.setCanceled(true);
            ViolationManager.flag(p, "Reach", 4, String.format("%.2f m", dist));
            return;
        }

        // 2) Hit direction — attacker must be roughly facing the target.
        Vec3 toTarget = box.m_82399_().m_82546_(eye);
        // Stays 180 when the box center is within 0.01 of the eye, so that case fails whenever
        // MAX_ATTACK_ANGLE is below 180.
        double angle = 180;
        if (toTarget.m_82556_() > 0.0001) {
            double dot = p.m_20154_().m_82541_().m_82526_(toTarget.m_82541_());
            // Rounding can push the dot of two unit vectors slightly past ±1, where acos returns
            // NaN; clamping prevents that.
            angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot))));
        }
        if (angle > ACConfig.MAX_ATTACK_ANGLE) {
            e.setCanceled(true);
            ViolationManager.flag(p, "KillAura", 3, String.format("%.0f deg off", angle));
            return;
        }

        // 3) Wall check — line of sight between the two players must not be blocked.
        if (wallBetween(p, eye, box.m_82399_())) {
            e.setCanceled(true);
            ViolationManager.flag(p, "KillAura", 3, "through wall");
            return;
        }

        // 4) CPS + multi-aura (four or more *distinct* targets within one second).
        long now = System.currentTimeMillis();
        d.attackTimes.addLast(now);
        while (!d.attackTimes.isEmpty() && now - d.attackTimes.peekFirst() > 1000) d.attackTimes.removeFirst();
        if (d.attackTimes.size() > ACConfig.MAX_CPS) {
            e.setCanceled(true);
            ViolationManager.flag(p, "AutoClicker", 2, d.attackTimes.size() + " cps");
            return;
        }
        // Each entry pairs the time with the target's m_19879_ value.
        d.recentTargets.addLast(new long[]{now, target.m_19879_()});
        while (!d.recentTargets.isEmpty() && now - d.recentTargets.peekFirst()[0] > 1000) d.recentTargets.removeFirst();
        // Repeated hits on one target count once; four different players inside a second trip it.
        long distinct = d.recentTargets.stream().mapToLong(t -> t[1]).distinct().count();
        if (distinct >= 4) {
            e.setCanceled(true);
            ViolationManager.flag(p, "KillAura", 3, distinct + " targets/s");
            return;
        }

        // 5) Aim snap — huge rotation right before a dead-on hit.
        double snap = Math.hypot(wrap(p.m_146908_() - d.lastYaw), p.m_146909_() - d.lastPitch);
        if (snap > ACConfig.AIM_SNAP_DEG && angle < 2.5) {
            // The buffer rises on each snap with a near-exact hit and falls by one otherwise, so
            // it flags on the fourth and on each later one while it stays at 4 or more.
            if (++d.snapBuffer >= 4) ViolationManager.flag(p, "Aimbot", 2, String.format("snap %.0f deg", snap));
        } else {
            d.snapBuffer = Math.max(0, d.snapBuffer - 1);
        }
    }

    private static double closestSq(Vec3 eye, AABB b) {
        // Clamping each eye coordinate into the box gives the box's nearest point; an eye inside
        // the box gives zero.
        double cx = Math.max(b.f_82288_, Math.min(eye.f_82479_, b.f_82291_));
        double cy = Math.max(b.f_82289_, Math.min(eye.f_82480_, b.f_82292_));
        double cz = Math.max(b.f_82290_, Math.min(eye.f_82481_, b.f_82293_));
        double dx = eye.f_82479_ - cx;
        double dy = eye.f_82480_ - cy;
        double dz = eye.f_82481_ - cz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** True if a solid block blocks the straight line between the two players. */
    private static boolean wallBetween(ServerPlayer p, Vec3 from, Vec3 to) {
        BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.m_6662_() == HitResult.Type.BLOCK
                && hit.m_82450_().m_82557_(from) < to.m_82557_(from) - 0.05;
    }

    private static double wrap(double a) {
        // Brings a yaw difference into -180..180: 350 becomes -10 and -190 becomes 170.
        a %= 360.0;
        if (a < -180) a += 360;
        if (a > 180) a -= 360;
        return a;
    }
}
