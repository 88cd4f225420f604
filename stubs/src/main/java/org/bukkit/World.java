// Stand-in for the server API (Bukkit with Paper's additions): a world known by its name.
package org.bukkit;

public interface World {
    String getName();
}
