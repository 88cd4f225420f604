/*
 * Holds the live set of zones, keyed by lowercased name, and keeps the file and playback in step
 * with it. Each change saves the full set through ZoneStore, then reconfigures PlaybackService
 * with the current zones and the playback options from the plugin config.
 */
package com.melvozo.ambientaudio.service;

import com.melvozo.ambientaudio.config.ZoneStore;
import com.melvozo.ambientaudio.model.AudioZone;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ZoneService {
    private final JavaPlugin plugin;
    private final ZoneStore store;
    private final PlaybackService playback;
    private final Map<String, AudioZone> zones = new HashMap<>();

    public ZoneService(JavaPlugin plugin, PlaybackService playback) {
        this.plugin = plugin;
        this.store = new ZoneStore(plugin);
        this.playback = playback;
    }

    public void reload() {
        // Reloaded first, so refreshPlayback reads the new options.
        plugin.reloadConfig();
        zones.clear();
        zones.putAll(store.load());
        refreshPlayback();
    }

    public Collection<AudioZone> all() {
        // Returns a snapshot, so callers cannot change the map through it.
        return List.copyOf(zones.values());
    }

    public AudioZone get(String name) {
        return zones.get(name.toLowerCase(Locale.ROOT));
    }

    public void put(AudioZone zone) throws IOException {
        // Replaces any zone whose name matches when case is ignored.
        zones.put(zone.normalizedName(), zone);
        store.save(zones.values());
        refreshPlayback();
    }

    public AudioZone remove(String name) throws IOException {
        AudioZone removed = zones.remove(name.toLowerCase(Locale.ROOT));
        // Removing an unknown name writes nothing and leaves playback running unchanged.
        if (removed != null) {
            store.save(zones.values());
            refreshPlayback();
        }
        return removed;
    }

    private void refreshPlayback() {
        FileConfiguration config = plugin.getConfig();
        playback.configure(
                zones.values(),
                Math.max(1, config.getInt("playback.check-interval-ticks", 10)),
                Math.max(0L, config.getLong("playback.leave-grace-ticks", 100L)),
                config.getBoolean("playback.blend-overlapping-zones", false),
                config.getBoolean("playback.follow-player", true),
                Math.max(0L, config.getLong("playback.loop-restart-ticks", 2680L)));
    }
}
