/* Stand-in for Forge's EntityTeleportEvent; not that code. */
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityTeleportEvent extends Event {
    private final Entity entity;

    public EntityTeleportEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    /** Fired by /tp. */
    public static class TeleportCommand extends EntityTeleportEvent {
        /**
         * No target coordinates, unlike Forge's TeleportCommand.
         */
        public TeleportCommand(Entity entity) { super(entity); }
    }
}
