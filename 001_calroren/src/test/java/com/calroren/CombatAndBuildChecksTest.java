/*
 * Drives the attack, break and place checks through console commands and reads the console back to
 * see which actions land and which are cancelled with a flag. Setup joins each scenario's players
 * at their own x or z offset, so one test's vl does not leak into another's. It also builds one
 * wall, summons a mob and reads its id from the output, aims most attackers dead on, then ticks.
 * Each test runs a normal action that must land and a cheating one that must be cancelled. The
 * last two tests cover which events stop a Blink flag and that leaving resets a player's record.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Attack, break and place checks cancel and flag cheating input and let normal input land; state events give grace. */
class CombatAndBuildChecksTest extends ConsoleTest {
    /** Dead on at a player target 3 blocks ahead along +z: its box centre is 0.72 below the eyes. */
    private static final String DEAD_ON = " 0 13.496";
    /**
     * Filled once in setup from the summon output; the attack command takes this id where it would
     * take a player name.
     */
    private static String mobId;

    @BeforeAll
    static void joinEveryoneAndWaitOutTheGrace() throws Exception {
        // The fill puts a two-high stone wall at z 101 between Walled (z 100.5) and Hidden (z
        // 103.5) for the through-wall case, while Reacher and Distant stand 5 blocks apart on z
        // for the out-of-reach case.
        boot("join Fighter 0.5 64 100.5", "join Target 0.5 64 103.5", "join Reacher 20.5 64 100.5", "join Distant 20.5 64 105.5",
                "join Walled 40.5 64 100.5", "join Hidden 40.5 64 103.5", "fill 40 64 101 40 65 101 stone",
                "join Aura 60.5 64 100.5", "join V1 58.5 64 102.5", "join V2 59.5 64 103.5", "join V3 61.5 64 103.5",
                "join V4 62.5 64 102.5", "join Clicker 80.5 64 100.5", "join Dummy 80.5 64 103.5",
                "join Aimer 100.5 64 100.5", "join Aimed 100.5 64 103.5", "join Breaker 0.5 64 130.5", "join Nuker 20.5 64 130.5",
                "join Placer 40.5 64 130.5", "join Fast 60.5 64 130.5", "join Leaver 0.5 64 300.5");
        String[] graced = {"Teleported", "Sleeper", "Waker", "Traveller", "Respawned", "Blasted", "Burnt", "Hurt"};
        // Each graced player joins 20 blocks further along x at z 160.5; for example i = 5 puts
        // Blasted at x 100.5, right next to the explosion at 100.5 64 162.5 in the grace test.
        for (int i = 0; i < graced.length; i++) run("join " + graced[i] + " " + (i * 20 + 0.5) + " 64 160.5");
        // Setup fails here if the summon output carries no "first id N".
        Matcher m = Pattern.compile("first id (\\d+)").matcher(run("summon mob 0.5 64 98.5"));
        assertTrue(m.find());
        mobId = m.group(1);
        for (String p : List.of("Fighter", "Reacher", "Walled", "Clicker", "Aimer", "Placer", "Breaker")) run("look " + p + DEAD_ON);
        // Ticks 81 after all joins, so the tests run after the grace that a fresh join gets, as
        // the Newcomer case in the grace test shows.
        run("look Aura 0 20", "tick 81");
    }

    private static void assertCancelledFlag(String out, String player, String check) {
        // Needs both the "player -> check (" flag line and the word cancelled in the same output,
        // and prints that output if either is missing.
        assertTrue(out.contains("[Mythical AC] " + player + " -> " + check + " (") && out.contains("cancelled"), out);
    }

    @Test
    void attacksFromAfarBehindThroughWallsTooFastOnManyOrWithAimSnapsAreCancelled() throws Exception {
        // Dead on at 3 blocks is the normal hit that has to land.
        assertTrue(run("attack Fighter Target").contains("Fighter hit Target"));
        assertCancelledFlag(run("attack Reacher Distant"), "Reacher", "Reach");
        // Yaw 180 turns Fighter away from Target at +z, so the same hit is now from behind and
        // flagged as KillAura.
        assertCancelledFlag(run("look Fighter 180 0", "attack Fighter Target"), "Fighter", "KillAura");
        // Fighter still faces yaw 180, which points at the mob at z 98.5, so this attack lands.
        assertTrue(run("attack Fighter " + mobId).contains("Fighter hit " + mobId));
        assertTrue(run("attack Walled Hidden").contains("Walled -> KillAura (+3.0, vl 3, flags 1) through wall"));
        // V1 to V4 stand within a few blocks of Aura; the fourth new target in a row is the one
        // cancelled with "4 targets/s".
        String aura = run("attack Aura V1", "attack Aura V2", "attack Aura V3", "attack Aura V4");
        assertEquals(3, count(aura, "Aura hit V"));
        assertTrue(aura.contains("Aura -> KillAura (+3.0, vl 3, flags 1) 4 targets/s") && aura.contains("Aura's attack on V4 was cancelled"));
        List<String> clicks = new ArrayList<>();
        for (int i = 0; i < 19; i++) clicks.add("attack Clicker Dummy");
        String clicked = run(clicks.toArray(String[]::new));
        // 19 clicks in one run: the first 18 land and the 19th is cancelled.
        assertEquals(18, count(clicked, "Clicker hit Dummy"));
        assertCancelledFlag(clicked, "Clicker", "AutoClicker");
        StringBuilder snaps = new StringBuilder();
        // Each round turns 40 degrees off the target, ticks, snaps back dead on and attacks;
        // across four rounds exactly one Aimbot flag is expected, so not every snap flags.
        for (int i = 0; i < 4; i++) snaps.append(run("look Aimer 40 13.5", "tick", "look Aimer" + DEAD_ON, "attack Aimer Aimed"));
        assertEquals(1, count(snaps.toString(), "Aimer -> Aimbot (+2.0, vl 2, flags 1) snap 40 deg"));
    }

