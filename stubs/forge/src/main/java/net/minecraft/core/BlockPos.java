/* Stand-in for Minecraft 1.20.1's BlockPos (SRG names); not that code. */
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** asLong: 26 bits x, 26 bits z, 12 bits y. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (m_123342_() & 0xFFFL);
    }

    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.dx * n, d.dy * n, d.dz * n); } // relative
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); } // above
    public BlockPos m_7918_(int x, int y, int z) { return new BlockPos(m_123341_() + x, m_123342_() + y, m_123343_() + z); } // offset
    public BlockPos m_7949_() { return this; } // immutable

    /** containing: the block holding the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
