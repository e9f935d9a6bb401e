/* Stand-in for Mojang Brigadier's CommandDispatcher (words separated by spaces); not that code. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** Adds the built literal under the root and returns its node. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.put(node.name, node);
        return node;
    }

    /**
     * Walks the words through the tree: a literal child matches its own word, else an argument
     * child parses it; children whose requirement fails are not candidates. A redirect continues
     * with the target's children only while words remain, so input ending on a redirecting node
     * runs that node's own command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children.values())
                if (child.canUse(source) && child.type == null && child.name.equals(words[i])) next = child;
            if (next == null)
                for (CommandNode<S> child : node.children.values())
                    if (child.canUse(source) && child.type != null) {
                        args.put(child.name, child.type.parse(words[i]));
                        next = child;
                        break;
                    }
            if (next == null) throw unknown(words, i);
            node = next.redirect != null && i + 1 < words.length ? next.redirect : next;
        }
        if (node.command == null) throw unknown(words, words.length - 1);
        return node.command.run(new CommandContext<>(source, args));
    }

    private static CommandSyntaxException unknown(String[] words, int at) {
        return new CommandSyntaxException("Unknown or incomplete command at: "
                + String.join(" ", java.util.Arrays.copyOf(words, at + 1)) + "<--[HERE]");
    }
}
