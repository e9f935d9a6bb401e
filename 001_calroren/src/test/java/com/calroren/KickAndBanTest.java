/*
 * Checks kicks and bans, caused by eight out-of-reach attacks on Far at a time, with the kick
 * count read from a file so it survives a server restart. The file is deleted first so counting
 * starts from zero. After two kicks the server stops and boots again, and the third kick bans.
 * Bans are then switched off for a second player to show that kicks alone go up to 3/3, then
 * switched back on before the pardons.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.players.UserBanListEntry;

import org.junit.jupiter.api.Test;

/** Kicks that count in a file across a restart, then the ban, and pardon; driven by out-of-reach attacks. */
class KickAndBanTest extends ConsoleTest {
    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    private static final Path KICKS = Path.of("config", "mythicalac_kicks.properties");

    /** Eight out-of-reach attacks: the eighth flag kicks. */
    private static String cheat(String player) throws Exception {
        // Eight identical attack lines: Far stands 10 blocks from Repeat and 20 from Lenient, and
        // the eighth flag is the one that kicks.
        String[] lines = new String[8];
        java.util.Arrays.fill(lines, "attack " + player + " Far");
        return run(lines);
    }

    @Test
    void kicksCountInTheFileAcrossARestartThenTheThirdBansUnlessBansAreOff() throws Exception {
        // Without this, kicks left over from an earlier run would change the counts below.
        Files.deleteIfExists(KICKS);
        boot("join Admin 0.5 64 30.5", "op Admin", "join Far 0.5 64 20.5", "join Repeat 10.5 64 0.5");
        assertTrue(cheat("Repeat").contains("Repeat lost connection: [Mythical AC] Kicked for cheating: Reach (kick 1/3)"));
        // Rejoining clears flags and vl but keeps the kick count at 1.
        assertTrue(run("join Repeat 10.5 64 0.5", "/mac info Repeat").contains("Repeat — flags 0 kicks 1 vl: clean"));
        assertTrue(cheat("Repeat").contains("Kicked for cheating: Reach (kick 2/3)"));
        assertTrue(Files.readString(KICKS).contains("=2"));
        run("stop");
        boot("join Admin 0.5 64 30.5", "op Admin", "join Far 0.5 64 20.5", "join Repeat 10.5 64 0.5", "join Lenient 20.5 64 0.5");
        // The third kick bans, and the join right after is refused with the ban reason.
        String banned = cheat("Repeat") + run("join Repeat");
        assertTrue(banned.contains("Repeat lost connection: BANNED by Mythical AC for cheating (Reach)"), banned);
        assertTrue(banned.contains("Repeat was refused: You are banned from this server. Reason: Cheating (Reach)"));
        // Looks the ban up by the profile cached under the lower-case name.
        UserBanListEntry ban = server.server.m_6846_().m_11295_().get(server.server.profileCache.get("repeat"));
        assertEquals("CalroRen", ban.getSource());

        // With bans off all three kicks stay plain kicks; the flag is switched back on before the
        // pardons so later steps see bans again.
        ACConfig.BAN_ENABLED = false;
        for (int i = 1; i <= 3; i++) assertTrue((cheat("Lenient") + run("join Lenient 20.5 64 0.5")).contains("(kick " + i + "/3)"));
        ACConfig.BAN_ENABLED = true;
        String pardoned = run("/mac pardon Repeat", "join Repeat", "/mac pardon Lenient", "/mac info Lenient");
        assertTrue(pardoned.contains("Repeat joined the game") && pardoned.contains("Lenient — flags 0 kicks 0 vl: clean"), pardoned);
        // After Repeat leaves, a second pardon still reports one player pardoned.
        assertTrue(run("leave Repeat", "/mac pardon Repeat").contains("Pardoned 1 player(s)"));
    }
}
