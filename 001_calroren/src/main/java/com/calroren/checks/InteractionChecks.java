/*
 * Screens block breaks by non-exempt players: a break beyond block reach, measured from the eye to
 * the block center, is cancelled and flagged; otherwise its time enters a one-second window, and
 * exceeding the per-second limit cancels and flags it. Logging out drops the player's tracked
 * data.
 */
package com.calroren.checks;

import com.calroren.ACConfig;
import com.calroren.CalroRen;
import com.calroren.PlayerData;
import com.calroren.ViolationManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Block-interaction detection. */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class InteractionChecks {

    private InteractionChecks() {}

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getPlayer() instanceof ServerPlayer p)) return;
        if (ViolationManager.exempt(p)) return;

        // Reach: breaking blocks you can't actually reach.
        Vec3 eye = p.m_146892_();
        Vec3 center = Vec3.m_82512_(e.getPos());
        double dist = eye.m_82554_(center);
        if (dist > ACConfig.MAX_BLOCK_REACH) {
            e.setCanceled(true);
            ViolationManager.flag(p, "Reach", 3, String.format("break %.1f m", dist));
            return;
        }

        // Nuker: too many blocks per second.
        long now = System.currentTimeMillis();
        PlayerData d = ViolationManager.data(p);
        // Breaks rejected for reach return before this point and never count toward the rate;
        // breaks cancelled for rate stay in the window.
        d.breakTimes.addLast(now);
        while (!d.breakTimes.isEmpty() && now - d.breakTimes.peekFirst() > 1000) d.breakTimes.removeFirst();
        if (d.breakTimes.size() > ACConfig.MAX_BREAKS_PER_SEC) {
            e.setCanceled(true);
            ViolationManager.flag(p, "Nuker", 2, d.breakTimes.size() + " blk/s");
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Levels and flag count do not carry into the next session; kick counts sit in Punishments
        // and are not touched.
        ViolationManager.remove(e.getEntity().m_20148_());
    }
}
