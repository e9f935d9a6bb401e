/* Stand-in for Minecraft 1.20.1's ArmorStand; not that code. */
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super("armor_stand", level, 0.5, 1.975, 1.7765);
        setPos(x, y, z);
    }
}
