/* Stand-in for Forge's ServerLifecycleHooks; not that code. */
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** The server start sets the running server here. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
