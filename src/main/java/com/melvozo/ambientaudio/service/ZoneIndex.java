/*
 * Spatial lookup, per world, from a location to the enabled zones whose region widened by the fade
 * distance touches that location's chunk. rebuild replaces the whole index. candidates may return
 * zones that are still out of range, so callers filter the results further.
 */
package com.melvozo.ambientaudio.service;

import com.melvozo.ambientaudio.model.AudioZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public final class ZoneIndex {
    private final Map<String, Map<Long, List<AudioZone>>> chunksByWorld = new HashMap<>();

    public void rebuild(Collection<AudioZone> zones) {
        // Disabled zones are left out entirely, so they never reach playback.
        chunksByWorld.clear();
        for (AudioZone zone : zones) {
            if (zone.enabled()) {
                index(zone);
            }
        }
    }

    public List<AudioZone> candidates(Location location) {
        Map<Long, List<AudioZone>> chunks = chunksByWorld.get(location.getWorld().getName());
        if (chunks == null) return List.of();
        // Shifting right by 4 rounds toward negative infinity, which matches floorChunk.
        return chunks.getOrDefault(key(location.getBlockX() >> 4, location.getBlockZ() >> 4), List.of());
    }

    private void index(AudioZone zone) {
        AudioZone.Cuboid region = zone.region();
        double fadeDistance = zone.fadeDistance();
        // Only x and z are indexed, since chunks span the full height; the box is widened by the
        // fade distance. For minX 0, maxX 40 and a fade of 32, the range is chunks -2 to 4.
        int minX = floorChunk(region.minX() - fadeDistance);
        int maxX = floorChunk(region.maxX() + fadeDistance);
        int minZ = floorChunk(region.minZ() - fadeDistance);
        int maxZ = floorChunk(region.maxZ() + fadeDistance);
        Map<Long, List<AudioZone>> world = chunksByWorld.computeIfAbsent(zone.worldName(), unused -> new HashMap<>());
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                world.computeIfAbsent(key(x, z), unused -> new ArrayList<>()).add(zone);
            }
        }
    }

    private static int floorChunk(double block) {
        // Math.floor handles negative coordinates: block -1 maps to chunk -1, where a plain cast
        // would give 0.
        return (int) Math.floor(block / 16.0);
    }

    // Packs chunk x into the high and chunk z into the low 32 bits.
    private static long key(int x, int z) {
        // Masking z keeps a negative value from sign-extending into the x bits.
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }
}
