// Stand-in for Minecraft's ScreenTexts (intermediary class_5244); not Mojang's code.
package net.minecraft;

public final class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43470("Done"); // DONE, English text of "gui.done"
}
