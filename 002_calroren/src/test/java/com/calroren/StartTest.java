/*
 * Checks a first start in an empty config folder. Default server and client files are written, and
 * the log reports no protected servers and no detected client. The settings screen agrees, and
 * with no listed mod loaded even a protected host can be joined.
 */
package com.calroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.client.ClientStart;

class StartTest {
    @TempDir
    static Path dir;

    @Test
    void freshStartWritesDefaultsAndWithoutAListedModJoinsEveryServer() throws Exception {
        // No --mods argument is given, so none of the default blocked ids is reported as loaded.
        ClientStart client = Host.start(dir);
        assertTrue(Files.readString(dir.resolve("calroren_servers.txt")).startsWith("# CalroRen - Protected Servers"));
        assertTrue(Files.readAllLines(dir.resolve("calroren_clients.txt")).containsAll(List.of("meteor-client", "wurst", "autofish")));
        assertTrue(Host.log.contains("Loaded 0 protected server(s), 15 blocked client(s)"), Host.log);
        assertFalse(Host.log.contains("Hack client detected"), Host.log);

        client.run("key rshift");
        assertTrue(client.run("screen").contains("[green]✔ No hack client detected"));
        // The host is protected only after start-up, and since no blocked client is loaded, its
        // subdomain still joins.
        CalroRenConfig.addServer("example.net");
        assertEquals("Joined mc.example.net", client.run("connect mc.example.net"));
    }
}
