/* Stand-in for Minecraft 1.20.1's LevelAccessor (SRG names); not that code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState m_8055_(BlockPos pos); // getBlockState
}
