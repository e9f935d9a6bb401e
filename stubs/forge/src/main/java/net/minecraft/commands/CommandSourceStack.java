/* Stand-in for Minecraft 1.20.1's CommandSourceStack: the console (level 4) or a player (SRG names); not that code. */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** player null: the server console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer m_81377_() { return server; } // getServer
    public boolean m_6761_(int level) { return (player == null ? 4 : player.permissionLevel()) >= level; } // hasPermission

    /** sendSuccess: to the source; when broadcast, also to the other ops and, for a player, the console log. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        String text = message.get().getString();
        send(text);
        if (!broadcast) return;
        String name = player == null ? "Server" : player.m_36316_().getName();
        for (ServerPlayer op : server.m_6846_().m_11314_())
            if (op != player && server.m_6846_().m_11303_(op.m_36316_())) op.m_213846_(Component.m_237113_("§7[" + name + ": " + text + "§7]"));
        if (player != null) MinecraftServer.show("[" + name + ": " + text + "]");
    }

    public void m_81352_(Component message) { send("§c" + message.getString()); } // sendFailure

    private void send(String text) {
        if (player == null) MinecraftServer.show(text);
        else player.m_213846_(Component.m_237113_(text));
    }
}
