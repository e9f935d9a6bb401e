// Stand-in for Minecraft's MutableText (intermediary class_5250); not Mojang's code.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;
    private Integer color;

    class_5250(String text) { this.text = text; }

    public class_5250 method_54663(int color) { // withColor
        this.color = color & 0xFFFFFF;
        return this;
    }

    @Override
    public String getString() { return text; }

    /**
     * Unlike Minecraft, toString gives quoted text and hex colour.
     */
    @Override
    public String toString() { return '"' + text + '"' + (color == null ? "" : String.format(" #%06X", color)); }
}
