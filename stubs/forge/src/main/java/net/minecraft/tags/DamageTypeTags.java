/* Stand-in for Minecraft 1.20.1's DamageTypeTags (SRG names); not that code. */
package net.minecraft.tags;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey f_268415_ = new TagKey("minecraft:is_explosion"); // IS_EXPLOSION
}
