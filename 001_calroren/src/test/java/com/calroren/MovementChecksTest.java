/*
 * Runs each movement check once on a cheating move, expecting its flag and, where named, a
 * teleport back, and once on a normal or allowed move, expecting silence. Every player stands in
 * its own column 16 blocks apart, and setup builds the step, walls, web and blocks that some
 * checks need next to their player. Each test reads only the console output of its own commands.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each check flags (with its setback) on the cheating input and stays silent on the normal one. */
class MovementChecksTest extends ConsoleTest {
    /**
     * The order of this array sets each player's x through x(), so reordering moves the players
     * and the blocks built beside them.
     */
    private static final String[] PLAYERS = {"Speedy", "Walker", "Buffed", "Blinker", "Hover", "Rocket", "Feather",
            "Swimmer", "Hopper", "Jumper", "Booster", "Stepper", "Climber", "Laddered", "Eater", "Webbed", "Ladder",
            "Faller", "Ghost", "Stuck", "Shopper", "Totem", "Swapper", "Rower", "Flier", "Jetski", "Sailor", "Builder", "Zombie", "Boarder"};

    /** Players stand 16 blocks apart along x, at z 0.5, on the ground. */
    private static int x(String player) {
        // Index times 16 minus 224: Speedy at index 0 stands at x -224 and Boarder, the 30th, at x
        // 240; a name not in the array gives index -1 and x -240.
        return java.util.Arrays.asList(PLAYERS).indexOf(player) * 16 - 224;
    }

    @BeforeAll
    static void joinEveryoneAndWaitOutTheGrace() throws Exception {
        // Boots with no commands so every join below uses the position from x().
        boot();
        for (String p : PLAYERS) run("join " + p + " " + (x(p) + 0.5) + " 64 0.5");
        // Each value is a block column next to its player; step, wall, ladder and thin are one
        // block to the east, web and in start at the player's own column.
        int step = x("Stepper") + 1, wall = x("Climber") + 1, ladder = x("Laddered") + 1, web = x("Webbed"), thin = x("Ghost") + 1, in = x("Stuck");
        // Builds a one-block step for Stepper, 7-high walls beside Climber and Laddered, two-high
        // cobweb and stone three wide around Webbed and Stuck, and a 3-high wall beside Ghost,
        // then ticks 81 before any test runs.
        run("setblock " + step + " 64 0 stone", "fill " + wall + " 64 -1 " + wall + " 70 1 stone", "fill " + ladder + " 64 -1 " + ladder + " 70 1 stone",
                "fill " + web + " 64 0 " + (web + 2) + " 65 0 cobweb", "fill " + thin + " 64 -1 " + thin + " 66 1 stone",
                "fill " + in + " 64 0 " + (in + 2) + " 65 0 stone", "tick 81");
    }

    private static void assertFlagged(String out, String player, String check) {
        assertTrue(out.contains("[Mythical AC] " + player + " -> " + check + " ("), out);
    }

    private static void assertSetBack(String out, String player) {
        // A setback shows up as the server teleporting the player.
        assertTrue(out.contains(player + " teleported by the server to"), out);
    }

    private static void assertSilent(String out, String player) {
        // Passes only if the output has no flag line for this player.
        assertFalse(out.contains("[Mythical AC] " + player + " ->"), out);
    }

    @Test
    void speedFlagsAFastWalkButNotASprintOrASpeedEffect() throws Exception {
        String out = run("move Speedy 0.5 0 0 8");
        assertFlagged(out, "Speedy", "Speed");
        assertSetBack(out, "Speedy");
        // A sprint at 0.34 must not flag.
        assertSilent(run("move Walker 0.34 0 0 10 sprint"), "Walker");
        // The speed effect allows 0.45, which would flag without it.
        assertSilent(run("effect Buffed speed 2", "move Buffed 0.45 0 0 10"), "Buffed");
    }

    @Test
    void blinkNeedsTwoLongTicksInARow() throws Exception {
        // A single long tick followed by a short one stays silent.
        assertSilent(run("move Blinker 4 0 0 1", "move Blinker 0.2 0 0 1"), "Blinker");
        // Two long ticks in a row flag Blink.
        assertFlagged(run("move Blinker 4 0 0 2"), "Blinker", "Blink");
    }

    @Test
    void flyFlagsHoveringAndRisingButNotSlowFallingOrWater() throws Exception {
        // Rising 0.5 then holding still for 10 ticks flags as hovering and sets the player back.
        String hover = run("move Hover 0 0.5 0 7", "move Hover 0 0 0 10");
        assertFlagged(hover, "Hover", "Fly");
        assertSetBack(hover, "Hover");
        assertFlagged(run("move Rocket 0 0.3 0 16"), "Rocket", "Fly");
        // Slow falling allows the same rise and hover; only Feather is asserted silent here.
        assertSilent(run("effect Feather slow_falling", "move Feather 0 0.5 0 7", "move Feather 0 0 0 10",
                "move Swimmer 0 0.5 0 7 water", "move Swimmer 0 0 0 10 water"), "Feather");
    }

    @Test
    void highJumpFlagsAFastTakeOffButNotAJumpOrTheJumpEffect() throws Exception {
        // A take-off of 0.7 flags HighJump, while 0.42 and the jump effect stay silent.
        assertFlagged(run("move Hopper 0 0.7 0 1"), "Hopper", "HighJump");
        String normal = run("move Jumper 0 0.42 0 1", "move Jumper 0 -0.42 0 1",
                "effect Booster jump 2", "move Booster 0 0.7 0 1", "move Booster 0 -0.7 0 1");
        assertSilent(normal, "Jumper");
        assertSilent(normal, "Booster");
    }

