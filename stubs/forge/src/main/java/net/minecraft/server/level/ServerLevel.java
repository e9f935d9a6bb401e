/* Stand-in for Minecraft 1.20.1's ServerLevel (SRG names); not that code. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Chunks kept loaded by /forceload, as ChunkPos longs. */
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(server, dimension); }

    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Iterable<Entity> m_8583_() { return entities; } // getAllEntities
    public Set<Long> m_8902_() { return forcedChunks; } // getForcedChunks
}
