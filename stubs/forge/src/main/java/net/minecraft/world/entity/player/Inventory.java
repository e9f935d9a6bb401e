/* Stand-in for Minecraft 1.20.1's Inventory: 36 slots, 0-8 the hotbar (SRG names); not that code. */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public ItemStack m_8020_(int slot) { return items[slot]; } // getItem

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
