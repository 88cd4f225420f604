/*
 * Converts zone definitions between the zones.yml file in the plugin's data folder and AudioZone
 * records. load reads each entry under the zones section, checks the required sections and sound,
 * fills defaults for optional values, and keys the result by lowercased name. save writes a
 * complete new file from a collection. Optional playback settings such as volume and priority sit
 * under the region section in both directions, so a file written by save is read back with the
 * same layout.
 */
package com.melvozo.ambientaudio.config;

import com.melvozo.ambientaudio.model.AudioZone;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.SoundCategory;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ZoneStore {
    private final JavaPlugin plugin;
    /**
     * Fixed at construction; load and save both use this one path.
     */
    private final File file;

    public ZoneStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "zones.yml");
    }

    public Map<String, AudioZone> load() {
        // A missing file gives an empty configuration here, so load then returns an empty map
        // instead of failing.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        Map<String, AudioZone> result = new HashMap<>();
        ConfigurationSection root = yaml.getConfigurationSection("zones");
        if (root == null) return result;

        // Each zone is parsed inside its own try block, so one bad entry drops only that zone.
        for (String key : root.getKeys(false)) {
            try {
                ConfigurationSection section = root.getConfigurationSection(key);
                if (section == null) continue;
                // A missing section throws here, but a missing coordinate inside one does not,
                // because getDouble falls back to 0.0.
                ConfigurationSection origin = required(section, "origin");
                ConfigurationSection region = required(section, "region");
                ConfigurationSection min = required(region, "min");
                ConfigurationSection max = required(region, "max");
                // Bad values also surface as runtime exceptions: an unknown category name from
                // SoundCategory.valueOf, a negative fade, volume or pitch, or a min corner above
                // the max corner on any axis.
                AudioZone zone = new AudioZone(
                        key,
                        section.getString("world", "world"),
                        requiredString(section, "sound"),
                        new AudioZone.Point(origin.getDouble("x"), origin.getDouble("y"), origin.getDouble("z")),
                        new AudioZone.Cuboid(
                                min.getDouble("x"), min.getDouble("y"), min.getDouble("z"),
                                max.getDouble("x"), max.getDouble("y"), max.getDouble("z")),
                        region.getDouble("fade-distance", 32.0),
                        (float) region.getDouble("volume", 1.0),
                        (float) region.getDouble("pitch", 1.0),
                        SoundCategory.valueOf(region.getString("category", "AMBIENT").toUpperCase(Locale.ROOT)),
                        region.getBoolean("loop", true),
                        section.getBoolean("enabled", true),
                        region.getInt("priority", 0));
                // Keys that differ only in case collapse into one entry, and the one read last
                // wins.
                result.put(zone.normalizedName(), zone);
            } catch (RuntimeException ex) {
                // The exception message, such as "Missing origin", tells which part was absent.
                plugin.getLogger().warning("Skipping invalid zone '" + key + "': " + ex.getMessage());
            }
        }
        return result;
    }

    public void save(Collection<AudioZone> zones) throws IOException {
        // Starts from an empty configuration and saves over the file, so a zone left out of the
        // collection is dropped from disk.
        YamlConfiguration yaml = new YamlConfiguration();
        for (AudioZone z : zones) {
            // Uses the name as given, not lowercased, so its spelling survives a save and load.
            String prefix = "zones." + z.name() + ".";
            yaml.set(prefix + "world", z.worldName());
            yaml.set(prefix + "sound", z.sound());
            setPoint(yaml, prefix + "origin", z.origin());
            setPoint(yaml, prefix + "region.min", new AudioZone.Point(
                    z.region().minX(), z.region().minY(), z.region().minZ()));
            setPoint(yaml, prefix + "region.max", new AudioZone.Point(
                    z.region().maxX(), z.region().maxY(), z.region().maxZ()));
            yaml.set(prefix + "region.fade-distance", z.fadeDistance());
            yaml.set(prefix + "region.volume", z.volume());
            yaml.set(prefix + "region.pitch", z.pitch());
            yaml.set(prefix + "region.category", z.category().name());
            yaml.set(prefix + "region.loop", z.loop());
            yaml.set(prefix + "region.priority", z.priority());
            yaml.set(prefix + "enabled", z.enabled());
        }
        yaml.save(file);
    }

    private static void setPoint(YamlConfiguration yaml, String path, AudioZone.Point point) {
        yaml.set(path + ".x", point.x());
        yaml.set(path + ".y", point.y());
        yaml.set(path + ".z", point.z());
    }

    /**
     * Returns the named subsection or throws, and load turns the throw into a skipped zone.
     */
    private static ConfigurationSection required(ConfigurationSection parent, String path) {
        ConfigurationSection result = parent.getConfigurationSection(path);
        if (result == null) {
            throw new IllegalArgumentException("Missing " + path);
        }
        return result;
    }

    private static String requiredString(ConfigurationSection section, String path) {
        String result = section.getString(path);
        // A blank sound string counts as missing, the same as an absent key.
        if (result == null || result.isBlank()) {
            throw new IllegalArgumentException("Missing " + path);
        }
        return result;
    }
}
