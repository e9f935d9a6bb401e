/*
 * Checks what happens when the config folder holds only an old-style calroren.txt and
 * meteor-client is given as loaded: the file is moved to calroren_servers.txt and protected hosts
 * are refused. Host.start runs once for the whole class, so both tests share the migrated folder,
 * the captured start log and the running client.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.client.ClientStart;

class RefusalTest {
    @TempDir
    static Path dir;
    static ClientStart client;

    @BeforeAll
    static void start() throws Exception {
        Files.writeString(dir.resolve("calroren.txt"), "# old single file\nexample.net\n");
        // --mods marks meteor-client as loaded before the mod's client entrypoint runs, so its
        // detection check sees it during start-up.
        client = Host.start(dir, "--mods", "meteor-client");
    }

    @Test
    void oldFileBecomesTheServersFileAndTheLoadedModIsReported() throws Exception {
        // The old single file must be gone after the move, and its one host line must now be in
        // the servers file.
        assertFalse(Files.exists(dir.resolve("calroren.txt")));
        assertTrue(Files.readAllLines(dir.resolve("calroren_servers.txt")).contains("example.net"));
        assertTrue(Host.log.contains("Loaded 1 protected server(s), 15 blocked client(s)"), Host.log);
        assertTrue(Host.log.contains("Hack client detected: meteor-client!"), Host.log);
    }

    @Test
    void protectedServersAndTheirSubdomainsAreRefused() {
        String reason = "Disconnected: [red][CalroRen] Hack client detected: meteor-client. Joining this server is blocked.";
        // Upper case and the :25565 port still match example.net, and so does the subdomain mc.;
        // badexample.net only ends with the same letters, is not a subdomain and joins.
        assertEquals(reason, client.run("connect Play.Example.net:25565"));
        assertEquals(reason, client.run("connect mc.example.net"));
        assertEquals("Joined badexample.net", client.run("connect badexample.net"));
    }
}
