// Stand-in for Fabric API's ClientTickEvents; not Fabric's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Only END_CLIENT_TICK exists here, unlike Fabric API.
 */
public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(all -> client -> all.forEach(l -> l.onEndTick(client)));

    @FunctionalInterface
    public interface EndTick { void onEndTick(class_310 client); }
}
