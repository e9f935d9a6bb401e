// Stand-in for Minecraft's MinecraftClient (intermediary class_310); not Mojang's code.
package net.minecraft;

public class class_310 {
    public class_437 field_1755; // currentScreen
    public final class_327 textRenderer = new class_327();
    public final int width, height; // scaled window size

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // setScreen: null closes the screen
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }
}
