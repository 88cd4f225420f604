// Stand-in for WorldEdit: keeps one session for each player.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.bukkit.BukkitPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SessionManager {
    /**
     * Never saves or expires sessions, unlike WorldEdit.
     */
    private final Map<UUID, LocalSession> sessions = new HashMap<>();

    public LocalSession get(BukkitPlayer owner) {
        return sessions.computeIfAbsent(owner.getUniqueId(), unused -> new LocalSession());
    }
}
