/* Stand-in for Minecraft 1.20.1's ItemStack (SRG names); not that code. */
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_150930_(Item i) { return count > 0 && item == i; } // is
}
