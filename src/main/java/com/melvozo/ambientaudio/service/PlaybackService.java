/*
 * Decides which zone sounds each online player hears, from a repeating task on the main server
 * thread. configure must run first: it stops playing sounds, rebuilds the chunk index, stores the
 * options and replaces the scheduled task. Each tick looks up nearby zones for each player, then
 * starts, restarts or re-sends sounds for the audible ones. Sounds for the rest stop after a grace
 * period. Per-player state lives in the active map.
 */
package com.melvozo.ambientaudio.service;

import com.melvozo.ambientaudio.model.AudioZone;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaybackService {
    private final JavaPlugin plugin;
    private final ZoneIndex index = new ZoneIndex();
    /**
     * Maps player id to lowercased zone name to the sound last sent for it; a player's entry is
     * dropped once it holds no sounds.
     */
    private final Map<UUID, Map<String, ActiveSound>> active = new HashMap<>();
    private boolean blending;
    private boolean followPlayer;
    private long leaveGraceTicks;
    private long loopRestartTicks;
    /**
     * -1 means no task is scheduled.
     */
    private int taskId = -1;

    public PlaybackService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void configure(
            Collection<AudioZone> zones,
            int intervalTicks,
            long leaveGraceTicks,
            boolean blending,
            boolean followPlayer,
            long loopRestartTicks) {
        // Stopping first means sounds that were playing are started again from the new settings on
        // the next tick.
        stopAll();
        index.rebuild(zones);
        this.blending = blending;
        this.leaveGraceTicks = leaveGraceTicks;
        this.followPlayer = followPlayer;
        this.loopRestartTicks = loopRestartTicks;
        // Cancelling the old task keeps a single tick loop running after repeated reconfiguration.
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this::tick, intervalTicks, intervalTicks);
    }

    public void shutdown() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        stopAll();
    }

    private void tick() {
        Bukkit.getOnlinePlayers().forEach(this::update);
    }

    private void update(Player player) {
        long now = Bukkit.getCurrentTick();
        // Stable sort by descending priority: the highest-priority zone comes first, and zones
        // with equal priority keep index order.
        List<AudioZone> audible = index.candidates(player.getLocation()).stream()
                .filter(zone -> zone.isAudible(player.getLocation()))
                .sorted(Comparator.comparingInt(AudioZone::priority).reversed())
                .toList();
        // Without blending only the top-priority zone plays; other zones in range count as not
        // audible and leave through the grace logic.
        if (!blending && !audible.isEmpty()) {
            audible = List.of(audible.getFirst());
        }
        Set<String> desired = audible.stream().map(AudioZone::normalizedName).collect(Collectors.toSet());
        Map<String, ActiveSound> current = active.computeIfAbsent(player.getUniqueId(), unused -> new HashMap<>());

        for (AudioZone zone : audible) {
            ActiveSound sound = current.get(zone.normalizedName());
            float volume = volumeFor(zone, player);
            if (sound == null) {
                play(player, zone, volume);
                // Long.MAX_VALUE in stopAtTick means no stop is pending.
                current.put(zone.normalizedName(),
                        new ActiveSound(zone, Long.MAX_VALUE, now, now, volume));
            } else if (zone.loop() && loopRestartTicks > 0 && now - sound.startedAtTick() >= loopRestartTicks) {
                play(player, zone, volume);
                current.put(zone.normalizedName(),
                        new ActiveSound(zone, Long.MAX_VALUE, now, now, volume));
            } else if (followPlayer && now - sound.lastPacketTick() >= 40L
                    && Math.abs(sound.volume() - volume) >= 0.1F) {
                play(player, zone, volume);
                current.put(zone.normalizedName(),
                        new ActiveSound(zone, Long.MAX_VALUE, sound.startedAtTick(), now, volume));
            }
        }

        // Sounds for zones no longer audible get a grace period before they are stopped.
        Iterator<Map.Entry<String, ActiveSound>> it = current.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ActiveSound> entry = it.next();
            ActiveSound sound = entry.getValue();
            // A zone that becomes audible again within its grace period has its pending stop
            // cancelled and is not replayed.
            if (desired.contains(entry.getKey())) {
                entry.setValue(new ActiveSound(sound.zone(), Long.MAX_VALUE,
                        sound.startedAtTick(), sound.lastPacketTick(), sound.volume()));
            } else if (sound.stopAtTick() == Long.MAX_VALUE) {
                // The first tick out of range only schedules the stop. With a 100-tick grace,
                // leaving at tick 1000 stops the sound on the first check at or after tick 1100.
                entry.setValue(new ActiveSound(sound.zone(), now + leaveGraceTicks,
                        sound.startedAtTick(), sound.lastPacketTick(), sound.volume()));
            } else if (now >= sound.stopAtTick()) {
                player.stopSound(sound.zone().sound(), sound.zone().category());
                it.remove();
            }
        }
        if (current.isEmpty()) {
            active.remove(player.getUniqueId());
        }
    }

    /**
     * Drops tracking only; no stop is sent to the player.
     */
    public void forget(UUID playerId) {
        active.remove(playerId);
    }

    /**
     * Only online players get stop calls, but the state of every player is cleared.
     */
    public void stopAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Map<String, ActiveSound> sounds = active.get(player.getUniqueId());
            if (sounds != null) {
                sounds.values().forEach(sound -> player.stopSound(sound.zone().sound(), sound.zone().category()));
            }
        }
        active.clear();
    }

    private void play(Player player, AudioZone zone, float volume) {
        // Stopping first keeps a replay or a volume refresh from layering over the copy already
        // playing.
        player.stopSound(zone.sound(), zone.category());
        if (followPlayer) {
            // Attached to the player entity, so it uses the faded volume; the other branch places
            // the sound at the zone origin with the zone's own volume.
            player.playSound(player, zone.sound(), zone.category(), volume, zone.pitch());
        } else {
            player.playSound(zone.originLocation(player.getWorld()), zone.sound(), zone.category(),
                    zone.volume(), zone.pitch());
        }
    }

    // Linear fade from full volume at the region edge to silence at the fade distance.
    private float volumeFor(AudioZone zone, Player player) {
        if (!followPlayer) return zone.volume();
        double fade = zone.fadeDistance();
        double distance = Math.sqrt(zone.distanceToAudibleAreaSquared(player.getLocation()));
        // With a fade of 32 and a player 8 blocks outside the box, the multiplier is 1 - 8/32 =
        // 0.75; a fade of 0 gives 1 inside the box and 0 outside it.
        double multiplier = fade == 0.0 ? distance == 0.0 ? 1 : 0 : Math.max(0.0, 1.0 - distance / fade);
        // The result never drops below 0.001.
        return (float) Math.max(0.001, zone.volume() * multiplier);
    }

    private record ActiveSound(
            AudioZone zone,
            long stopAtTick,
            long startedAtTick,
            long lastPacketTick,
            float volume) {
    }
}
