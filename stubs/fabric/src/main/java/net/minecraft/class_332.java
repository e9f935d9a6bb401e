// Stand-in for Minecraft's DrawContext (intermediary class_332): records each draw instead of rendering; not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> draws = new ArrayList<>();

    void add(String draw) { draws.add(draw); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { // fill
        add(String.format("fill %d,%d-%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { // drawCenteredTextWithShadow
        add(String.format("text centered %d,%d #%08X %s", centerX, y, color, text));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) { // drawTextWithShadow
        add(String.format("text %d,%d #%08X %s", x, y, color, text));
    }
}
