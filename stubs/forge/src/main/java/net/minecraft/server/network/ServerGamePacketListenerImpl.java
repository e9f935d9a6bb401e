/* Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl, with the client's view of blocks (SRG names); not that code. */
package net.minecraft.server.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    /** The client's view: positions where it shows another block than its level holds. */
    public final Map<BlockPos, BlockState> clientView = new HashMap<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** send: a block update changes what this client shows at that position. */
    public void m_9829_(Packet<?> packet) {
        if (!(packet instanceof ClientboundBlockUpdatePacket u)) return;
        if (player.m_9236_().m_8055_(u.pos()) == u.state()) clientView.remove(u.pos());
        else clientView.put(u.pos(), u.state());
    }

    /** teleport: the client accepts the new position and facing. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.setPos(x, y, z);
        player.setRot(yaw, pitch);
        player.settle(false, false);
        MinecraftServer.show(String.format("%s teleported by the server to %.2f %.2f %.2f", player.m_36316_().getName(), x, y, z));
    }

    public void m_9942_(Component reason) { player.m_20194_().m_6846_().remove(player, reason.getString()); } // disconnect
}
