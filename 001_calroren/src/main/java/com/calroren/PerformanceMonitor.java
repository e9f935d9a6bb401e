/*
 * Every few seconds of server ticks, scan walks each level's entities, buckets them per chunk,
 * raises spike and low-TPS alerts, ranks watched chunks and trims surplus ground items. Entity
 * counts from one scan are kept in prevEntity so the next scan can compare against them, and
 * hopper counts are cached in hopperSpots between scans. The published topEntities and topItems
 * lists, plus hopperSpots, feed report and clearNow, so those two have nothing ranked until a
 * first scan has run. All state is static and updated from the server tick handler.
 */
package com.calroren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Whole-server lag monitor. Once every few seconds it counts the entities of every world per chunk and:
 *  • finds entity-heavy chunks and sudden entity spikes,
 *  • finds item clusters,
 *  • finds hopper-heavy chunks near players and in forced chunks,
 *  • ranks the worst chunks and pins each one to the nearest player.
 * It also clears surplus ground items past a configurable cap.
 */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class PerformanceMonitor {
    private PerformanceMonitor() {}

    /**
     * One chunk's tally for a single scan; counters start at zero and near stays "?" unless a
     * spike, the watch threshold or a hopper hit fills it in.
     */
    public static final class Spot {
        public final String world;
        public final int cx, cz;
        public int entities, items, mobs, hoppers;
        public String near = "?";
        Spot(String world, int cx, int cz) { this.world = world; this.cx = cx; this.cz = cz; }
        /**
         * Prints the block at the chunk centre: chunk -3 spans blocks -48 to -33, so this gives
         * -40; chunk 0 gives 8.
         */
        String coords() { return world + " " + (cx * 16 + 8) + "," + (cz * 16 + 8); }
    }

    /**
     * Counts END-phase ticks only and is reset to zero just before a scan starts.
     */
    private static int tickCounter;
    /**
     * Entries vanish when their chunk holds no entity in a scan, so a chunk that empties and
     * refills is treated as new and cannot raise a spike.
     */
    private static final Map<String, Integer> prevEntity = new HashMap<>();   // "world:cx:cz" -> last entity count
    private static final Map<String, Spot> hopperSpots = new HashMap<>();     // hopper-heavy chunks (by "world:cx:cz")
    private static final Map<String, Long> hopperSeen = new HashMap<>();      // when each spot was last confirmed
    /**
     * Keys are "world:cx:cz" for spike alerts and "__tps__" for the TPS alert; a key's time only
     * moves when an alert is let through.
     */
    private static final Map<String, Long> alertCooldown = new HashMap<>();   // anti-spam per chunk/__tps__
    /**
     * Replaced by reference on each scan rather than edited, and volatile makes the new reference
     * visible to any thread that reads it; each is a subList view of that scan's sorted list.
     */
    private static volatile List<Spot> topEntities = new ArrayList<>();
    private static volatile List<Spot> topItems = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !ACConfig.LAG_MONITOR_ENABLED) return;
        // The period in ticks is the configured seconds times 20 with a floor of 2 seconds: 5
        // gives 100 ticks, while 0 or 1 give 40.
        if (++tickCounter < Math.max(2, ACConfig.LAG_SCAN_SECONDS) * 20) return;
        tickCounter = 0;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Any throwable is logged and dropped so a failed scan never breaks the tick; tickCounter
        // is already zero, so the next attempt waits a full period.
        try { scan(server); } catch (Throwable t) { CalroRen.LOG.warn("[Mythical AC] lag scan error: {}", t.toString()); }
    }

    /**
     * Key format shared by prevEntity, hopperSpots, hopperSeen and alertCooldown; unkey parses it
     * back into a packed chunk long.
     */
    private static String key(String world, int cx, int cz) { return world + ":" + cx + ":" + cz; }

    private static void scan(MinecraftServer server) {
        long now = System.currentTimeMillis();
        List<Spot> entityList = new ArrayList<>();
        List<Spot> overItemLimit = new ArrayList<>();

        // gather per-chunk entity counts from the world's entity list (no chunk loading)
        for (ServerLevel level : server.m_129785_()) {
            String wname = level.m_46472_().m_135782_().toString();
            Map<Long, Spot> byChunk = new HashMap<>();
            for (Entity ent : level.m_8583_()) {
                ChunkPos cp = ent.m_146902_();
                long k = ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_);
                // Keyed by the packed chunk long so the later cleanup can match prevEntity
                // strings, via unkey, against this map.
                Spot s = byChunk.computeIfAbsent(k, kk -> new Spot(wname, cp.f_45578_, cp.f_45579_));
                s.entities++;
                // Items and non-player living entities are counted separately; players count only
                // toward the entity total.
                if (ent instanceof ItemEntity) s.items++;
                else if (ent instanceof LivingEntity && !(ent instanceof Player)) s.mobs++;
            }
            for (Spot s : byChunk.values()) {
                String ck = key(wname, s.cx, s.cz);
                Integer prev = prevEntity.get(ck);
                // A chunk seen for the first time has no prev and cannot spike; with a delta
                // setting of 40, going from 10 to 50 entities alerts, 10 to 49 does not.
                if (prev != null && (s.entities - prev) >= ACConfig.ENTITY_SPIKE_DELTA) {
                    s.near = nearest(level, s.cx, s.cz);
                    alertSpike(server, s, s.entities - prev, now);
                }
                prevEntity.put(ck, s.entities);
                // Only chunks at or above ENTITY_WATCH enter the ranked list, so chunks below it
                // appear in neither top list even if they hold many items.
                if (s.entities >= ACConfig.ENTITY_WATCH) { s.near = nearest(level, s.cx, s.cz); entityList.add(s); }
                // Strictly over the cap; the item count is checked again later against a fresh
                // entity query.
                if (ACConfig.AUTOLIMIT_ITEMS && s.items > ACConfig.MAX_ITEMS_PER_CHUNK) overItemLimit.add(s);
            }
            // forget counts for chunks of this world that no longer hold any entity
            prevEntity.keySet().removeIf(kk -> kk.startsWith(wname + ":") && !byChunk.containsKey(unkey(kk)));

            // hopper-heavy chunks: only inspect block entities in chunks near players + forced chunks
            // (no whole-world scan, never loads).
            scanHoppers(level, wname, now);
        }

        // rank + publish top lists
        entityList.sort((a, b) -> Integer.compare(b.entities, a.entities));
        // The item ranking reuses the watched-chunk list re-sorted by item count, so it only
        // covers chunks that passed ENTITY_WATCH.
        List<Spot> items = new ArrayList<>(entityList); items.sort((a, b) -> Integer.compare(b.items, a.items));
        // Top ten of each; both lists are views over lists built in this scan.
        topEntities = entityList.subList(0, Math.min(10, entityList.size()));
        topItems = items.subList(0, Math.min(10, items.size()));

        // low-TPS alert: blame the single worst chunk
        float mspt = server.m_129903_();
        // Derived from average milliseconds per tick and capped at 20: 80 ms gives 12.5, and 40 ms
        // gives 20.
        double tps = mspt <= 50f ? 20.0 : 1000.0 / mspt;
        // At most one low-TPS alert per 60 seconds; the blamed chunk is simply the one with the
        // most entities, not a measured cost.
        if (tps < ACConfig.TPS_ALERT && cooldownOk("__tps__", now, 60_000)) {
            Spot worst = topEntities.isEmpty() ? null : topEntities.get(0);
            String where = worst == null ? "no single hotspot" : worst.coords() + " (" + worst.entities + " entities, near " + worst.near + ")";
            broadcast(server, "§8[§cMythical AC§8] §eLow TPS §f" + String.format("%.1f", tps) + " §7— worst chunk: §f" + where);
            CalroRen.LOG.warn("[Mythical AC] Low TPS {} — worst: {}", String.format("%.1f", tps), where);
        }

        // auto-clear surplus items in over-cap chunks
        if (!overItemLimit.isEmpty()) autoClearItems(server, overItemLimit);
    }

    /** Find hopper-heavy chunks near players (or force-loaded) and cache them as lag spots. */
    private static void scanHoppers(ServerLevel level, String wname, long now) {
        // A set, so chunks shared by nearby players or also forced are inspected once; radius 2
        // gives a 5 by 5 square, 25 chunks per player.
        Set<Long> toScan = new HashSet<>();
        int r = ACConfig.HOPPER_SCAN_RADIUS;
        for (ServerPlayer sp : level.m_6907_()) {
            int pcx = sp.m_146902_().f_45578_, pcz = sp.m_146902_().f_45579_;
            for (int cx = pcx - r; cx <= pcx + r; cx++)
                for (int cz = pcz - r; cz <= pcz + r; cz++)
                    toScan.add(ChunkPos.m_45589_(cx, cz));
        }
        for (long fk : level.m_8902_()) toScan.add(fk); // forced chunks

        for (long fk : toScan) {
            int cx = ChunkPos.m_45592_(fk), cz = ChunkPos.m_45602_(fk);
            ChunkAccess ca = level.m_6522_(cx, cz, ChunkStatus.f_62326_, false); // FULL chunk or null (never loads)
            // Skips any chunk that is not available as a full LevelChunk at this moment.
            if (!(ca instanceof LevelChunk chunk)) continue;
            int hoppers = 0;
            for (BlockEntity be : chunk.m_62954_().values()) if (be instanceof HopperBlockEntity) hoppers++;
            String ck = key(wname, cx, cz);
            // Below the threshold an earlier entry is dropped at once, so a chunk that loses
            // hoppers leaves the list on the next scan that reaches it.
            if (hoppers >= ACConfig.HOPPER_WATCH) {
                Spot s = new Spot(wname, cx, cz); s.hoppers = hoppers; s.near = nearest(level, cx, cz);
                hopperSpots.put(ck, s); hopperSeen.put(ck, now);
            } else {
                hopperSpots.remove(ck); hopperSeen.remove(ck);
            }
        }
        // drop spots not re-confirmed recently (~3 min) — their chunks unloaded / no longer near a player
        hopperSeen.entrySet().removeIf(en -> now - en.getValue() > 180_000);
        // Keeps hopperSpots keyed exactly like hopperSeen after expiry, so a spot no longer
        // re-scanned disappears about 180 seconds after its last confirmation.
        hopperSpots.keySet().retainAll(hopperSeen.keySet());
    }

    /**
     * Runs after all levels are scanned and queries each listed chunk's full column from the
     * level's minimum to maximum height.
     */
    private static void autoClearItems(MinecraftServer server, List<Spot> chunks) {
        int removed = 0;
        for (Spot s : chunks) {
            ServerLevel level = levelByName(server, s.world);
            // A level not found by its name string is skipped.
            if (level == null) continue;
            AABB box = new AABB(s.cx * 16, level.m_141937_(), s.cz * 16, s.cx * 16 + 16, level.m_151558_(), s.cz * 16 + 16);
            List<ItemEntity> its = level.m_45976_(ItemEntity.class, box);
            // Checked again because this query can return a different count than the scan's tally.
            if (its.size() <= ACConfig.MAX_ITEMS_PER_CHUNK) continue;
            its.sort((a, b) -> Integer.compare(b.f_19797_, a.f_19797_)); // oldest first
            // Removes exactly the surplus from the front of the sorted list: a cap of 200 with 250
            // items removes 50, leaving 200.
            for (int i = 0; i < its.size() - ACConfig.MAX_ITEMS_PER_CHUNK; i++) { its.get(i).m_146870_(); removed++; }
        }
        if (removed > 0) {
            broadcast(server, "§8[§cMythical AC§8] §7auto-cleared §f" + removed + " §7surplus ground items.");
            CalroRen.LOG.info("[Mythical AC] auto-cleared {} surplus ground items.", removed);
        }
    }

    private static ServerLevel levelByName(MinecraftServer server, String name) {
        for (ServerLevel l : server.m_129785_()) if (l.m_46472_().m_135782_().toString().equals(name)) return l;
        return null;
    }

    /**
     * Splits on the last two colons so world names containing colons still parse:
     * "minecraft:overworld:5:-7" gives cx 5 and cz -7.
     */
    private static long unkey(String k) {
        // "world:cx:cz" -> chunk long (used to drop stale prevEntity entries)
        int lastColon = k.lastIndexOf(':'), prevColon = k.lastIndexOf(':', lastColon - 1);
        int cx = Integer.parseInt(k.substring(prevColon + 1, lastColon));
        int cz = Integer.parseInt(k.substring(lastColon + 1));
        return ChunkPos.m_45589_(cx, cz);
    }

    private static void alertSpike(MinecraftServer server, Spot s, int delta, long now) {
        // Each chunk gets at most one spike alert per 30 seconds; a suppressed spike is not logged
        // either.
        if (!cooldownOk(key(s.world, s.cx, s.cz), now, 30_000)) return;
        String msg = "§8[§cMythical AC§8] §6Entity spike §f+" + delta + " §7at §f" + s.coords() + " §7(" + s.entities + " total, near §f" + s.near + "§7) — possible dupe / spam / lag machine.";
        broadcast(server, msg);
        CalroRen.LOG.warn("[Mythical AC] Entity spike +{} at {} ({} total, near {})", delta, s.coords(), s.entities, s.near);
    }

    /**
     * Returns true and stamps now when the key is unseen or its last stamp is at least ms old;
     * otherwise returns false and leaves the stamp, so the window runs from the last alert that
     * went out.
     */
    private static boolean cooldownOk(String key, long now, long ms) {
        Long last = alertCooldown.get(key);
        if (last != null && now - last < ms) return false;
        alertCooldown.put(key, now);
        return true;
    }

    /**
     * Compares squared horizontal distance from the chunk centre and takes the root only for the
     * winner: a player 30 blocks east and 40 north reads as 50m. Height is ignored.
     */
    private static String nearest(ServerLevel level, int cx, int cz) {
        double bx = cx * 16 + 8, bz = cz * 16 + 8;
        double best = Double.MAX_VALUE; String name = null;
        for (ServerPlayer p : level.m_6907_()) {
            double dx = p.m_20185_() - bx, dz = p.m_20189_() - bz;
            double d = dx * dx + dz * dz;
            if (d < best) { best = d; name = p.m_36316_().getName(); }
        }
        // Gives "nobody nearby" when the level has no players.
        return name == null ? "nobody nearby" : name + " (" + (int) Math.sqrt(best) + "m)";
    }

    private static void broadcast(MinecraftServer server, String msg) {
        // With ALERT_STAFF off nothing is sent, while callers still write their log lines.
        if (!ACConfig.ALERT_STAFF) return;
        Component c = Component.m_237113_(msg);
        // One Component is built and sent to each listed player who passes the check with argument
        // 2.
        for (ServerPlayer op : server.m_6846_().m_11314_()) if (op.m_20310_(2)) op.m_213846_(c);
    }

    /** Snapshot text for the performance report. */
    public static List<String> report(MinecraftServer server) {
        List<String> out = new ArrayList<>();
        float mspt = server.m_129903_();
        double tps = mspt <= 50f ? 20.0 : 1000.0 / mspt;
        // Counts every entity in every level on each call, independent of the last scan.
        int totalEnt = 0; for (ServerLevel l : server.m_129785_()) for (Entity ignored : l.m_8583_()) totalEnt++;
        out.add("§b§lMythical AC §7— performance");
        out.add("§7TPS §f" + String.format("%.1f", tps) + "  §7MSPT §f" + String.format("%.1f", mspt) + "  §7entities §f" + totalEnt);
        out.add("§7Top entity chunks:");
        if (topEntities.isEmpty()) out.add("§8  (none above watch)");
        for (Spot s : topEntities.subList(0, Math.min(5, topEntities.size())))
            out.add("§8 • §f" + s.coords() + " §7— §f" + s.entities + " §7ent (§f" + s.items + "§7 items, §f" + s.mobs + "§7 mobs) near §f" + s.near);
        out.add("§7Top item chunks:");
        // Copied so dropping item-free chunks leaves the published list untouched.
        List<Spot> its = new ArrayList<>(topItems); its.removeIf(s -> s.items <= 0);
        if (its.isEmpty()) out.add("§8  (none)");
        for (Spot s : its.subList(0, Math.min(5, its.size())))
            out.add("§8 • §f" + s.coords() + " §7— §f" + s.items + " §7items near §f" + s.near);
        out.add("§7Top hopper chunks:");
        // Sorted here on demand because hopper spots are cached unordered in a map.
        List<Spot> hop = new ArrayList<>(hopperSpots.values()); hop.sort((a, b) -> Integer.compare(b.hoppers, a.hoppers));
        if (hop.isEmpty()) out.add("§8  (none above " + ACConfig.HOPPER_WATCH + ")");
        for (Spot s : hop.subList(0, Math.min(5, hop.size())))
            out.add("§8 • §f" + s.coords() + " §7— §f" + s.hoppers + " §7hoppers near §f" + s.near);
        out.add("§8auto-clear items: " + (ACConfig.AUTOLIMIT_ITEMS ? "§aON" : "§coff") + " §8(cap " + ACConfig.MAX_ITEMS_PER_CHUNK + "/chunk)");
        return out;
    }

    /** Immediate item clear across the current top item chunks. @return removed count. */
    public static int clearNow(MinecraftServer server) {
        int removed = 0;
        // Works on a copy of the last scan's item ranking and applies the same surplus rule as
        // auto-clear, but sends no broadcast.
        for (Spot s : new ArrayList<>(topItems)) {
            ServerLevel level = levelByName(server, s.world);
            if (level == null) continue;
            AABB box = new AABB(s.cx * 16, level.m_141937_(), s.cz * 16, s.cx * 16 + 16, level.m_151558_(), s.cz * 16 + 16);
            List<ItemEntity> its = level.m_45976_(ItemEntity.class, box);
            if (its.size() <= ACConfig.MAX_ITEMS_PER_CHUNK) continue;
            its.sort((a, b) -> Integer.compare(b.f_19797_, a.f_19797_));
            for (int i = 0; i < its.size() - ACConfig.MAX_ITEMS_PER_CHUNK; i++) { its.get(i).m_146870_(); removed++; }
        }
        return removed;
    }
}
