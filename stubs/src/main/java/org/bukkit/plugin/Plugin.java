// Stand-in for the server API (Bukkit with Paper's additions): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
