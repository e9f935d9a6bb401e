/* Stand-in for Minecraft 1.20.1's AbstractContainerMenu (an open inventory or container screen); not that code. */
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
