/*
 * Runs on the server tick in two stages: every END tick it reverts each player's fakes that have
 * expired or that the player has come within FAKE_REVEAL_DIST of, by resending the real block
 * state; then, when enabled, every FAKE_ORE_INTERVAL ticks it paints new fakes. hideReal,
 * scatterOres and carveTunnel choose positions, and all go through send, which records the
 * position in ACTIVE and a Ghost in the player's GHOSTS deque. The maps stay in step because the
 * revert stage frees a position in ACTIVE whenever it drops its ghost. FAKE_ORE_MAX caps each
 * player's deque across all three painters.
 */
package com.calroren;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Anti X-ray camouflage. Sends client-only block updates to each player: fake ores in buried stone,
 * fake air tunnels, and surrounding stone over concealed real ores and storage blocks.
 *
 * Real blocks are never modified server-side; every fake is reverted when it ages out or when the
 * player gets close, and per-player state is dropped on logout.
 */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class FakeOrePainter {
    private FakeOrePainter() {}

    /** A fake block sent to one player, to be reverted at {@code expire}. */
    private record Ghost(ServerLevel level, BlockPos pos, long expire) {}

    /**
     * Per-player queue of sent fakes, appended only by send and drained only by the revert stage
     * and logout.
     */
    private static final Map<UUID, Deque<Ghost>> GHOSTS = new HashMap<>();
    /** Per-player set of positions that currently have a fake overlaid, to avoid double-sending. */
    private static final Map<UUID, Set<Long>> ACTIVE = new HashMap<>();
    /**
     * Counter advanced once per hideReal call; its value modulo 49 picks the chunk of the 7x7
     * grid, so a full sweep takes 49 painting passes, 196 ticks at the default interval.
     */
    private static final Map<UUID, Integer> SCAN_CURSOR = new ConcurrentHashMap<>();
    private static final Random RNG = new Random();
    /** 7x7 grid of chunks scanned around the player to hide real ores. */
    private static final int SCAN_CHUNK_RADIUS = 3;

    /** Minimum depth below the surface heightmap for a fake block. */
    private static final int SURFACE_MARGIN = 6;
    private static int tick = 0;

    private static final Block[] STONE_ORES = {
            Blocks.f_50089_, Blocks.f_49995_, Blocks.f_50264_, Blocks.f_49996_, Blocks.f_50173_};
    private static final Block[] DEEP_ORES = {
            Blocks.f_152474_, Blocks.f_152467_, Blocks.f_152479_,
            Blocks.f_152468_, Blocks.f_152473_};

    /**
     * Tunnel headings and wall-ore directions; with no UP a tunnel can only run level or descend.
     */
    private static final Direction[] DIG = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.DOWN};

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = System.currentTimeMillis();
        // Squared to match the squared distances used below: the default 6 gives 36, measured to
        // the block centre.
        double revealSq = (double) ACConfig.FAKE_REVEAL_DIST * ACConfig.FAKE_REVEAL_DIST;

        // 1) Revert expired fakes and fakes the player has come close to.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            Deque<Ghost> dq = GHOSTS.get(p.m_20148_());
            if (dq == null) continue;
            Set<Long> active = ACTIVE.get(p.m_20148_());
            // A ghost survives only while unexpired and not near the player; one in another level
            // is still dropped when it expires, with no packet.
            dq.removeIf(g -> {
                boolean near = g.level() == p.m_9236_() && p.m_20275_(
                        g.pos().m_123341_() + 0.5, g.pos().m_123342_() + 0.5, g.pos().m_123343_() + 0.5) < revealSq;
                if (g.expire() > now && !near) return false;
                // Only restore blocks in the dimension the player is in now.
                if (g.level() == p.m_9236_() && g.level().m_46805_(g.pos()))
                    p.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(g.pos(), g.level().m_8055_(g.pos())));
                if (active != null) active.remove(g.pos().m_121878_());
                return true;
            });
        }

        if (!ACConfig.FAKE_ORES_ENABLED) return;
        // Math.max keeps the modulus at least 1, so an interval of 0 or less paints every tick
        // instead of dividing by zero.
        if (++tick % Math.max(1, ACConfig.FAKE_ORE_INTERVAL) != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Deque<Ghost> dq = GHOSTS.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
            // A player at the cap gets no new fakes this pass but still has old ones reverted
            // above.
            if (dq.size() >= ACConfig.FAKE_ORE_MAX) continue;

            // a) Cover concealed real ores and storage blocks with the surrounding stone.
            if (ACConfig.HIDE_REAL_ENABLED) hideReal(player, dq, now);
            // b) Scattered fake ores in buried stone.
            scatterOres(player, dq, now);
            // c) Fake winding tunnels with occasional ores in their walls.
            if (ACConfig.FAKE_CAVES)
                for (int k = 0; k < ACConfig.FAKE_CAVES_PER_PASS; k++) carveTunnel(player, dq, now);
        }
    }

    /** Overlays concealed real ores and storage blocks in one nearby chunk with neighbouring stone. */
    private static void hideReal(ServerPlayer player, Deque<Ghost> dq, long now) {
        ServerLevel level = player.m_284548_();
        // Scan a 7x7 grid of chunks around the player, one chunk per call (round-robin).
        final int SIDE = 2 * SCAN_CHUNK_RADIUS + 1;
        // Example: idx 0 gives chunk offset (-3, -3), idx 24 gives (0, 0), the player's own chunk,
        // and idx 48 gives (3, 3); merge stores the incremented value, so the first call scans idx
        // 1.
        int idx = SCAN_CURSOR.merge(player.m_20148_(), 1, Integer::sum) % (SIDE * SIDE);
        int pcx = player.m_20183_().m_123341_() >> 4;
        int pcz = player.m_20183_().m_123343_() >> 4;
        int cx = pcx + (idx % SIDE) - SCAN_CHUNK_RADIUS;
        int cz = pcz + (idx / SIDE) - SCAN_CHUNK_RADIUS;
        if (!level.m_7232_(cx, cz)) return;

        LevelChunk chunk = level.m_6325_(cx, cz);
        LevelChunkSection[] secs = chunk.m_7103_();
        double revealSq = (double) ACConfig.FAKE_REVEAL_DIST * ACConfig.FAKE_REVEAL_DIST;
        for (int si = 0; si < secs.length; si++) {
            LevelChunkSection sec = secs[si];
            if (sec.m_188008_()) continue;
            // Cheap skip: the section's palette holds no ore and no storage block, so the
            // per-block scan would find nothing.
            if (!sec.m_63002_(s -> isOre(s.m_60734_()) || isStorage(s.m_60734_()))) continue;
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                BlockState bs = sec.m_62982_(x, y, z);
                Block blk = bs.m_60734_();
                boolean ore = isOre(blk), stor = isStorage(blk);
                if (!ore && !stor) continue;
                // Reaching the cap ends the whole scan, not just this section.
                if (dq.size() >= ACConfig.FAKE_ORE_MAX) return;
                // Chunk coordinates shift by 4 to world x and z; y is the m_141937_ base plus 16
                // per section index, so section 5, local y 3 lies 83 above that base.
                BlockPos abs = new BlockPos((cx << 4) + x, level.m_141937_() + (si << 4) + y, (cz << 4) + z);
                // Blocks already within reveal distance are left alone, since the revert stage
                // would restore them on the next tick.
                if (player.m_20275_(abs.m_123341_() + 0.5, abs.m_123342_() + 0.5, abs.m_123343_() + 0.5) <= revealSq) continue;
                // Only hide blocks with enough non-air neighbours, well below the surface.
                if (!buriedEnough(level, abs, ore ? 6 : 5) || !deepEnough(level, abs)) continue;
                BlockState fake = hostFor(level, abs); // neighbouring stone
                // send skips positions still in ACTIVE, so later sweeps of this chunk do not
                // resend blocks already hidden.
                send(player, level, dq, now, abs, fake);
            }
        }
    }

    /** Scatters fake ores into fully buried stone around the player. */
    private static void scatterOres(ServerPlayer player, Deque<Ghost> dq, long now) {
        ServerLevel level = player.m_284548_();
        int r = ACConfig.FAKE_ORE_RADIUS;
        // The band runs from max(base + 3, player Y - radius) to player Y - 2; at Y 64 with radius
        // 40 that is 24 to 62, and near the level bottom it is empty and returns early.
        int bl = Math.max(level.m_141937_() + 3, (int) player.m_20186_() - r);
        int top = (int) player.m_20186_() - 2;
        if (top <= bl) return;
        int placed = 0, tries = 0;
        // Rejected candidates still count as tries, so a pass makes at most 400 draws even when
        // few host blocks qualify.
        while (placed < ACConfig.FAKE_ORES_PER_PASS && tries++ < 400 && dq.size() < ACConfig.FAKE_ORE_MAX) {
            BlockPos p = randomPos(player, r, bl, top);
            if (!buriedHost(level, p)) continue;
            send(player, level, dq, now, p, oreFor(level.m_8055_(p).m_60734_(), p.m_123342_()));
            placed++;
        }
    }

    /** Sends a short winding fake tunnel of air through buried stone, with occasional fake ores
     *  in its walls. */
    private static void carveTunnel(ServerPlayer player, Deque<Ghost> dq, long now) {
        ServerLevel level = player.m_284548_();
        int r = ACConfig.FAKE_ORE_RADIUS;
        // Both bounds are one block tighter than in scatterOres so the radius-1 ball around the
        // starting centre stays within the scatter band.
        int bl = Math.max(level.m_141937_() + 4, (int) player.m_20186_() - r);
        int top = (int) player.m_20186_() - 3;
        if (top <= bl) return;
        // Find a fully-buried starting host block.
        BlockPos cur = null;
        // Up to 24 random draws for a start; if none is a buried host, no tunnel is carved this
        // call.
        for (int t = 0; t < 24; t++) {
            BlockPos p = randomPos(player, r, bl, top);
            if (buriedHost(level, p)) { cur = p; break; }
        }
        if (cur == null) return;
        Direction dir = DIG[RNG.nextInt(DIG.length)];
        int steps = 12 + RNG.nextInt(14);
        for (int s = 0; s < steps && dq.size() < ACConfig.FAKE_ORE_MAX; s++) {
            carveBall(player, level, dq, now, cur);
            if (RNG.nextInt(3) == 0 && dq.size() < ACConfig.FAKE_ORE_MAX) { // occasional ore in the tunnel wall
                // Two blocks out along an axis lies just past the ball, which reaches one block
                // per axis, so the ore lands in the tunnel wall.
                BlockPos b = cur.m_5484_(DIG[RNG.nextInt(DIG.length)], 2);
                if (isHost(level.m_8055_(b).m_60734_()) && deepEnough(level, b))
                    send(player, level, dq, now, b, oreFor(level.m_8055_(b).m_60734_(), b.m_123342_()));
            }
            if (RNG.nextInt(4) == 0) dir = DIG[RNG.nextInt(DIG.length)]; // wind the tunnel
            cur = cur.m_121945_(dir);
            // Stops in unloaded chunks, within 3 blocks of the level base, or once the next centre
            // is too near the surface.
            if (!level.m_46805_(cur) || cur.m_123342_() < level.m_141937_() + 3 || !deepEnough(level, cur)) break;
        }
    }

    /**
     * Covers the 3x3x3 cube minus its eight corners, whose offset sum is 3, giving 19 positions;
     * only loaded, deep host positions are sent the tunnel state.
     */
    private static void carveBall(ServerPlayer player, ServerLevel level, Deque<Ghost> dq, long now, BlockPos c) {
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++)
                    if (Math.abs(x) + Math.abs(y) + Math.abs(z) <= 2) {
                        if (dq.size() >= ACConfig.FAKE_ORE_MAX) return;
                        BlockPos p = c.m_7918_(x, y, z);
                        if (!level.m_46805_(p) || !isHost(level.m_8055_(p).m_60734_()) || !deepEnough(level, p)) continue;
                        send(player, level, dq, now, p, Blocks.f_50627_.m_49966_());
                    }
    }

    /**
     * If the position is already overlaid for this player, add returns false and nothing is sent
     * or queued, so each position holds at most one ghost per player; the ghost expires
     * FAKE_ORE_TTL_MS after now.
     */
    private static void send(ServerPlayer player, ServerLevel level, Deque<Ghost> dq, long now, BlockPos p, BlockState fake) {
        Set<Long> act = ACTIVE.computeIfAbsent(player.m_20148_(), k -> ConcurrentHashMap.newKeySet());
        if (!act.add(p.m_121878_())) return;
        player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(p, fake));
        dq.addLast(new Ghost(level, p.m_7949_(), now + ACConfig.FAKE_ORE_TTL_MS));
    }

    private static BlockPos randomPos(ServerPlayer player, int r, int bl, int top) {
        // nextInt(2r + 1) - r spans -r to r inclusive and y spans bl to top inclusive, so top must
        // not be below bl; both callers return early unless top > bl.
        int x = (int) player.m_20185_() + RNG.nextInt(r * 2 + 1) - r;
        int z = (int) player.m_20189_() + RNG.nextInt(r * 2 + 1) - r;
        int y = bl + RNG.nextInt(top - bl + 1);
        return new BlockPos(x, y, z);
    }

    /** Loaded, deep enough, a host block, and with no air neighbour. */
    private static boolean buriedHost(ServerLevel level, BlockPos p) {
        return level.m_46805_(p) && deepEnough(level, p) && isHost(level.m_8055_(p).m_60734_()) && fullyBuried(level, p);
    }

    private static boolean deepEnough(ServerLevel level, BlockPos p) {
        // True only more than SURFACE_MARGIN below the heightmap: with a height of 70, y 63
        // qualifies and y 64 does not.
        return p.m_123342_() < level.m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_()) - SURFACE_MARGIN;
    }

    private static BlockState oreFor(Block host, int y) {
        // Two of the host blocks, or any y below 4, select DEEP_ORES; every other case uses
        // STONE_ORES.
        boolean deep = host == Blocks.f_152550_ || host == Blocks.f_152496_ || y < 4;
        Block[] pool = deep ? DEEP_ORES : STONE_ORES;
        return pool[RNG.nextInt(pool.length)].m_49966_();
    }

    /** True if no face neighbour is air. */
    private static boolean fullyBuried(ServerLevel level, BlockPos p) {
        for (Direction d : Direction.values())
            if (level.m_8055_(p.m_121945_(d)).m_60795_()) return false;
        return true;
    }

    /** True if at least {@code minSolid} face neighbours are not air. */
    private static boolean buriedEnough(ServerLevel level, BlockPos p, int minSolid) {
        int solid = 0;
        for (Direction d : Direction.values())
            if (!level.m_8055_(p.m_121945_(d)).m_60795_()) solid++;
        return solid >= minSolid;
    }

    private static boolean isHost(Block b) {
        return b == Blocks.f_50069_ || b == Blocks.f_152550_ || b == Blocks.f_152496_
                || b == Blocks.f_50122_ || b == Blocks.f_50228_ || b == Blocks.f_50334_;
    }

    private static boolean isOre(Block b) {
        return b == Blocks.f_50089_ || b == Blocks.f_152474_
                || b == Blocks.f_49995_ || b == Blocks.f_152467_
                || b == Blocks.f_49998_ || b == Blocks.f_49996_ || b == Blocks.f_152468_
                || b == Blocks.f_50264_ || b == Blocks.f_152479_
                || b == Blocks.f_50173_ || b == Blocks.f_152473_
                || b == Blocks.f_50059_ || b == Blocks.f_152472_
                || b == Blocks.f_152505_ || b == Blocks.f_152506_
                || b == Blocks.f_49997_ || b == Blocks.f_152469_
                || b == Blocks.f_50331_ || b == Blocks.f_50722_;
    }

    /** Container blocks that are hidden like real ores. */
    private static boolean isStorage(Block b) {
        return b == Blocks.f_50087_ || b == Blocks.f_50325_ || b == Blocks.f_50618_
                || b == Blocks.f_50265_ || b == Blocks.f_50332_ || b == Blocks.f_50085_
                || b instanceof ShulkerBoxBlock;
    }

    /** A host block touching {@code p}, or stone/deepslate by height, used as the overlay. */
    private static BlockState hostFor(ServerLevel level, BlockPos p) {
        // Returns the first host neighbour in Direction.values() order, so the overlay matches
        // adjacent rock; with none it falls back on whether y is below 0.
        for (Direction d : Direction.values()) {
            BlockState nb = level.m_8055_(p.m_121945_(d));
            if (isHost(nb.m_60734_())) return nb;
        }
        return p.m_123342_() < 0 ? Blocks.f_152550_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops all three maps without sending revert packets, so a returning player starts with
        // empty state and a fresh scan cursor.
        UUID id = event.getEntity().m_20148_();
        GHOSTS.remove(id); ACTIVE.remove(id); SCAN_CURSOR.remove(id);
    }
}
