/* Stand-in for Forge's ExplosionEvent and its Detonate; not that code. */
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;

    public ExplosionEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entities;

        /** entities: mutable; listeners may remove the ones the blast should spare. */
        public Detonate(Level level, List<Entity> entities) {
            super(level);
            this.entities = entities;
        }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
