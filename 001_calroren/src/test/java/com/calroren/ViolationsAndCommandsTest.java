/*
 * Drives flags, alerts, setbacks, vl decay and the admin commands through cheating input from
 * players set up in one boot. Far is the out-of-reach target for attack flags, Admin is the only
 * op and Bystander shows who gets no alerts. The decay test moves the player's decay timestamps
 * back to reach the decay without waiting for it.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Flags, alerts, setback, decay and the admin commands, driven by cheating input. */
class ViolationsAndCommandsTest extends ConsoleTest {
    @BeforeAll
    static void start() throws Exception {
        // Far stands 10 blocks from Admin, so attacks on it from the other players are out of
        // reach.
        boot("join Admin 0.5 64 30.5", "op Admin", "join Bystander 5.5 64 30.5", "join Far 0.5 64 20.5", "join Eater 40.5 64 0.5",
                "join Decaying 30.5 64 0.5", "join Muted 50.5 64 0.5",
                "join Blinker 60.5 64 0.5", "tick 81");
    }

    @Test
    void flagsAddVlAlertOnlyOpsAndANonStrictCheckSetsBackAtTheSetbackVl() throws Exception {
        // 12 ticks while using an item give NoSlow flags of +2 vl each.
        String out = run("move Eater 0.25 0 0 12 use");
        assertTrue(out.contains("WARN CalroRen - [Mythical AC] Eater -> NoSlow (+2.0, vl 2, flags 1) h=0.25 using item"), out);
        assertTrue(out.contains("[to Admin] [Mythical AC] Eater flagged NoSlow (vl 2)"));
        // Alerts go only to ops, not to other players or to the player flagged.
        assertFalse(out.contains("[to Bystander]") || out.contains("[to Eater]"));
        int setback = out.indexOf("Eater teleported by the server");
        // The setback must come after the flag that reaches vl 6, so earlier flags do not set the
        // player back.
        assertTrue(setback > out.indexOf("flagged NoSlow (vl 6)") && setback > 0, out);
    }

    @Test
    void aSetbackKeepsTheSafeSpotSoLaterSetbacksDoNotSendThePlayerForward() throws Exception {
        // A Blink flag sets Blinker back to the safe spot, then two Reach flags set it back again.
        String out = run("move Blinker 0 0 4 2", "attack Blinker Far", "tick", "attack Blinker Far");
        assertTrue(out.contains("Blinker -> Blink"), out);
        // All three setbacks go to the same spot at z 4.50 and none further forward.
        assertEquals(3, count(out, "Blinker teleported by the server to 60.50 64.00 4.50"), out);
    }

    @Test
    void vlDecaysEverySecondAndTheFlagCountEveryTwentySeconds() throws Exception {
        // Two Reach flags of +4 each give vl 8.
        run("attack Decaying Far", "attack Decaying Far");
        PlayerData d = ViolationManager.data(online("Decaying"));
        d.lastDecayMs = System.currentTimeMillis() - 1250; // as if the last decay was 1.25 s ago: 8 - 2.5
        assertTrue(run("tick", "/mac info Decaying").contains("Decaying — flags 2 kicks 0 vl: Reach=5"));
        // Moves the flag-decay time back past 20 s, so the next tick lowers flags from 2 to 1.
        d.lastFlagDecayMs -= 20_001;
        assertTrue(run("tick", "/mac info Decaying").contains("Decaying — flags 1 kicks 0"));
    }

    @Test
    void infoHistoryTopCheckAndObfuscationCommands() throws Exception {
        String history = run("attack Muted Far", "/mac history Muted", "/mac history Bystander", "/mac top");
        // One Reach flag shows in the history with its +4.
        assertTrue(history.contains("Muted — recent violations (1):\n • Reach +4 ("), history);
        assertTrue(history.contains("Bystander — recent violations (0):\n clean"));
        assertTrue(history.contains(". Muted — vl 4 flags 1 kicks 0"), history);
        String off = run("/mac check REACH off", "attack Muted Far", "/mac info Muted", "/mac");
        // With REACH off the attack adds no vl, vl stays 4, no alert is sent, and the status lists
        // it in lower case.
        assertTrue(off.contains("Muted — flags 1 kicks 0 vl: Reach=4") && off.contains("checks off: reach"), off);
        assertFalse(off.contains("Muted flagged"));
        // Turning it back on with lower case works, so the check name is not case-sensitive.
        assertTrue(run("/mac check reach on", "attack Muted Far").contains("Muted -> Reach"));
        String obf = run("/mac obfuscation hide off", "/mac obfuscation xray on", "/mac");
        // A toggle other than fakeores, hide or decoys is refused, and the hide toggle now shows
        // off.
        assertTrue(obf.contains("unknown — use: fakeores | hide | decoys") && obf.contains("cloaking: fakeores=on hide=off decoys=off"), obf);
        String refused = run("as Bystander /mac top", "/mac info", "/mac history Nobody", "/mac obfuscation hide on");
        // Bystander is not op and the info command lacks its player, so both give unknown or
        // incomplete, while an unknown player name gives "No player was found".
        assertEquals(2, count(refused, "Unknown or incomplete command"));
        assertTrue(refused.contains("No player was found"));
    }
}
