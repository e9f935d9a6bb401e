/* Stand-in for Minecraft 1.20.1's TagKey; not that code. */
package net.minecraft.tags;

public record TagKey(String name) {
}
