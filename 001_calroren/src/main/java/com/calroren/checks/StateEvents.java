/*
 * Listens on the Forge event bus for teleports, logins, respawns, bed use, dimension changes,
 * explosions and certain hurts. For each affected player it passes a fixed amount to one of three
 * ViolationManager grace calls. The handlers keep no state of their own, so all tracking lives in
 * ViolationManager. Each handler ignores entities that are not ServerPlayer.
 */
package com.calroren.checks;

import com.calroren.CalroRen;
import com.calroren.ViolationManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * State-tracking events.
 */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class StateEvents {
    /**
     * Only static handlers are registered, so the class is never instantiated.
     */
    private StateEvents() {}

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            // Teleport, login and respawn each pair graceReset with graceUntilGround(12000), and
            // only the first amount differs. Login gets the largest amount (4000).
            ViolationManager.graceReset(p, 2500);
            ViolationManager.graceUntilGround(p, 12000);
        }
    }

    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            ViolationManager.graceReset(p, 4000);
            ViolationManager.graceUntilGround(p, 12000);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            ViolationManager.graceReset(p, 1500);
            ViolationManager.graceUntilGround(p, 12000);
        }
    }

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent e) {
        // Bed, wake and dimension events call graceReset alone, without the graceUntilGround call.
        if (e.getEntity() instanceof ServerPlayer p) ViolationManager.graceReset(p, 1500);
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) ViolationManager.graceReset(p, 1500);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) ViolationManager.graceReset(p, 1500);
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate e) {
        // One explosion can hit several players, so each ServerPlayer in the affected list gets
        // grace and other entities are skipped.
        for (var ent : e.getAffectedEntities()) {
            if (ent instanceof ServerPlayer p) ViolationManager.grace(p, 2500);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent e) {
        // Both conditions must hold: the victim is a ServerPlayer and the damage source passes the
        // tag test. The event itself is left unchanged.
        if (e.getEntity() instanceof ServerPlayer p
                && e.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            ViolationManager.grace(p, 2500);
        }
    }
}
