// Stand-in for Minecraft's InputUtil (intermediary class_3675); not Mojang's code.
package net.minecraft;

public class class_3675 {
    public enum class_307 { field_1668 } // Type.KEYSYM
}
