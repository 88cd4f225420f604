// Stand-in for the server API (Bukkit with Paper's additions): a player online, recording what they are sent in the server's output.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, Entity {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private Location location;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.randomUUID();
        this.location = location;
    }

    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location destination) {
        location = destination;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names given to addPermission count here; there are no operators or permission
        // defaults as in Bukkit.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.output.add(name + "> " + message);
    }

    public void playSound(Entity entity, String sound, SoundCategory category, float volume, float pitch) {
        // The entity argument is ignored and the sound is logged as at player, unlike Paper, which
        // plays it at that entity.
        server.output.add(name + " hears " + sound + " " + category + " " + volume + " " + pitch + " at player");
    }

    public void playSound(Location at, String sound, SoundCategory category, float volume, float pitch) {
        server.output.add(name + " hears " + sound + " " + category + " " + volume + " " + pitch
                + " at " + at.getX() + " " + at.getY() + " " + at.getZ());
    }

    public void stopSound(String sound, SoundCategory category) {
        server.output.add(name + " stops " + sound + " " + category);
    }
}
