/*
 * Drives the CalroRen settings screen through the host's console lines. The tests cover opening it
 * by right shift or through Mod Menu, adding, removing and scrolling entries on the servers tab,
 * and toggling and adding ids on the hack clients tab. All tests share one client and one config
 * folder, seeded with five servers and three client ids, one of them disabled by a leading !. Each
 * test therefore calls open first, so it starts from the in-game state with a newly opened screen.
 * Click and scroll points come from the layout in the class comment.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_304;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.client.ClientStart;

// Window 427x240: field 83,172 200x20, Add 288,172, Done 113,208, tabs 111,30 and 215,30; 3 rows from y 62, 24 apart,
// the row button at x 329..349 (X) or 317..349 (toggle).
class SettingsScreenTest {
    static final String OPEN = "screen \"CalroRen Settings\"";
    @TempDir
    static Path dir;
    static ClientStart client;

    @BeforeAll
    static void start() throws Exception {
        Files.write(dir.resolve("calroren_servers.txt"), List.of("a.net", "b.net", "c.net", "d.net", "e.net"));
        Files.write(dir.resolve("calroren_clients.txt"), List.of("# ids", "meteor-client", "!freecam", "wurst"));
        client = Host.start(dir, "--mods", "meteor-client");
    }

    /**
     * Escape closes one screen at a time, and a Mods parent may sit under the settings screen, so
     * this loops until nothing is open; right shift then opens the settings screen.
     */
    static String open() {
        while (!client.run("esc").startsWith("no screen")) {}
        return client.run("key rshift");
    }

    /**
     * 100,180 lies inside the field (83..283, 172..192), which focuses it so type reaches it;
     * 300,180 then lies inside Add at 288,172.
     */
    static void add(String text) {
        client.run("click 100 180");
        client.run("type " + text);
        client.run("click 300 180");
    }

    @Test
    void rightShiftOpensOnTheNextTickAndModMenuOpensWithItsParent() {
        while (!client.run("esc").startsWith("no screen")) {}
        // This only counts the press on the key binding; with tick 0 no end tick runs, so nothing
        // opens yet.
        class_304.onKeyPressed(344);
        assertEquals("no screen (in game)", client.run("tick 0"));
        // One tick consumes the counted press and opens the screen, so the screen appears on the
        // next tick and not on the key press itself.
        assertEquals(OPEN, client.run("tick"));

        // Opened through Mod Menu, the settings screen has the Mods screen as its parent. Done at
        // 113,208 (so 213,215 is inside it) and Escape both return to that parent.
        assertEquals(OPEN, client.run("modmenu"));
        assertEquals("clicked 213,215; screen \"Mods\"", client.run("click 213 215"));
        // Escape on the Mods screen returns to whatever was open before modmenu, here the settings
        // screen opened by the tick above. That screen has no parent, so the next Escape goes back
        // into the game.
        assertEquals(OPEN, client.run("esc"));
        assertEquals("no screen (in game)", client.run("esc"));
        assertEquals(OPEN, client.run("modmenu"));
        assertEquals("screen \"Mods\"", client.run("esc"));
    }

    @Test
    void serversTabAddsRemovesAndScrolls() throws Exception {
        open();
        // Add with an empty field adds nothing: the servers tab still shows rows 1-3 of 5.
        client.run("click 300 180");
        assertTrue(client.run("screen").contains("(1-3 of 5)"));
        // Entries are stored in lower case, so New.Example.ORG is written as new.example.org.
        add("New.Example.ORG");
        assertTrue(Files.readAllLines(dir.resolve("calroren_servers.txt")).contains("new.example.org"));
        // With six entries, one scroll step down moves the three-row window by one. The -10 below
        // is clamped so that the sixth entry is the last one shown.
        client.run("scroll 213 100 -1");
        assertTrue(client.run("screen").contains("(2-4 of 6)"));
        client.run("scroll 213 100 -10");
        String screen = client.run("screen");
        // Rows start at y 62 and are 24 apart, so the third visible row is at 62+48=110, and its
        // text is drawn at 116.
        assertTrue(screen.contains("(4-6 of 6)") && screen.contains("text 79,116 #FFFFFFFF \"[white]6. new.example.org\""), screen);

        // 339,122 lies on the X button (x 329..349) of the third visible row, which holds entry
        // six. After the removal only five entries remain, and the window is pulled back to 3-5.
        client.run("click 339 122");
        assertFalse(Files.readAllLines(dir.resolve("calroren_servers.txt")).contains("new.example.org"));
        assertTrue(client.run("screen").contains("(3-5 of 5)"));
    }

    @Test
    void hackClientsTabTogglesAndAddsAndTheStatusLineFollows() throws Exception {
        open();
        // 250,40 hits the second tab, which starts at 215,30 and is the hack clients tab.
        client.run("click 250 40");
        String screen = client.run("screen");
        // The seeded !freecam is shown as a struck-through second entry with a grey OFF toggle.
        // Its row is at 62+24=86, and the toggle is filled from 317,88 to 349,108.
        assertTrue(screen.contains("[red]✖ Hack client detected: meteor-client"), screen);
        assertTrue(screen.contains("[dark_gray][strikethrough]2. freecam\"\n  fill 317,88-349,108 #60444444\n"
                + "  text centered 333,92 #FFFFFFFF \"[gray]OFF\""), screen);

        // 333,74 lies on the toggle of the first row (62, toggle from 64), which turns
        // meteor-client off. The status line then reports no detected client, and the file writes
        // the id with a leading !.
        client.run("click 333 74");
        screen = client.run("screen");
        assertTrue(screen.contains("[dark_gray][strikethrough]1. meteor-client") && screen.contains("[green]✔ No hack client detected"), screen);
        assertTrue(Files.readAllLines(dir.resolve("calroren_clients.txt")).containsAll(List.of("!meteor-client", "!freecam", "wurst")));
        // A second click turns meteor-client back on, so the detection message returns and later
        // tests see the original state.
        client.run("click 333 74");
        assertTrue(client.run("screen").contains("[red]✖ Hack client detected: meteor-client"));

        // The id is stored in lower case as the fourth entry. It sits below the three visible rows
        // until one scroll step, after which it is the third row, with its ON toggle filled from y
        // 112.
        add("Sneaky-Client");
        assertTrue(Files.readAllLines(dir.resolve("calroren_clients.txt")).contains("sneaky-client"));
        client.run("scroll 213 100 -1");
        assertTrue(client.run("screen").contains("[white]4. sneaky-client\"\n  fill 317,112-349,132 #6044AA44\n"
                + "  text centered 333,116 #FFFFFFFF \"[green]ON\""));
    }
}
