/* Stand-in for Minecraft 1.20.1's LivingEntity (SRG names); not that code. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public ItemStack offhand = ItemStack.EMPTY;
    public float health = 20;
    /** What the client reports: riptide spin, elytra gliding, using an item, on a ladder or vine. */
    public boolean autoSpinAttack, fallFlying, usingItem, climbing;

    public LivingEntity(String type, Level level, double width, double height, double eyeHeight) {
        super(type, level, width, height, eyeHeight);
    }

    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); } // hasEffect
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); } // getEffect
    public ItemStack m_21206_() { return offhand; } // getOffhandItem
    public boolean m_21209_() { return autoSpinAttack; } // isAutoSpinAttack
    public boolean m_21224_() { return health <= 0; } // isDeadOrDying
    public boolean m_21255_() { return fallFlying; } // isFallFlying
    public boolean m_6117_() { return usingItem; } // isUsingItem
    public boolean m_6147_() { return climbing; } // onClimbable
}
