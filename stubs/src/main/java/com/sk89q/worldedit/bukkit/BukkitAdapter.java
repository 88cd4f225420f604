// Stand-in for WorldEdit: turns a server player into WorldEdit's.
package com.sk89q.worldedit.bukkit;

import org.bukkit.entity.Player;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static BukkitPlayer adapt(Player player) {
        return new BukkitPlayer(player);
    }
}
