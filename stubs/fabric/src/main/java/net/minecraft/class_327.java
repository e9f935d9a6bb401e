// Stand-in for Minecraft's TextRenderer (intermediary class_327), without glyphs; not Mojang's code.
package net.minecraft;

public class class_327 {}
