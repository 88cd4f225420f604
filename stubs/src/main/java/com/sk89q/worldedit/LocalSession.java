// Stand-in for WorldEdit: one player's session, holding their selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;

public final class LocalSession {
    private Region selection;

    /** Selects the cuboid between two corner blocks, as the wand's two clicks do in game. */
    public void select(BlockVector3 first, BlockVector3 second) {
        selection = new CuboidRegion(first, second);
    }

    public Region getSelection() throws IncompleteRegionException {
        if (selection == null) throw new IncompleteRegionException();
        return selection;
    }
}
