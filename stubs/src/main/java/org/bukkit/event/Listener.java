// Stand-in for the server API (Bukkit with Paper's additions): a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
