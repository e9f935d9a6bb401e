/* Stand-in for Minecraft 1.20.1's ChunkAccess (SRG names); not that code. */
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
    protected final LevelChunkSection[] sections;

    protected ChunkAccess(LevelChunkSection[] sections) { this.sections = sections; }

    public LevelChunkSection[] m_7103_() { return sections; } // getSections
}
