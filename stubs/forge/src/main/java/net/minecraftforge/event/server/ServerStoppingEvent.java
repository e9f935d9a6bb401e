/* Stand-in for Forge's ServerStoppingEvent; not that code. */
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
