/*
 * Tests ZoneStore's round trip through zones.yml, how loading skips bad entries, and ZoneIndex's
 * lookup of candidate zones near a position. The store test builds its own plug-in with init and
 * no enable, writing into the same temporary folder as the server.
 */
package com.melvozo.ambientaudio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvozo.ambientaudio.config.ZoneStore;
import com.melvozo.ambientaudio.model.AudioZone;
import com.melvozo.ambientaudio.service.ZoneIndex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.SoundCategory;
import org.junit.jupiter.api.Test;

class ZoneStoreAndIndexTest extends ServerTest {
    @Test
    void whatIsSavedLoadsBackWithEveryField() throws IOException {
        AmbientAudioZonePlugin plugin = new AmbientAudioZonePlugin();
        plugin.init(server, "test", data, Map.of());
        ZoneStore store = new ZoneStore(plugin);
        // Each field has a value away from the default and the name mixes case, so any field that
        // the store drops or swaps would fail the comparison.
        AudioZone zone = new AudioZone("Cave_1", "nether", "ambient.cave", new AudioZone.Point(1.5, 2, -3),
                new AudioZone.Cuboid(-4, 0, -4, 4, 8, 4), 12.5, 0.3F, 1.7F, SoundCategory.WEATHER, false, false, -2);
        store.save(List.of(zone));
        // The map key is the lower-cased name, while the loaded zone still equals the one saved as
        // Cave_1.
        assertEquals(Map.of("cave_1", zone), store.load());
    }

    @Test
    void invalidZonesAreSkippedWithAWarningWhileTheOthersLoad() throws IOException {
        // The YAML anchors and aliases reuse the same points and region across the entries.
        Files.writeString(new File(data, "zones.yml").toPath(), """
                zones:
                  good: {sound: a, origin: &o {x: 0, y: 0, z: 0}, region: &r {min: *o, max: &p {x: 1, y: 1, z: 1}}}
                  nosound: {origin: *o, region: *r}
                  badcategory: {sound: a, origin: *o, region: {min: *o, max: *p, category: loud}}
                  inverted: {sound: a, origin: *o, region: {min: *p, max: *o}}
                """);
        server.output.clear();
        server.dispatch(server.console, "aaz reload");
        server.dispatch(server.console, "aaz list");
        // Each bad entry gives one warning with its cause and loading goes on, so list shows only
        // good.
        assertEquals(List.of(
                "[AmbientAudioZones] WARNING: Skipping invalid zone 'nosound': Missing sound",
                "[AmbientAudioZones] WARNING: Skipping invalid zone 'badcategory': No enum constant org.bukkit.SoundCategory.LOUD",
                "[AmbientAudioZones] WARNING: Skipping invalid zone 'inverted': Cuboid minimum exceeds maximum",
                "console> §aAmbient Audio Zone configuration reloaded.",
                "console> §6Ambient audio zones (§f1§6): §fgood"), server.output);
    }

    @Test
    void indexFindsAZoneFromAnotherChunkWithinItsFadeOnBothSidesOfZero() {
        AudioZone zone = new AudioZone("cave", "world", "a", new AudioZone.Point(0, 0, 0),
                new AudioZone.Cuboid(-8, 0, -8, 8, 10, 8), 20, 1F, 1F, SoundCategory.AMBIENT, true, true, 0);
        ZoneIndex index = new ZoneIndex();
        index.rebuild(List.of(zone));
        // The region spans -8..8 with a fade of 20. Here x and z both lie 19.5 past its edges,
        // inside the fade, and in chunk -2 and chunk 1, which the region itself does not touch.
        assertEquals(List.of(zone), index.candidates(at("world", -27.5, 5, 27.5)));
        // -33 is 25 past the edge at -8, beyond the fade, so nothing is found.
        assertEquals(List.of(), index.candidates(at("world", -33, 5, 0)));
        // Inside the region's coordinates but in another world, nothing is found.
        assertEquals(List.of(), index.candidates(at("nether", 0, 5, 0)));
    }
}
