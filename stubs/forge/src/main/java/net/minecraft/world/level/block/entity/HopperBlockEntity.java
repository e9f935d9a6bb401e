/* Stand-in for Minecraft 1.20.1's HopperBlockEntity; not that code. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class HopperBlockEntity extends BlockEntity {
    public HopperBlockEntity(BlockPos pos) { super(pos); }
}
