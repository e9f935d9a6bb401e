/* Stand-in for Mojang Brigadier's CommandSyntaxException; not that code. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
