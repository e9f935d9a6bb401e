package com.calroren;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;

import standin.server.ServerStart;

/** Starts the stand-in server the way the server start does and reads what its console shows. */
public abstract class ConsoleTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    protected static ServerStart server;

    static {
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                OUT.write(b);
                original.write(b);
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Starts the server, runs the lines and returns the whole console so far. */
    protected static String boot(String... lines) throws Exception {
        server = ServerStart.start();
        run(lines);
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs console lines and returns what the console showed meanwhile. */
    protected static String run(String... lines) throws Exception {
        int from = OUT.size();
        for (String line : lines) server.run(line);
        byte[] all = OUT.toByteArray();
        return new String(Arrays.copyOfRange(all, from, all.length), StandardCharsets.UTF_8);
    }

    protected static ServerPlayer online(String name) {
        return server.server.m_6846_().m_11314_().stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElseThrow();
    }

    protected static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
