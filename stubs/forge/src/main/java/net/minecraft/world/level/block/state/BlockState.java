/* Stand-in for Minecraft 1.20.1's BlockState (default state only; SRG names); not that code. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_60713_(Block b) { return block == b; } // is
    public Block m_60734_() { return block; } // getBlock
    public boolean m_60795_() { return block.air; } // isAir

    @Override
    public String toString() { return block.name; }
}
