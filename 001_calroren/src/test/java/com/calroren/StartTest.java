/*
 * Boots the server and checks the load message, the nine event subscribers, and that both command
 * names show the same status to the console and to ops, while a non-op gets only an
 * unknown-command reply.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends ConsoleTest {
    @Test
    void loadsTheModJoinsItsSubscribersAndAnswersStatusToConsoleAndOpsOnly() throws Exception {
        String boot = boot();
        assertTrue(boot.contains("[Mythical AC] loaded — movement / combat / build checks armed, X-ray/freecam cloaking active."));
        assertTrue(boot.contains("joined 9 event subscribers: CombatChecks, DecoySpawner, FakeOrePainter, InteractionChecks,"
                + " MovementChecks, MythicalCommand, PerformanceMonitor, PlaceChecks, StateEvents"));

        String console = run("/mythicalac", "/mac");
        // Both names print the same status, so it appears twice.
        assertEquals(2, count(console, "\nMythical AC — checks off: none\ncloaking: fakeores=on hide=on decoys=off\n/mac info <player>"));

        String refused = run("join Steve", "as Steve /mac", "as Steve /mythicalac");
        // A non-op gets an unknown-command reply for both names and never sees the status.
        assertEquals(2, count(refused, "[to Steve] Unknown or incomplete command"));
        assertTrue(!refused.contains("checks off"));

        String op = run("op Steve", "as Steve /mac", "as Steve /mythicalac");
        // Once Steve is op, both names send him the status lines.
        assertEquals(2, count(op, "[to Steve] Mythical AC — checks off: none\n[to Steve] cloaking: fakeores=on hide=on decoys=off\n"));
    }
}
