/* Stand-in for Minecraft 1.20.1's Boat; not that code. */
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(Level level, double x, double y, double z) {
        super("boat", level, 1.375, 0.5625, 0.4781);
        setPos(x, y, z);
    }
}
