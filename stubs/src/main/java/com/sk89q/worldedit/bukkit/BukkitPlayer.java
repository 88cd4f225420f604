// Stand-in for WorldEdit: a server player as WorldEdit sees them.
package com.sk89q.worldedit.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class BukkitPlayer {
    private final Player player;

    public BukkitPlayer(Player player) {
        this.player = player;
    }

    public UUID getUniqueId() {
        return player.getUniqueId();
    }
}
