package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Decoys: off by default; when on, named invisible armor stands on the surface near players, kept only near someone. */
class DecoyTest extends ConsoleTest {
    private static final Pattern DECOY = Pattern.compile(
            "armor_stand '(\\w+)' invisible invulnerable silent no-gravity at (-?[\\d.]+) 64\\.0 (-?[\\d.]+)");

    /** Each listed decoy as {x, z}; its name must be one of the decoy names. */
    private static List<double[]> decoys() throws Exception {
        List<double[]> out = new ArrayList<>();
        Matcher m = DECOY.matcher(run("entities"));
        while (m.find()) {
            assertTrue("xX_Sniper_Xx Dream_YT EnderKing void_walker MLG_Pro Diamond_God Creeper1337 Shadow_ Pvp_Legend BlockMaster"
                    .concat(" NightOwl GamerZ99 Frostbite toxic_ AFK_King SweatLord").contains(m.group(1)));
            out.add(new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))});
        }
        return out;
    }

    @Test
    void decoysFillWanderAreDroppedFarFromPlayersAndClearWhenOffEmptyOrStopping() throws Exception {
        boot("join One 0.5 64 0.5", "join Two 60.5 64 0.5", "tick 40");
        assertEquals(0, decoys().size());
        run("/mac obfuscation decoys on", "tick 40");
        List<double[]> placed = decoys();
        assertEquals(2 * ACConfig.DECOY_COUNT, placed.size());
        // within DECOY_RANGE of a player on each axis, give or take one wander step of up to 4
        for (double[] d : placed) assertTrue(Math.min(Math.abs(d[0] - 0.5), Math.abs(d[0] - 60.5)) <= 44 && Math.abs(d[1] - 0.5) <= 44);
        run("tick 60");
        assertNotEquals(placed.stream().map(d -> d[0] + "," + d[1]).sorted().toList(),
                decoys().stream().map(d -> d[0] + "," + d[1]).sorted().toList());

        run("leave Two", "tp One 220.5 64 0.5", "tick 20");
        for (double[] d : decoys()) assertTrue(Math.hypot(d[0] - 220.5, d[1] - 0.5) < 3 * ACConfig.DECOY_RANGE);
        run("/mac obfuscation decoys off", "tick");
        assertEquals(0, decoys().size());
        run("/mac obfuscation decoys on", "tick 40");
        assertEquals(ACConfig.DECOY_COUNT, decoys().size());
        run("leave One", "tick 20");
        assertEquals(0, decoys().size());
        run("join One 0.5 64 0.5", "tick 40", "stop");
        assertEquals(0, decoys().size());
    }
}
