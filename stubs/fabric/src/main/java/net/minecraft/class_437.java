// Stand-in for Minecraft's Screen (intermediary class_437); not Mojang's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls are not forwarded to children, unlike Minecraft, which passes them to the hovered
 * element.
 */
public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    public int field_22789, field_22790; // width, height
    protected class_327 field_22793; // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { field_22785 = title; }

    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {} // init

    protected <T extends class_364> T method_37063(T child) { // addDrawableChild
        children.add(child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        for (class_364 child : children) if (child instanceof class_339 w) w.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) { // mouseClicked: the child under it takes the click and the focus
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) {
                if (focused instanceof class_339 w) w.focused = false;
                if (child instanceof class_339 w) w.focused = true;
                focused = child;
                return true;
            }
        }
        return false;
    }

    public void method_25419() { field_22787.method_1507(null); } // close

    /**
     * Only Escape (256) closes; Minecraft also honours shouldCloseOnEsc and Tab focus.
     */
    public boolean keyPressed(int key) {
        if (key != 256) return false;
        method_25419();
        return true;
    }

    public class_364 getFocused() { return focused; }

    public class_2561 getTitle() { return field_22785; }
}