    @Test
    void breaksOutOfReachOrTooManyPerSecondAreCancelledAndTheBlockStays() throws Exception {
        // Two blocks ahead on z and one below the feet is within reach.
        assertTrue(run("break Breaker 0 63 132").contains("Breaker broke stone at 0,63,132"));
        // z 137 is about 7 blocks ahead, out of reach, so the break is cancelled and the block is
        // kept.
        String far = run("break Breaker 0 63 137");
        assertCancelledFlag(far, "Breaker", "Reach");
        assertTrue(far.contains("the block stays"));
        List<String> breaks = new ArrayList<>();
        // Walks a 5 by 4 grid per layer: i = 0 gives 18,63,129, i = 19 gives 22,63,132, i = 20
        // drops to 18,62,129 and i = 30 gives 18,62,131, so all 31 positions differ.
        for (int i = 0; i < 31; i++) breaks.add("break Nuker " + (18 + i % 5) + " " + (63 - i / 20) + " " + (129 + i / 5 % 4));
        String nuked = run(breaks.toArray(String[]::new));
        // 30 of the 31 breaks land and the 31st is cancelled as Nuker.
        assertEquals(30, count(nuked, "Nuker broke stone"));
        assertCancelledFlag(nuked, "Nuker", "Nuker");
    }

    @Test
    void placesOutOfReachInAirBehindOrTooFastAreCancelledAndUndone() throws Exception {
        assertTrue(run("place Placer 40 64 132 stone").contains("Placer placed stone at 40,64,132"));
        // z 138 is 7.5 blocks ahead, out of reach.
        assertCancelledFlag(run("place Placer 40 64 138 stone"), "Placer", "Reach");
        assertCancelledFlag(run("place Placer 40 67 132 stone"), "Placer", "AirPlace");
        // z 128 is behind Placer, who faces +z, so this counts as Scaffold and the placed block
        // goes back to air.
        String behind = run("place Placer 40 64 128 stone");
        assertCancelledFlag(behind, "Placer", "Scaffold");
        assertTrue(behind.contains("Placing stone at 40,64,128 was cancelled; air is back"));
        List<String> places = new ArrayList<>();
        // i % 5 steps x from 58 to 62 and i / 5 steps z from 132 to 134, so the 13 places are all
        // distinct; the 13th is the one cancelled.
        for (int i = 0; i < 13; i++) places.add("place Fast " + (58 + i % 5) + " 64 " + (132 + i / 5) + " stone");
        String fast = run(places.toArray(String[]::new));
        assertEquals(12, count(fast, "Fast placed stone"));
        assertCancelledFlag(fast, "Fast", "FastPlace");
    }

    @Test
    void joinTeleportsStateChangesAndExplosionsGiveGraceButOtherDamageDoesNot() throws Exception {
        // Each row is the player's name followed by the command lines of its event; Respawned
        // needs both kill and respawn.
        String[][] cases = {{"Newcomer", "join Newcomer 0.5 64 400.5"}, {"Teleported", "tp Teleported 0.5 64 200.5"},
                {"Sleeper", "sleep Sleeper"}, {"Waker", "wake Waker"}, {"Traveller", "dimension Traveller the_nether"},
                {"Respawned", "kill Respawned", "respawn Respawned"}, {"Blasted", "explode 100.5 64 162.5"}, {"Burnt", "hurt Burnt explosion"}};
        for (String[] c : cases) {
            String out = run(java.util.Arrays.copyOfRange(c, 1, c.length)) + run("move " + c[0] + " 4 0 0 2", "move " + c[0] + " 0.6 0 0 7");
            assertFalse(out.contains("[Mythical AC] " + c[0] + " ->"), out);
        }
        // Generic damage gives no grace, so the same long move flags Blink at once.
        assertTrue(run("hurt Hurt generic", "move Hurt 4 0 0 2").contains("[Mythical AC] Hurt -> Blink ("));
    }

    @Test
    void leavingDropsThePlayersTracking() throws Exception {
        // One Blink flag leaves the player with flags 1 and Blink vl 5.
        assertTrue(run("move Leaver 4 0 0 2", "/mac info Leaver").contains("Leaver — flags 1 kicks 0 vl: Blink=5"));
        // Leaving and joining again brings back a record with no flags and no vl.
        assertTrue(run("leave Leaver", "join Leaver 0.5 64 300.5", "/mac info Leaver").contains("Leaver — flags 0 kicks 0 vl: clean"));
    }
}
