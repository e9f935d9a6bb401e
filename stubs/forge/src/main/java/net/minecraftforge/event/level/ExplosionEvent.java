/* Stand-in for Forge's ExplosionEvent and its Detonate; not that code. */
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entities;

        /** entities: mutable; listeners may remove the ones the blast should spare. */
        public Detonate(List<Entity> entities) { this.entities = entities; }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
