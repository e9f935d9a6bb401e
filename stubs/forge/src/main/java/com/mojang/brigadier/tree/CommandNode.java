/* Stand-in for Mojang Brigadier's CommandNode (literal when type is null, else argument); not that code. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Brigadier splits nodes into root, literal and argument subclasses and keeps children behind a
 * getter, not a public map.
 */
public class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> type;
    public final Command<S> command;
    public final CommandNode<S> redirect;
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    public boolean canUse(S source) { return requirement.test(source); }
}
