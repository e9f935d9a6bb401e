/* Stand-in for Minecraft 1.20.1's ServerPlayer (SRG names); not that code. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this); // connection
    public int f_8943_; // latency (ms)
    public String gameMode = "survival";

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override public boolean m_7500_() { return gameMode.equals("creative"); } // isCreative
    @Override public boolean m_5833_() { return gameMode.equals("spectator"); } // isSpectator

    /** Ops have level 4 (the default op-permission-level), everyone else 0. */
    public int permissionLevel() { return m_20194_().m_6846_().m_11303_(m_36316_()) ? 4 : 0; }

    @Override public boolean m_20310_(int level) { return permissionLevel() >= level; } // hasPermissions

    /** sendSystemMessage: shown as this player's chat. */
    public void m_213846_(Component message) {
        MinecraftServer.show("[to " + m_36316_().getName() + "] " + message.getString());
    }
}
