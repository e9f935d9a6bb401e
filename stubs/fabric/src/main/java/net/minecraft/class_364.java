// Stand-in for Minecraft's Element (intermediary class_364); not Mojang's code.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) { return false; } // mouseClicked

    default boolean method_25401(double x, double y, double horizontal, double vertical) { return false; } // mouseScrolled
}
