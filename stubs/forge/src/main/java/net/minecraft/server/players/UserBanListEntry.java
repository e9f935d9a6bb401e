/* Stand-in for Minecraft 1.20.1's UserBanListEntry; not that code. */
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Date;

public class UserBanListEntry {
    private final GameProfile user;
    private final Date created, expires;
    private final String source, reason;

    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        this.user = user;
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    public GameProfile getUser() { return user; }
    public String getSource() { return source; }
    public String getReason() { return reason; }
}
