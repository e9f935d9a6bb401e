/* Stand-in for Minecraft 1.20.1's Item; not that code. */
package net.minecraft.world.item;

public class Item {
}
