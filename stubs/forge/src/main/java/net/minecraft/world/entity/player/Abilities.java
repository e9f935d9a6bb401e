/* Stand-in for Minecraft 1.20.1's Abilities (SRG names); not that code. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
}
