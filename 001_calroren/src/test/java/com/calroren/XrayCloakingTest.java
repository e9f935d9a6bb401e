/*
 * Checks what each client is shown that differs from the real world: fake ores and tunnels painted
 * into buried rock, real ores and storage shown as stone, and how the fakes are dropped. The
 * methods run in order because they share one server and change ACConfig in turn: the cap is
 * raised in the second test and set back to 4000 in the last, and the fake lifetime and tunnel
 * option change in the third. view() takes a copy of a player's client view and world() reads the
 * real block to compare.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What each client is shown unlike the world: fake ores and tunnels, hidden real ores, and their revert. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XrayCloakingTest extends ConsoleTest {
    @BeforeAll
    static void start() throws Exception {
        // Surface stands on the ground; Caver in a small room at y 20, a chest 2.5 blocks off in its wall.
        boot("join Surface 0.5 64 0.5", "fill 7 20 7 9 22 9 air", "setblock 10 21 8 chest", "setblock 8 8 8 diamond_ore",
                "setblock 3 4 3 chest", "join Caver 8.5 20 8.5");
    }

    /**
     * Copies the map so later ticks do not change the snapshot a test compares against.
     */
    private static Map<BlockPos, BlockState> view(String player) { return new HashMap<>(online(player).f_8906_.clientView); }

    private static String world(BlockPos p) { return server.server.level("overworld").m_8055_(p).toString(); }

    private static double distance(ServerPlayer p, BlockPos b) {
        // Square root of m_20275_ at the block's centre, each axis offset by 0.5.
        return Math.sqrt(p.m_20275_(b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5));
    }

    @Test
    @Order(1)
    void fakeOresAndTunnelsFillBuriedRockDeepBelowTheSurfaceUpToTheCap() throws Exception {
        // 60 ticks fill both views up to the cap.
        run("tick 60");
        for (String player : new String[] {"Surface", "Caver"}) {
            Map<BlockPos, BlockState> view = view(player);
            // Each view holds exactly FAKE_ORE_MAX changed blocks, and includes the default state
            // of Blocks.f_50627_.
            assertEquals(ACConfig.FAKE_ORE_MAX, view.size());
            assertTrue(view.containsValue(net.minecraft.world.level.block.Blocks.f_50627_.m_49966_()));
            view.forEach((pos, shown) -> {
                String real = world(pos);
                // Every faked block sits below y 58 where the real block is stone or deepslate.
                assertTrue(pos.m_123342_() < 58 && (real.equals("stone") || real.equals("deepslate")), pos + " " + real);
                if (shown.toString().endsWith("_ore"))
                    assertEquals(real.equals("deepslate") || pos.m_123342_() < 4, shown.toString().startsWith("deepslate_"), pos + " " + shown);
            });
        }
        // The fill gives 4000 changed blocks, the cap at this point.
        assertTrue(run("seen Surface").contains("Surface sees 4000 blocks unlike the world: {cave_air="));
    }

    @Test
    @Order(2)
    void realOresAndStorageAreShownAsStoneOnceTheSweepReachesThemExceptNearThePlayer() throws Exception {
        // Raises the cap so the fakes cannot fill the view before the hidden ores are added.
        ACConfig.FAKE_ORE_MAX = 1_000_000;
        run("/mac obfuscation hide off", "join Blind -31.5 64 31.5", "setblock -60 40 -8 gold_ore", "tick 8");
        // With hiding off, the real gold ore stays shown as itself.
        assertFalse(view("Blind").containsKey(new BlockPos(-60, 40, -8)));
        // 96 ticks give the sweep time to reach the ore once hiding is on.
        String hidden = run("/mac obfuscation hide on", "tick 96");
        assertEquals("stone", view("Blind").get(new BlockPos(-60, 40, -8)).toString(), hidden);
        Map<BlockPos, BlockState> caver = view("Caver");
        assertEquals("stone", caver.get(new BlockPos(8, 8, 8)).toString());
        // Caver's buried diamond ore and the chest at y 4 are both shown as stone.
        assertEquals("stone", caver.get(new BlockPos(3, 4, 3)).toString());
        // The chest in the room wall, 2.5 blocks from Caver, is not hidden.
        assertFalse(caver.containsKey(new BlockPos(10, 21, 8)));
    }

    @Test
    @Order(3)
    void fakesRevertNearThePlayerOrAfterTheirTimeAndStopWhenSwitchedOff() throws Exception {
        run("/mac obfuscation fakeores off");
        Map<BlockPos, BlockState> before = view("Caver");
        // Moving Caver down to y 12 brings some fakes within reveal distance.
        run("tp Caver 8.5 12 8.5", "tick");
        ServerPlayer caver = online("Caver");
        Map<BlockPos, BlockState> after = view("Caver");
        assertTrue(after.size() < before.size());
        // After the move every fake closer than FAKE_REVEAL_DIST is gone and every farther one
        // stays, so switching fakes off does not remove them on its own.
        before.keySet().forEach(pos -> assertEquals(distance(caver, pos) >= ACConfig.FAKE_REVEAL_DIST, after.containsKey(pos), pos.toString()));

        // Short lifetime and no tunnels, so Brief's fakes are ores only and expire quickly.
        ACConfig.FAKE_ORE_TTL_MS = 1500;
        ACConfig.FAKE_CAVES = false;
        run("/mac obfuscation fakeores on", "join Brief 100.5 64 100.5", "tick 4");
        int painted = view("Brief").size();
        assertTrue(painted > 0 && !view("Brief").containsValue(net.minecraft.world.level.block.Blocks.f_50627_.m_49966_()));
        run("/mac obfuscation fakeores off", "tick 4");
        // Switching off keeps the fakes Brief already has.
        assertEquals(painted, view("Brief").size());
        // After 30 more ticks the 1500 ms lifetime has run out and Brief sees no changed blocks.
        assertTrue(run("tick 30", "seen Brief").contains("Brief sees 0 blocks"));
    }

    @Test
    @Order(4)
    void leavingDropsThePlayersFakes() throws Exception {
        // Sets the cap back to 4000 after the previous tests raised it.
        ACConfig.FAKE_ORE_MAX = 4000;
        run("/mac obfuscation fakeores on", "leave Surface", "join Surface 0.5 64 0.5", "tick 4");
        // A player who leaves and joins again gets new fakes painted.
        assertTrue(view("Surface").size() > 0);
    }
}
