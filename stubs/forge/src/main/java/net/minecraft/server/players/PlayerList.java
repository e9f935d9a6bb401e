/* Stand-in for Minecraft 1.20.1's PlayerList (SRG names); not that code. */
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final UserBanList bans = new UserBanList();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers
    public boolean m_11303_(GameProfile p) { return ops.contains(p.getId()); } // isOp
    public UserBanList m_11295_() { return bans; } // getBans

    public void setOp(GameProfile p, boolean op) {
        if (op) ops.add(p.getId()); else ops.remove(p.getId());
    }

    /** The player leaves the game: off the list and out of its level, then PlayerLoggedOutEvent. */
    public void remove(ServerPlayer p, String reason) {
        if (!players.remove(p)) return;
        p.m_8127_();
        p.m_9236_().removeEntity(p);
        MinecraftServer.show(p.m_36316_().getName() + " lost connection: " + reason);
        server.bus.accept(new PlayerEvent.PlayerLoggedOutEvent(p));
    }
}
