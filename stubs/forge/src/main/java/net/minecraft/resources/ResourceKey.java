/* Stand-in for Minecraft 1.20.1's ResourceKey (SRG names); not that code. */
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_135782_() { return location; } // location

    @Override
    public String toString() { return location.toString(); }
}
