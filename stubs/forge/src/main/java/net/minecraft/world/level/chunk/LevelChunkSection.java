/* Stand-in for Minecraft 1.20.1's LevelChunkSection (SRG names): 16x16x16 states, one uniform state until a block is set; not that code. */
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState uniform;
    private BlockState[] states;

    public LevelChunkSection(BlockState fill) { uniform = fill; }

    public BlockState m_62982_(int x, int y, int z) { // getBlockState
        return states == null ? uniform : states[(y << 8) | (z << 4) | x];
    }

    public void set(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state == uniform) return;
            states = new BlockState[4096];
            Arrays.fill(states, uniform);
        }
        states[(y << 8) | (z << 4) | x] = state;
    }

    /** maybeHas: some state in the section matches. */
    public boolean m_63002_(Predicate<BlockState> test) {
        return states == null ? test.test(uniform) : Arrays.stream(states).distinct().anyMatch(test);
    }

    public boolean m_188008_() { return !m_63002_(s -> !s.m_60795_()); } // hasOnlyAir
}
