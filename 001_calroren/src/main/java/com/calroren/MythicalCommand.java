/*
 * Builds the admin command tree when commands are registered and binds each branch to one static
 * handler below. Handlers read per-player data through ViolationManager and Punishments, call
 * PerformanceMonitor for the lag tools, or flip static fields on ACConfig directly, so each toggle
 * changes the shared in-memory setting at once. Each handler returns 1 when it runs, except obf,
 * which returns 0 for an unknown target.
 */
package com.calroren;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Admin commands: /mythicalac <info|history|top|lag|pardon|check|obfuscation> (alias /mac); no arguments shows status. */
@Mod.EventBusSubscriber(modid = CalroRen.MODID)
public final class MythicalCommand {
    private MythicalCommand() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent e) {
        // The requires predicate sits on the root, so it gates every subcommand. The argument
        // names given here ("player", "target", "name", "state", "what") must match the strings
        // the handlers read back, or the lookup fails at run time.
        var root = Commands.m_82127_("mythicalac").requires(s -> s.m_6761_(2))
            .executes(MythicalCommand::status)
            .then(Commands.m_82127_("info").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(MythicalCommand::info)))
            .then(Commands.m_82127_("history").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(MythicalCommand::history)))
            .then(Commands.m_82127_("top").executes(MythicalCommand::top))
            .then(Commands.m_82127_("lag")
                .executes(MythicalCommand::lagReport)
                .then(Commands.m_82127_("clear").executes(MythicalCommand::lagClear))
                .then(Commands.m_82127_("autolimit").then(Commands.m_82129_("state", StringArgumentType.word()).executes(MythicalCommand::lagAutolimit))))
            .then(Commands.m_82127_("pardon").then(Commands.m_82129_("target", GameProfileArgument.m_94584_()).executes(MythicalCommand::pardon)))
            .then(Commands.m_82127_("check").then(Commands.m_82129_("name", StringArgumentType.word()).then(Commands.m_82129_("state", StringArgumentType.word()).executes(MythicalCommand::check))))
            .then(Commands.m_82127_("obfuscation").then(Commands.m_82129_("what", StringArgumentType.word()).then(Commands.m_82129_("state", StringArgumentType.word()).executes(MythicalCommand::obf))));
        // register returns the built root node, which the short alias then redirects to, so "/mac
        // info X" reaches the same handlers. The alias repeats requires and executes for its own
        // bare invocation.
        var node = e.getDispatcher().register(root);
        e.getDispatcher().register(Commands.m_82127_("mac").requires(s -> s.m_6761_(2)).executes(MythicalCommand::status).redirect(node));
    }

    private static int status(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        // An empty DISABLED_CHECKS prints "none"; otherwise the names are joined with ", ".
        src.m_288197_(() -> Component.m_237113_("§b§lMythical AC §7— checks off: §f" + (ACConfig.DISABLED_CHECKS.isEmpty() ? "none" : String.join(", ", ACConfig.DISABLED_CHECKS))), false);
        src.m_288197_(() -> Component.m_237113_("§7cloaking: fakeores=" + onoff(ACConfig.FAKE_ORES_ENABLED) + " hide=" + onoff(ACConfig.HIDE_REAL_ENABLED) + " decoys=" + onoff(ACConfig.DECOYS_ENABLED)), false);
        src.m_288197_(() -> Component.m_237113_("§8/mac info <player> | pardon <player> | check <name> <on|off> | obfuscation <fakeores|hide|decoys> <on|off>"), false);
        return 1;
    }

    /**
     * Every resolved profile has its Punishments state reset by UUID, and is removed from the list
     * at the next step only when that list holds it. The count includes profiles that were not
     * listed, so pardoning two names where only one was listed reports 2.
     */
    private static int pardon(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        var targets = GameProfileArgument.m_94590_(c, "target");
        var server = c.getSource().m_81377_();
        int n = 0;
        for (var gp : targets) {
            Punishments.reset(gp.getId());
            if (server.m_6846_().m_11295_().m_11406_(gp)) {
                server.m_6846_().m_11295_().m_11393_(gp);
            }
            n++;
        }
        // Copied into an effectively final local because the message lambda cannot capture the
        // changing counter.
        int cn = n;
        c.getSource().m_288197_(() -> Component.m_237113_("§aPardoned §f" + cn + " §aplayer(s) — kick history + ban cleared."), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.m_91474_(c, "player");
        PlayerData d = ViolationManager.data(p);
        StringBuilder vl = new StringBuilder();
        // Only positive values are listed, truncated to int; for example fly=3.7 and speed=0
        // produce "fly=3". When no value is positive the text becomes "clean".
        d.vl.forEach((k, v) -> { if (v > 0) vl.append(k).append('=').append((int) v.doubleValue()).append(' '); });
        int kicks = Punishments.getKicks(p.m_20148_());
        String vlStr = vl.length() == 0 ? "clean" : vl.toString().trim();
        c.getSource().m_288197_(() -> Component.m_237113_("§b" + p.m_36316_().getName() + " §7— flags §f" + d.flagCount + " §7kicks §f" + kicks + " §7vl: §f" + vlStr), false);
        return 1;
    }

    private static int top(CommandContext<CommandSourceStack> c) {
        // The online list is copied so sorting does not reorder the source collection.
        List<ServerPlayer> list = new ArrayList<>(c.getSource().m_81377_().m_6846_().m_11314_());
        // Arguments are swapped (b, a) to sort by descending total. totalVl is recomputed on every
        // comparison, not cached.
        list.sort((a, b) -> Double.compare(totalVl(b), totalVl(a)));
        c.getSource().m_288197_(() -> Component.m_237113_("§b§lMythical AC §7— most flagged:"), false);
        int shown = 0;
        for (ServerPlayer pl : list) {
            double vl = totalVl(pl);
            PlayerData d = ViolationManager.data(pl);
            // Players with no positive total and zero flags are skipped without using up a rank
            // number.
            if (vl <= 0 && d.flagCount == 0) continue;
            shown++;
            // The rank is frozen per line because shown keeps changing after the lambda is
            // created.
            final int rank = shown;
            c.getSource().m_288197_(() -> Component.m_237113_("§7 " + rank + ". §f" + pl.m_36316_().getName() + " §8— §7vl §f" + (int) vl
                + " §7flags §f" + d.flagCount + " §7kicks §f" + Punishments.getKicks(pl.m_20148_())), false);
            // The cap counts only printed players, so at most 10 lines follow the header.
            if (shown >= 10) break;
        }
        if (shown == 0) c.getSource().m_288197_(() -> Component.m_237113_("§7 (nobody flagged)"), false);
        return 1;
    }

    private static int history(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer t = EntityArgument.m_91474_(c, "player");
        PlayerData d = ViolationManager.data(t);
        // The count comes first, then each entry in the collection's iteration order.
        c.getSource().m_288197_(() -> Component.m_237113_("§b" + t.m_36316_().getName() + " §7— recent violations (§f" + d.recentFlags.size() + "§7):"), false);
        if (d.recentFlags.isEmpty()) c.getSource().m_288197_(() -> Component.m_237113_("§7 clean"), false);
        else for (String f : d.recentFlags) c.getSource().m_288197_(() -> Component.m_237113_("§8 • §7" + f), false);
        return 1;
    }

    private static double totalVl(ServerPlayer p) {
        // This is a plain sum of all values, zero or negative ones included. An empty map gives 0.
        double t = 0; for (double v : ViolationManager.data(p).vl.values()) t += v; return t;
    }

    private static int check(CommandContext<CommandSourceStack> c) {
        // The name is lowercased but not validated, so any single word is accepted and stored.
        String name = StringArgumentType.getString(c, "name").toLowerCase();
        boolean on = parse(StringArgumentType.getString(c, "state"));
        // An enabled check is one absent from DISABLED_CHECKS, so "on" removes the name and "off"
        // adds it.
        if (on) ACConfig.DISABLED_CHECKS.remove(name); else ACConfig.DISABLED_CHECKS.add(name);
        c.getSource().m_288197_(() -> Component.m_237113_("§7check §f" + name + " §7→ " + (on ? "§aON" : "§coff")), true);
        return 1;
    }

    private static int obf(CommandContext<CommandSourceStack> c) {
        String what = StringArgumentType.getString(c, "what").toLowerCase();
        boolean on = parse(StringArgumentType.getString(c, "state"));
        // Each setting accepts aliases: "fake" or "ores" set fake ores, and "occlusion" sets hide.
        switch (what) {
            case "fakeores", "fake", "ores" -> ACConfig.FAKE_ORES_ENABLED = on;
            case "hide", "occlusion" -> ACConfig.HIDE_REAL_ENABLED = on;
            case "decoys", "decoy" -> ACConfig.DECOYS_ENABLED = on;
            // An unknown target changes no flag, sends an error and returns 0.
            default -> { c.getSource().m_81352_(Component.m_237113_("§cunknown — use: fakeores | hide | decoys")); return 0; }
        }
        c.getSource().m_288197_(() -> Component.m_237113_("§7cloaking §f" + what + " §7→ " + (on ? "§aON" : "§coff")), true);
        return 1;
    }

    private static boolean parse(String s) {
        // Any other word is false, so a typo turns a feature off rather than failing. For example
        // "ON" and "1" give true, while "2" and "off" give false.
        return s.equalsIgnoreCase("on") || s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
    }

    private static int lagReport(CommandContext<CommandSourceStack> c) {
        // Each string from the report is sent as its own chat line.
        for (String line : PerformanceMonitor.report(c.getSource().m_81377_())) {
            c.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    private static int lagClear(CommandContext<CommandSourceStack> c) {
        // The number shown is whatever clearNow returns.
        int n = PerformanceMonitor.clearNow(c.getSource().m_81377_());
        c.getSource().m_288197_(() -> Component.m_237113_("§7cleared §f" + n + " §7surplus ground items."), true);
        return 1;
    }

    private static int lagAutolimit(CommandContext<CommandSourceStack> c) {
        boolean on = parse(StringArgumentType.getString(c, "state"));
        ACConfig.AUTOLIMIT_ITEMS = on;
        c.getSource().m_288197_(() -> Component.m_237113_("§7auto-clear surplus items → " + (on ? "§aON" : "§coff")), true);
        return 1;
    }

    /**
     * The trailing §7 resets the colour to gray so the text after the value does not inherit green
     * or red.
     */
    private static String onoff(boolean b) { return b ? "§aon§7" : "§coff§7"; }
}
