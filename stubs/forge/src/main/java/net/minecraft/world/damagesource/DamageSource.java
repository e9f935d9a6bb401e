/* Stand-in for Minecraft 1.20.1's DamageSource (SRG names); not that code. */
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class DamageSource {
    private final Set<TagKey> tags;

    public DamageSource(TagKey... tags) { this.tags = Set.of(tags); }

    public boolean m_269533_(TagKey tag) { return tags.contains(tag); } // is
}
