/* Stand-in for Minecraft 1.20.1's ShulkerBoxBlock; not that code. */
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(String name) { super(name); }
}
