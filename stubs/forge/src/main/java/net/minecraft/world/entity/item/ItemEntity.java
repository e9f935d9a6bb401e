/* Stand-in for Minecraft 1.20.1's ItemEntity; not that code. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z) {
        super("item", level, 0.25, 0.25, 0.2125);
        setPos(x, y, z);
    }
}
