/* Stand-in for Minecraft 1.20.1's network Packet; not that code. */
package net.minecraft.network.protocol;

public interface Packet<T> {
}
