/*
 * Tests the lag monitor with a 2 s scan, so each step ticks 40 before reading the report or
 * alerts. The methods run in order because the entities pile up across them in one chunk: 400
 * items and 20 mobs, then two batches of 260 items, then clearing back down to the 300 cap. Admin
 * is op and Guest is not, to show which players get alerts.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The lag monitor's scans (every 2 s here), its alerts to ops and /mac lag. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LagMonitorTest extends ConsoleTest {
    @BeforeAll
    static void start() throws Exception {
        // Set before boot so the monitor starts with the 2 s scan.
        ACConfig.LAG_SCAN_SECONDS = 2;
        boot("join Admin 0.5 64 0.5", "op Admin", "join Guest 0.5 64 -20.5");
    }

    @Test
    @Order(1)
    void reportShowsTpsEntitiesAndTheWatchedItemMobAndHopperChunks() throws Exception {
        // With only the two players online, no chunk is above any watch level.
        assertTrue(run("tick 40", "/mac lag").contains("entities 2\nTop entity chunks:\n  (none above watch)\nTop item chunks:\n  (none)\n"
                + "Top hopper chunks:\n  (none above 40)\nauto-clear items: off (cap 300/chunk)"));
        // The fill covers 7 by 7 blocks at y 60, giving the 49 hoppers in the report.
        String report = run("summon item 35.5 64 35.5 400", "summon mob 37.5 64 37.5 20", "fill 16 60 0 22 60 6 hopper", "tick 40", "/mac lag");
        assertTrue(report.contains("TPS 20.0  MSPT "), report);
        // 400 items plus 20 mobs plus 2 players gives the 422 entities.
        assertTrue(report.contains("entities 422\nTop entity chunks:\n • minecraft:overworld 40,40 — 420 ent (400 items, 20 mobs) near Admin (55m)\n"
                + "Top item chunks:\n • minecraft:overworld 40,40 — 400 items near Admin (55m)\n"
                + "Top hopper chunks:\n • minecraft:overworld 24,8 — 49 hoppers near Admin (24m)"), report);
        // The first batch shows in the report but gives no spike alert.
        assertFalse(report.contains("Entity spike"));
    }

    @Test
    @Order(2)
    void aSpikeOfNewEntitiesAlertsOpsOnceInThirtySeconds() throws Exception {
        // 260 more items bring the chunk from 420 to 680.
        String spike = run("summon item 35.5 64 35.5 260", "tick 40");
        assertTrue(spike.contains("[to Admin] [Mythical AC] Entity spike +260 at minecraft:overworld 40,40 (680 total, near Admin (55m))"), spike);
        // The spike is logged as a warning and sent to op Admin, never to Guest.
        assertTrue(spike.contains("WARN CalroRen - [Mythical AC] Entity spike +260") && !spike.contains("[to Guest]"));
        // A second spike of the same size within 30 s raises no alert.
        assertFalse(run("summon item 35.5 64 35.5 260", "tick 40").contains("Entity spike"));
    }

    @Test
    @Order(3)
    void lowTpsNamesTheWorstChunkOnceAMinute() throws Exception {
        // lag 200 slows the ticks; the worst chunk now holds 940, which is 680 plus the last 260
        // items.
        String slow = run("lag 200", "tick 40", "lag 0");
        assertTrue(slow.contains("[to Admin] [Mythical AC] Low TPS ") && slow.contains(" — worst chunk: minecraft:overworld 40,40 (940 entities, near Admin (55m))"), slow);
        String still = run("tick 40", "/mac lag");
        java.util.regex.Matcher tps = java.util.regex.Pattern.compile("TPS (\\d+\\.\\d)").matcher(still);
        // TPS is still under TPS_ALERT a scan later, yet no second Low TPS alert comes within the
        // minute.
        assertTrue(tps.find() && Double.parseDouble(tps.group(1)) < ACConfig.TPS_ALERT && !still.contains("Low TPS"), still);
    }

    @Test
    @Order(4)
    void clearNowAndAutolimitRemoveTheOldestSurplusItems() throws Exception {
        // The chunk holds 400 + 260 + 260 = 920 items, so trimming to the cap of 300 removes 620.
        assertTrue(run("/mac lag clear").contains("cleared 620 surplus ground items."));
        assertTrue(run("entities").contains("{item=300, player=2, zombie=20}"));
        // With autolimit on, 50 new items lift the chunk to 350 and the next scan removes those
        // 50.
        String auto = run("/mac lag autolimit on", "summon item 35.5 64 35.5 50", "tick 40", "entities");
        assertTrue(auto.contains("[to Admin] [Mythical AC] auto-cleared 50 surplus ground items.") && auto.contains("{item=300,"), auto);
        // With autolimit off, the same 50 items stay.
        assertEquals(0, count(run("/mac lag autolimit off", "summon item 35.5 64 35.5 50", "tick 40"), "auto-cleared"));
    }
}
