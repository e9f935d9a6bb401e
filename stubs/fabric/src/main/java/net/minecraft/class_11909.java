// Stand-in for Minecraft's Click (intermediary class_11909); its MouseInput is reduced to the button; not Mojang's code.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int buttonInfo) { // x, y
    public int method_74245() { return buttonInfo; } // button
}
