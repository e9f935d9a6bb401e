/* Stand-in for Minecraft 1.20.1's UserBanListEntry; not that code. */
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Date;

public class UserBanListEntry {
    private final GameProfile user;
    private final String source, reason;

    /** created and expires are not kept: the mod's bans are permanent. */
    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        this.user = user;
        this.source = source == null ? "(Unknown)" : source;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    public GameProfile getUser() { return user; }
    public String getSource() { return source; }
    public String getReason() { return reason; }
}
