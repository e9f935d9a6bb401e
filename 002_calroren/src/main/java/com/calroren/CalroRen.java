/*
 * Client entry point that loads the two config lists, registers a key binding (key code 344) that
 * opens CalroRenScreen, and hooks the play-connection event to disconnect from protected servers.
 * A server is blocked only while a mod whose id is an enabled entry in
 * CalroRenConfig.getBlockedClients is loaded, as reported by FabricLoader. Detection and matching
 * read the in-memory lists on every call, so edits made in the settings screen apply to the next
 * connection without a restart. CalroRenConfig.load must run before any of the static checks, and
 * onInitializeClient calls it before registering anything.
 */
package com.calroren;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_642;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalroRen implements ClientModInitializer {
    public static final String MOD_ID = "calroren";
    /**
     * Shared with CalroRenConfig, which logs its file errors through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned once in onInitializeClient and polled by the tick callback registered right after
     * it.
     */
    private static class_304 openSettingsKey;

    @Override
    public void onInitializeClient() {
        // Must come first: the counts logged below and the detection check both read the lists
        // this fills.
        CalroRenConfig.load();

        int servers = CalroRenConfig.getProtectedServers().size();
        int clients = CalroRenConfig.getBlockedClients().size();
        LOGGER.info("[CalroRen] Loaded {} protected server(s), {} blocked client(s)", servers, clients);

        // Only logged at startup; the actual blocking happens per connection in the INIT callback
        // below.
        String detected = getDetectedHackClient();
        if (detected != null) {
            LOGGER.warn("[CalroRen] Hack client detected: {}! Protected servers will be blocked.", detected);
        }

        // Key code 344 is the right shift key
        openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.calroren.settings",
                class_3675.class_307.field_1668,
                344,
                new class_304.class_11900(class_2960.method_60655(MOD_ID, "settings"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop runs once for each true result from method_1436, opening a new settings
            // screen each time with the current field_1755 as its parent.
            while (openSettingsKey.method_1436()) {
                client.method_1507(new CalroRenScreen(client.field_1755));
            }
        });

        // Runs when the connection enters the play state. Singleplayer has no server info.
        ClientPlayConnectionEvents.INIT.register((handler, client) -> {
            class_642 serverInfo = handler.method_45734();
            // The field_3761 string of the server entry is what shouldBlock compares against the
            // protected list.
            if (serverInfo != null && shouldBlock(serverInfo.field_3761)) {
                // The message names the first enabled loaded id, which is the same id shouldBlock
                // just found.
                handler.method_48296().method_10747(class_2561.method_43470(
                        "§c[CalroRen] Hack client detected: " + getDetectedHackClient() + ". Joining this server is blocked."));
            }
        });
    }

    /**
     * Returns true on the first enabled id that is loaded; disabled ids are already filtered out
     * by getBlockedClients, and an empty list gives false.
     */
    public static boolean isHackClientLoaded() {
        for (String id : CalroRenConfig.getBlockedClients()) {
            if (FabricLoader.getInstance().isModLoaded(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first loaded id in file order, or null when none is, so with several blocked
     * mods loaded only the first is ever named.
     */
    public static String getDetectedHackClient() {
        for (String id : CalroRenConfig.getBlockedClients()) {
            if (FabricLoader.getInstance().isModLoaded(id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Checks if connection to this server should be blocked.
     */
    public static boolean shouldBlock(String serverAddress) {
        // Without a loaded blocked mod no address is blocked, whatever the protected list holds.
        if (!isHackClientLoaded()) return false;

        String address = serverAddress.toLowerCase().trim();
        // Strip port for comparison
        if (address.contains(":")) {
            // Example: " Play.Example.NET:25565" becomes "play.example.net" before matching.
            address = address.substring(0, address.indexOf(":"));
        }

        for (String protectedServer : CalroRenConfig.getProtectedServers()) {
            String target = protectedServer.toLowerCase().trim();
            // The dot prefix lets subdomains match, so "play.example.net" matches "example.net"
            // but "notexample.net" does not.
            if (address.equals(target) || address.endsWith("." + target)) {
                LOGGER.warn("[CalroRen] BLOCKED connection to {} (hack client loaded: {})", serverAddress, getDetectedHackClient());
                return true;
            }
        }
        return false;
    }
}