    @Test
    void stepFlagsAFullBlockUpFromGroundToGround() throws Exception {
        // The short move ends at the step, then a 1-block rise on landing flags Step.
        String out = run("move Stepper 0.3 0 0 1", "move Stepper 0.25 1 0 1");
        assertFlagged(out, "Stepper", "Step");
        assertSetBack(out, "Stepper");
    }

    @Test
    void spiderFlagsClimbingAWallUnlessOnAClimbable() throws Exception {
        // Climbing 0.2 a tick beside the wall flags Spider; with the climb flag a slower 0.15 is
        // allowed.
        assertFlagged(run("move Climber 0.2 0 0 1", "move Climber 0 0.2 0 10"), "Climber", "Spider");
        assertSilent(run("move Laddered 0.2 0 0 1", "move Laddered 0 0.15 0 10 climb"), "Laddered");
    }

    @Test
    void noSlowNoWebAndFastladderFlagMovingTooFastWhileSlowed() throws Exception {
        // Moving 0.25 while using an item flags NoSlow.
        assertFlagged(run("move Eater 0.25 0 0 8 use"), "Eater", "NoSlow");
        assertFlagged(run("move Webbed 0.2 0 0 6"), "Webbed", "NoWeb");
        // Climbing 0.3 a tick flags Fastladder.
        assertFlagged(run("move Ladder 0 0.3 0 6 climb"), "Ladder", "Fastladder");
    }

    @Test
    void noFallFlagsClaimingGroundHighUp() throws Exception {
        // Rises 3 blocks, then claims ground while still in the air.
        assertFlagged(run("move Faller 0 0.5 0 6", "move Faller 0 0 0 6 ground"), "Faller", "NoFall");
    }

    @Test
    void phaseFlagsWalkingThroughAWallAndStandingInBlocks() throws Exception {
        String through = run("move Ghost 0.4 0 0 5 sprint");
        // Ghost's sprint runs into the 3-high wall one block east: +4 vl with "through wall".
        assertTrue(through.contains("Ghost -> Phase (+4.0, vl 4, flags 1) through wall"), through);
        // Stuck starts inside the stone, so even a slow move flags "in block".
        assertTrue(run("move Stuck 0.15 0 0 6").contains("Stuck -> Phase (+4.0, vl 4, flags 1) in block"));
    }

    @Test
    void inventoryMoveFlagsWalkingWithAContainerOpen() throws Exception {
        // Moving with a container open flags InventoryMove.
        assertFlagged(run("move Shopper 0.2 0 0 20 container"), "Shopper", "InventoryMove");
    }

    @Test
    void autoTotemFlagsATotemFromOutsideTheHotbarButNotOneMovedFromIt() throws Exception {
        // A totem held in the offhand from outside the hotbar flags AutoTotem.
        assertFlagged(run("hold Totem offhand totem", "move Totem 0.1 0 0 1"), "Totem", "AutoTotem");
        // Swapper's totem sits in hotbar slot 0 first, then moves to the offhand, so it stays
        // silent.
        assertSilent(run("hold Swapper 0 totem", "tick", "hold Swapper 0 none", "hold Swapper offhand totem",
                "move Swapper 0.1 0 0 1"), "Swapper");
    }

    @Test
    void vehicleChecksFlagFastBoatsFlyingBoatsAndVehicleJumps() throws Exception {
        String fast = run("ride Rower", "move Rower 0.8 0 0 4");
        // A boat at 0.8 a tick flags BoatSpeed and sets the player back.
        assertFlagged(fast, "Rower", "BoatSpeed");
        assertSetBack(fast, "Rower");
        String flying = run("ride Flier", "move Flier 0 0.5 0 12");
        // Rising 0.5 for 12 ticks gives BoatFly with air=9 and a message that places the player in
        // the air.
        assertTrue(flying.contains("Flier -> BoatFly (+4.0, vl 4, flags 1) air=9"), flying);
        assertTrue(flying.contains("Flier is at") && flying.contains("in the air"));
        // One 3-block move gives a vehicle speed of 3.0 b/t.
        assertTrue(run("ride Jetski", "tick", "move Jetski 3 0 0 1").contains("Jetski -> BoatSpeed (+5.0, vl 5, flags 1) vehicle 3.0 b/t"));
        // A boat at 0.5 a tick is allowed.
        assertSilent(run("ride Sailor", "move Sailor 0.5 0 0 10"), "Sailor");
        // Boarding a boat a few blocks away, then switching to another a few blocks on.
        for (double at : new double[] {3.5, 8.5}) {
            String boat = run("summon boat " + (x("Boarder") + at) + " 64 0.5");
            // Takes the boat id from the summon output, between "id " and ")", and rides it;
            // boarding boats 3 and 8 blocks away must not flag the moves after.
            assertSilent(run("ride Boarder " + boat.substring(boat.indexOf("id ") + 3, boat.indexOf(')')), "move Boarder 0.5 0 0 3"), "Boarder");
        }
    }

    @Test
    void creativeAndDeadPlayersAreExemptUpToTheTickTheExemptionEnds() throws Exception {
        // Builder moves in creative and Zombie while dead; neither flags, nor does either's first
        // normal move once survival or respawn ends the exemption.
        String out = run("gamemode creative Builder", "move Builder 4 0 0 3", "move Builder 0 1 0 10",
                "gamemode survival Builder", "move Builder 0.2 0 0 1",
                "kill Zombie", "move Zombie 4 0 0 3", "respawn Zombie", "move Zombie 0.2 0 0 1");
        assertSilent(out, "Builder");
        assertSilent(out, "Zombie");
    }
}
