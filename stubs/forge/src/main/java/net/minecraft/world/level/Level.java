/* Stand-in for Minecraft 1.20.1's Level: one dimension's blocks in chunks, and its entities (SRG names); not that code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements LevelAccessor {
    public static final int MIN_Y = -64, MAX_Y = 320, SECTIONS = (MAX_Y - MIN_Y) >> 4;
    /** Chunks within this many chunks of 0,0 count as loaded. */
    public static final int LOADED_RADIUS = 16;

    public final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public int m_141937_() { return MIN_Y; } // getMinBuildHeight
    public int m_151558_() { return MAX_Y; } // getMaxBuildHeight

    public boolean m_7232_(int cx, int cz) { return Math.abs(cx) <= LOADED_RADIUS && Math.abs(cz) <= LOADED_RADIUS; } // hasChunk
    public boolean m_46805_(BlockPos p) { return m_7232_(p.m_123341_() >> 4, p.m_123343_() >> 4); } // hasChunkAt

    /** getChunk: generated on first use; ground is deepslate below y 0, stone up to y 63, air above. */
    public LevelChunk m_6325_(int cx, int cz) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> {
            LevelChunkSection[] sections = new LevelChunkSection[SECTIONS];
            for (int i = 0; i < SECTIONS; i++) {
                int y = MIN_Y + (i << 4);
                sections[i] = new LevelChunkSection((y < 0 ? Blocks.f_152550_ : y < 64 ? Blocks.f_50069_ : Blocks.AIR).m_49966_());
            }
            return new LevelChunk(sections);
        });
    }

    /** getChunk(x, z, status, load): a loaded chunk, else null unless asked to load. */
    public ChunkAccess m_6522_(int cx, int cz, ChunkStatus status, boolean load) {
        return load || m_7232_(cx, cz) ? m_6325_(cx, cz) : null;
    }

    @Override
    public BlockState m_8055_(BlockPos p) {
        int y = p.m_123342_();
        if (y < MIN_Y || y >= MAX_Y) return Blocks.AIR.m_49966_();
        return m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4).m_7103_()[(y - MIN_Y) >> 4]
                .m_62982_(p.m_123341_() & 15, y & 15, p.m_123343_() & 15);
    }

    /** Sets a block; a hopper carries a HopperBlockEntity in its chunk. */
    public void setBlock(BlockPos p, BlockState state) {
        int y = p.m_123342_();
        if (y < MIN_Y || y >= MAX_Y) return;
        LevelChunk chunk = m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4);
        chunk.m_7103_()[(y - MIN_Y) >> 4].set(p.m_123341_() & 15, y & 15, p.m_123343_() & 15, state);
        if (state.m_60713_(Blocks.f_50332_)) chunk.m_62954_().put(p, new HopperBlockEntity(p));
        else chunk.m_62954_().remove(p);
    }

    /** getHeight(MOTION_BLOCKING): one above the highest non-air block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunkSection[] sections = m_6325_(x >> 4, z >> 4).m_7103_();
        for (int i = SECTIONS - 1; i >= 0; i--) {
            if (sections[i].m_188008_()) continue;
            for (int y = 15; y >= 0; y--)
                if (!sections[i].m_62982_(x & 15, y, z & 15).m_60795_()) return MIN_Y + (i << 4) + y + 1;
        }
        return MIN_Y;
    }

    private boolean collides(int x, int y, int z) { return m_8055_(new BlockPos(x, y, z)).m_60734_().collides; }

    /** noCollision: no colliding block cube overlaps the box. */
    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++)
                    if (collides(x, y, z) && box.intersects(new AABB(x, y, z, x + 1, y + 1, z + 1))) return false;
        return true;
    }

    /** clip: walks the segment block by block; the first colliding block is hit where the segment enters it. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, b = c.to;
        double[] from = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - from[0], b.f_82480_ - from[1], b.f_82481_ - from[2]};
        int[] cell = new int[3], end = {(int) Math.floor(b.f_82479_), (int) Math.floor(b.f_82480_), (int) Math.floor(b.f_82481_)}, step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(from[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i]) * delta[i];
        }
        double t = 0;
        while (t <= 1) {
            if (collides(cell[0], cell[1], cell[2]))
                return new BlockHitResult(new Vec3(from[0] + d[0] * t, from[1] + d[1] * t, from[2] + d[2] * t), false);
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) break;
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            cell[i] += step[i];
            next[i] += delta[i];
        }
        return new BlockHitResult(b, true);
    }

    /** getEntitiesOfClass: entities of that class whose box overlaps. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.m_20191_().intersects(box)) out.add(type.cast(e));
        return out;
    }

    public boolean m_7967_(Entity e) { // addFreshEntity
        e.setLevel(this);
        return entities.add(e);
    }

    /** The host's part: an entity leaves this level (discarded, or moved to another). */
    public void removeEntity(Entity e) { entities.remove(e); }
}
