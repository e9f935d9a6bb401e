/*
 * Keeps the protected-server list and the blocked-client list in static memory and mirrors each to
 * a text file in the Fabric config directory. load resolves both paths, moves a legacy
 * calroren.txt into the servers file when only the legacy file exists, writes default files when
 * they are missing, and then parses both. Every mutator rewrites its whole file right after
 * changing a list, so nothing else needs to call save. In the clients file a leading '!' marks a
 * disabled id; that id is kept in allClients and also in disabledClients.
 */
package com.calroren;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class CalroRenConfig {
    private static final List<String> protectedServers = new ArrayList<>();
    /**
     * Every configured id in file order, enabled or not; disabledClients names the ones switched
     * off, and getBlockedClients derives the enabled set from the two.
     */
    private static final List<String> allClients = new ArrayList<>();
    private static final List<String> disabledClients = new ArrayList<>();
    /**
     * Null until load runs; both save methods return without writing while these are null.
     */
    private static Path serversFile;
    private static Path clientsFile;

    public static void load() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        serversFile = configDir.resolve("calroren_servers.txt");
        clientsFile = configDir.resolve("calroren_clients.txt");

        // Migrate old config if exists
        Path oldFile = configDir.resolve("calroren.txt");
        // Migrates only when the new servers file is absent, so an existing servers file is never
        // overwritten; if the move fails it is logged and the default file is written below
        // instead.
        if (Files.exists(oldFile) && !Files.exists(serversFile)) {
            try { Files.move(oldFile, serversFile); } catch (IOException e) {
                CalroRen.LOGGER.error("[CalroRen] Failed to migrate old config", e);
            }
        }

        if (!Files.exists(serversFile)) createDefaultServers();
        if (!Files.exists(clientsFile)) createDefaultClients();

        loadServers();
        loadClients();
    }

    private static void loadServers() {
        // Cleared first so a second load replaces the entries instead of appending duplicates.
        protectedServers.clear();
        try {
            for (String line : Files.readAllLines(serversFile)) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    // Entries keep the case they have in the file; shouldBlock lowercases both
                    // sides when comparing.
                    protectedServers.add(trimmed);
                }
            }
        } catch (IOException e) {
            CalroRen.LOGGER.error("[CalroRen] Failed to load servers config", e);
        }
    }

    private static void loadClients() {
        allClients.clear();
        disabledClients.clear();
        try {
            for (String line : Files.readAllLines(clientsFile)) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                // "!meteor-client" yields the id "meteor-client" in both lists, while a bare "!"
                // is dropped.
                if (trimmed.startsWith("!")) {
                    String id = trimmed.substring(1).trim();
                    if (!id.isEmpty()) {
                        allClients.add(id);
                        disabledClients.add(id);
                    }
                } else {
                    allClients.add(trimmed);
                }
            }
        } catch (IOException e) {
            // readAllLines fails before any line is added, so after an error both lists stay empty
            // and no mod counts as blocked.
            CalroRen.LOGGER.error("[CalroRen] Failed to load clients config", e);
        }
    }

    public static void saveServers() {
        if (serversFile == null) return;
        List<String> lines = new ArrayList<>();
        lines.add("# CalroRen - Protected Servers");
        lines.add("# Servers listed here will be blocked when a hack client is loaded");
        lines.add("");
        // The file is rebuilt from the header and the list, so any comments the user added by hand
        // are lost on save.
        lines.addAll(protectedServers);
        try { Files.write(serversFile, lines); } catch (IOException e) {
            CalroRen.LOGGER.error("[CalroRen] Failed to save servers config", e);
        }
    }

    public static void saveClients() {
        if (clientsFile == null) return;
        List<String> lines = new ArrayList<>();
        lines.add("# CalroRen - Blocked Hack Clients");
        lines.add("# Mod IDs listed here will trigger server protection");
        lines.add("# Lines starting with ! are disabled");
        lines.add("");
        for (String id : allClients) {
            // allClients keeps its order, so toggling an id only adds or removes its '!' without
            // moving the line.
            if (disabledClients.contains(id)) {
                lines.add("!" + id);
            } else {
                lines.add(id);
            }
        }
        try { Files.write(clientsFile, lines); } catch (IOException e) {
            CalroRen.LOGGER.error("[CalroRen] Failed to save clients config", e);
        }
    }

    private static void createDefaultServers() {
        List<String> defaults = List.of(
                "# CalroRen - Protected Servers",
                "# Add server addresses below (one per line)",
                "# When a hack client is loaded, you will be blocked from joining these servers",
                ""
        );
        try {
            // Creates the config directory first so the write below does not fail when it is
            // missing.
            Files.createDirectories(serversFile.getParent());
            Files.write(serversFile, defaults);
        } catch (IOException e) {
            CalroRen.LOGGER.error("[CalroRen] Failed to create default servers config", e);
        }
    }

    private static void createDefaultClients() {
        List<String> defaults = List.of(
                "# CalroRen - Blocked Hack Clients",
                "# Mod IDs listed here will trigger server protection",
                "# Add any Fabric mod ID that you consider a hack client",
                "",
                "meteor-client",
                "wurst",
                "aristois",
                "inertia",
                "lambda",
                "lambdaclient",
                "rusherhack",
                "future-client",
                "impact",
                "kami-blue",
                "kamiblue",
                "baritone",
                "freecam",
                "killaura",
                "autofish"
        );
        try {
            Files.createDirectories(clientsFile.getParent());
            Files.write(clientsFile, defaults);
        } catch (IOException e) {
            CalroRen.LOGGER.error("[CalroRen] Failed to create default clients config", e);
        }
    }

    /**
     * Returns the live list; CalroRenScreen reads and removes through it, and its size reflects
     * each change at once.
     */
    public static List<String> getProtectedServers() { return protectedServers; }

    public static void addServer(String address) {
        // Normalized before the duplicate check, e.g. " Example.NET " is stored as "example.net".
        String trimmed = address.trim().toLowerCase();
        if (!trimmed.isEmpty() && !protectedServers.contains(trimmed)) {
            protectedServers.add(trimmed);
            saveServers();
        }
    }

    public static void removeServer(String address) {
        // Removes by exact string; the screen passes the entry it read from this same list, so the
        // strings match.
        protectedServers.remove(address);
        saveServers();
    }

    /**
     * Builds a new filtered list on every call, so callers iterate a snapshot of the enabled ids.
     */
    public static List<String> getBlockedClients() {
        List<String> enabled = new ArrayList<>();
        for (String id : allClients) {
            if (!disabledClients.contains(id)) enabled.add(id);
        }
        return enabled;
    }

    public static List<String> getAllClients() { return allClients; }

    public static boolean isClientEnabled(String modId) {
        // Also true for an id that is not in allClients at all.
        return !disabledClients.contains(modId);
    }

    /**
     * Flips membership in disabledClients and persists, which toggles the '!' prefix in the file.
     */
    public static void toggleClient(String modId) {
        if (disabledClients.contains(modId)) {
            disabledClients.remove(modId);
        } else {
            disabledClients.add(modId);
        }
        saveClients();
    }

    /**
     * A new id starts enabled because it is not added to disabledClients.
     */
    public static void addClient(String modId) {
        String trimmed = modId.trim().toLowerCase();
        if (!trimmed.isEmpty() && !allClients.contains(trimmed)) {
            allClients.add(trimmed);
            saveClients();
        }
    }
}
