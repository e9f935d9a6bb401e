/* Stand-in for Minecraft 1.20.1's LevelChunk (SRG names); not that code. */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(LevelChunkSection[] sections) { super(sections); }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; } // getBlockEntities
}
