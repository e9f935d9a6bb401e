/* Stand-in for Minecraft 1.20.1's Items (SRG names): the item the mod names; not that code. */
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    public static final Item f_42747_ = new Item(); // TOTEM_OF_UNDYING
}
