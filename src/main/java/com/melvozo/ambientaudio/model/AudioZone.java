/*
 * Immutable description of one positional ambient sound: where it sounds from, the box it covers,
 * and how far beyond that box it stays audible. The compact constructors reject nulls, negative
 * sound values and inverted boxes, so any zone that exists has already passed these checks.
 */
package com.melvozo.ambientaudio.model;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.World;

public record AudioZone(
        String name,
        String worldName,
        String sound,
        Point origin,
        Cuboid region,
        double fadeDistance,
        float volume,
        float pitch,
        SoundCategory category,
        boolean loop,
        boolean enabled,
        int priority) {

    public AudioZone {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(worldName, "worldName");
        Objects.requireNonNull(sound, "sound");
        Objects.requireNonNull(origin, "origin");
        Objects.requireNonNull(region, "region");
        Objects.requireNonNull(category, "category");
        if (fadeDistance < 0 || volume < 0 || pitch < 0) {
            throw new IllegalArgumentException("Sound values cannot be negative");
        }
    }

    public boolean belongsTo(World world) {
        return world.getName().equals(worldName);
    }

    /**
     * Combines the stored origin with whatever world is passed in; it does not check that the
     * world matches worldName.
     */
    public Location originLocation(World world) {
        return new Location(world, origin.x(), origin.y(), origin.z());
    }

    /**
     * Serves as the lookup key in the store, the service and playback tracking, which makes zone
     * names case-insensitive.
     */
    public String normalizedName() {
        return name.toLowerCase(Locale.ROOT);
    }

    public double distanceToAudibleAreaSquared(Location location) {
        return region.distanceSquared(location.getX(), location.getY(), location.getZ());
    }

    /**
     * Compares squared values to avoid a square root. A location inside the box has distance 0, so
     * it is audible even when fadeDistance is 0.
     */
    public boolean isAudible(Location location) {
        return belongsTo(location.getWorld())
                && distanceToAudibleAreaSquared(location) <= fadeDistance * fadeDistance;
    }

    public record Point(double x, double y, double z) {
    }

    public record Cuboid(
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ) {
        public Cuboid {
            if (minX > maxX || minY > maxY || minZ > maxZ) {
                throw new IllegalArgumentException("Cuboid minimum exceeds maximum");
            }
        }

        /**
         * Clamps the point to the box on each axis and sums the squared gaps. For a box from
         * (0,0,0) to (10,5,10) and a point at (13,2,14): dx is 3, dy is 0, dz is 4, so the result
         * is 25, which is 5 blocks.
         */
        public double distanceSquared(double x, double y, double z) {
            double dx = delta(x, minX, maxX);
            double dy = delta(y, minY, maxY);
            double dz = delta(z, minZ, maxZ);
            return dx * dx + dy * dy + dz * dz;
        }

        // Distance along one axis to the [min, max] interval, zero when inside.
        private static double delta(double value, double min, double max) {
            return value < min ? min - value : value > max ? value - max : 0.0;
        }
    }
}
