package com.calroren;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import standin.client.ClientStart;

// Starts the stand-in client as its console start does, with the config in the given folder.
final class Host {
    static String log;

    static ClientStart start(Path configDir, String... args) throws Exception {
        System.setProperty("standin.configDir", configDir.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, UTF_8));
        try {
            return ClientStart.start(args);
        } finally {
            System.setOut(out);
            log = captured.toString(UTF_8);
        }
    }
}
