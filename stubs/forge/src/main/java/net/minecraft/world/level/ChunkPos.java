/* Stand-in for Minecraft 1.20.1's ChunkPos (SRG names); not that code. */
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_, f_45579_; // x, z

    public ChunkPos(int x, int z) {
        f_45578_ = x;
        f_45579_ = z;
    }

    public static long m_45589_(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; } // asLong
    public static int m_45592_(long packed) { return (int) packed; } // getX
    public static int m_45602_(long packed) { return (int) (packed >>> 32); } // getZ
}
