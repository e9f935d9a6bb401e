/*
 * Counts kicks per player UUID in memory and mirrors the map to a properties file under config.
 * The file is read lazily once, on the first call to addKick, getKicks or reset, and every change
 * writes the whole map back. All public methods and both file helpers are synchronized on the
 * class, so load, update and save run one at a time.
 */
package com.calroren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Persistent per-player kick counter. Backed by config/mythicalac_kicks.properties. */
public final class Punishments {
    private Punishments() {}

    private static final Map<UUID, Integer> KICKS = new ConcurrentHashMap<>();
    private static final File FILE = new File("config", "mythicalac_kicks.properties");
    /**
     * Set before reading, so load runs once per process even when the file is missing or
     * unreadable.
     */
    private static boolean loaded = false;

    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        if (!FILE.exists()) return;
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(FILE)) {
            props.load(in);
        } catch (IOException e) {
            CalroRen.LOG.warn("[CalroRen] couldn't read kick file: {}", e.toString());
            return;
        }
        // Entries whose key is not a UUID or whose value is not an integer are skipped silently.
        for (String key : props.stringPropertyNames()) {
            try {
                KICKS.put(UUID.fromString(key), Integer.parseInt(props.getProperty(key)));
            } catch (Exception ignored) {
            }
        }
    }

    private static synchronized void save() {
        Properties props = new Properties();
        KICKS.forEach((u, n) -> props.setProperty(u.toString(), n.toString()));
        try {
            File dir = FILE.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(FILE)) {
                props.store(out, "CalroRen kick counts (UUID=kicks)");
            }
        } catch (IOException e) {
            CalroRen.LOG.warn("[CalroRen] couldn't save kick file: {}", e.toString());
        }
    }

    /** Increment a player's kick count. @return new count */
    public static synchronized int addKick(UUID u) {
        load();
        // An absent player starts at 1 and others go up by one, so a count of 2 becomes 3 and 3 is
        // returned.
        int n = KICKS.merge(u, 1, Integer::sum);
        save();
        return n;
    }

    public static synchronized int getKicks(UUID u) {
        load();
        return KICKS.getOrDefault(u, 0);
    }

    public static synchronized void reset(UUID u) {
        load();
        // Writes the file only when an entry was actually removed.
        if (KICKS.remove(u) != null) save();
    }
}
