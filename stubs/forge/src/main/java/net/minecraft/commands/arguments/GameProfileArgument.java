/* Stand-in for Minecraft 1.20.1's GameProfileArgument (names only; SRG names); not that code. */
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); } // gameProfile

    /** getGameProfiles: the profile of an online player or of one seen before. */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        GameProfile p = context.getSource().m_81377_().profileCache.get(context.getArgument(name, String.class).toLowerCase());
        if (p == null) throw new CommandSyntaxException("Unknown player");
        return List.of(p);
    }

    @Override
    public String parse(String word) { return word; }
}
