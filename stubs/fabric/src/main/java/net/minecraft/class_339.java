// Stand-in for Minecraft's ClickableWidget (intermediary class_339), base of buttons and text fields; not Mojang's code.
package net.minecraft;

public abstract class class_339 implements class_364 {
    public final int x, y, width, height;
    protected final class_2561 message;
    public boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // There are no active or visible flags here, so any left click inside the bounds counts;
        // Minecraft's widget also requires both.
        if (click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) return false;
        onClick();
        return true;
    }

    protected void onClick() {}

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta); // render

    protected String bounds() { return x + "," + y + " " + width + "x" + height; }
}
