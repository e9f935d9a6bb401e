/* Stand-in for Minecraft 1.20.1's Block (SRG names); not that code. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    static final Map<String, Block> BY_NAME = new HashMap<>();
    public final String name;
    public final boolean air, collides;
    private final BlockState defaultState = new BlockState(this);

    /** A full-cube block. */
    public Block(String name) { this(name, false, true); }

    public Block(String name, boolean air, boolean collides) {
        this.name = name;
        this.air = air;
        this.collides = collides;
        // Unlike Minecraft's Block, construction registers by name; a repeated name replaces the
        // earlier block.
        BY_NAME.put(name, this);
    }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState

    @Override
    public String toString() { return name; }
}
