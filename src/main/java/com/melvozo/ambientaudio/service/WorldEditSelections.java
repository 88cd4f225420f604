/*
 * Turns a player's WorldEdit cuboid selection into an AudioZone.Cuboid. It reads the selection
 * from the player's WorldEdit session, then widens the maximum corner by one block on each axis.
 */
package com.melvozo.ambientaudio.service;

import com.melvozo.ambientaudio.model.AudioZone;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

import org.bukkit.entity.Player;

public final class WorldEditSelections {
    private WorldEditSelections() {
    }

    // The selection's blocks are covered whole: a block at x spans x to x + 1.
    public static AudioZone.Cuboid selection(Player player) throws IncompleteRegionException {
        // getSelection throws IncompleteRegionException when the player has no complete selection,
        // and this method passes it on unhandled to its caller.
        Region region = WorldEdit.getInstance().getSessionManager().get(BukkitAdapter.adapt(player)).getSelection();
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        // For blocks 0,60,0 to 15,70,15 this gives 0,60,0 to 16,71,16.
        return new AudioZone.Cuboid(min.x(), min.y(), min.z(), max.x() + 1, max.y() + 1, max.z() + 1);
    }
}
