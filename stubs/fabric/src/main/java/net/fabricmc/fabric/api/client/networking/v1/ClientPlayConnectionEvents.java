// Stand-in for Fabric API's ClientPlayConnectionEvents; not Fabric's code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Only INIT exists here, unlike Fabric API.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Init> INIT = new Event<>(all -> (handler, client) -> all.forEach(l -> l.onPlayInit(handler, client)));

    @FunctionalInterface
    public interface Init { void onPlayInit(class_634 handler, class_310 client); }
}
