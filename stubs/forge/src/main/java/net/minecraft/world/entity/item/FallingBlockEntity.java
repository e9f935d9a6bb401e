/* Stand-in for Minecraft 1.20.1's FallingBlockEntity; not that code. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(Level level, double x, double y, double z) {
        super("falling_block", level, 0.98, 0.98, 0.833);
        setPos(x, y, z);
    }
}
