/* Stand-in for Minecraft 1.20.1's UserBanList (SRG names of StoredUserList); not that code. */
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserBanList {
    private final Map<UUID, UserBanListEntry> entries = new LinkedHashMap<>();

    public boolean m_11406_(GameProfile p) { return entries.containsKey(p.getId()); } // isBanned
    public void m_11381_(UserBanListEntry e) { entries.put(e.getUser().getId(), e); } // add
    public void m_11393_(GameProfile p) { entries.remove(p.getId()); } // remove
    public UserBanListEntry get(GameProfile p) { return entries.get(p.getId()); }
}
