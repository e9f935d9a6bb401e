/* Stand-in for Minecraft 1.20.1's BedBlock; not that code. */
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(String name) { super(name); }
}
