/* Stand-in for Minecraft 1.20.1's ClipContext; not that code. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    /** COLLIDER: blocks that collide stop the ray. */
    public enum Block { COLLIDER }

    public enum Fluid { NONE }

    public final Vec3 from, to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }
}
