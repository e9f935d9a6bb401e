// Stand-in for Minecraft's KeyBinding (intermediary class_304); not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    /**
     * Stores only the code; Minecraft also stores name, type, category.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() { // wasPressed
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public static void onKeyPressed(int code) {
        for (class_304 key : ALL) if (key.code == code) key.timesPressed++;
    }

    public record class_11900(class_2960 comp_4879) {} // Category(Identifier id)
}
