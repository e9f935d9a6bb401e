/* Stand-in for Minecraft 1.20.1's MobEffects (SRG names): the effects the mod names; not that code. */
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect f_19591_ = new MobEffect("slow_falling"); // SLOW_FALLING
    public static final MobEffect f_19596_ = new MobEffect("speed"); // MOVEMENT_SPEED
    public static final MobEffect f_19603_ = new MobEffect("jump"); // JUMP
    public static final MobEffect f_19620_ = new MobEffect("levitation"); // LEVITATION
}
