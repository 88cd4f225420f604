// Stand-in for the server API (Bukkit with Paper's additions): a command, as handed to its executor.
package org.bukkit.command;

public abstract class Command {
}
