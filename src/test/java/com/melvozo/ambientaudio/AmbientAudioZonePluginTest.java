package com.melvozo.ambientaudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The commands and playback, through the plug-in as the server stand-in loads it. */
class AmbientAudioZonePluginTest extends ServerTest {
    @Test
    void enableCopiesResourcesAndRegistersTheCommandUnderBothNames() {
        // The data folder starts empty, so enabling reports no zones, and both files checked below
        // must have been written by enable itself.
        assertEquals(List.of("[AmbientAudioZones] INFO: Enabled with 0 configured audio zones."), server.output);
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "zones.yml").isFile());
        player.addPermission("ambientaudio.list");
        assertEquals(run("aaz list"), run("ambientaudio list"));
    }

    @Test
    void enableKeepsAnExistingZonesFile() throws Exception {
        zone("cave");
        String saved = Files.readString(new File(data, "zones.yml").toPath());
        // disable then start builds a new Server and a new player on the same data folder, and the
        // zones file written by create must survive the new enable byte for byte.
        server.disable();
        start();
        assertEquals(saved, Files.readString(new File(data, "zones.yml").toPath()));
        assertTrue(server.output.contains("[AmbientAudioZones] INFO: Enabled with 1 configured audio zones."));
    }

    @Test
    void playbackPlaysInsideAndStopsAfterLeaving() {
        zone("cave");
        // The player stands at 0 64 0, inside blocks 0..15, so the first ticks start the sound.
        assertEquals(List.of(STOPS, HEARS), tick(10));
        // 100 64 100 lies far outside the region, so the sound stops within 200 ticks.
        assertEquals(List.of(STOPS), moveAndTick(100, 64, 100, 200));
    }

    @Test
    void createSavesTheSelectionAndTheOrigin() {
        player.teleport(at("world", 3.5, 64, -2));
        zone("cave");
        YamlConfiguration yml = zonesYml();
        assertEquals("ambient.cave", yml.getString("zones.cave.sound"));
        // The region is the selection 0..15, 60..70, 0..15 with each maximum widened by one, which
        // gives 16, 71 and 16. The origin is the player's exact position at create, 3.5 64 -2.
        assertEquals(List.of(0.0, 60.0, 0.0, 16.0, 71.0, 16.0, 3.5, 64.0, -2.0), List.of(
                yml.getDouble("zones.cave.region.min.x"), yml.getDouble("zones.cave.region.min.y"), yml.getDouble("zones.cave.region.min.z"),
                yml.getDouble("zones.cave.region.max.x"), yml.getDouble("zones.cave.region.max.y"), yml.getDouble("zones.cave.region.max.z"),
                yml.getDouble("zones.cave.origin.x"), yml.getDouble("zones.cave.origin.y"), yml.getDouble("zones.cave.origin.z")));
    }

    @Test
    void createAndEditRegionNeedACompleteSelection() {
        player.addPermission("ambientaudio.admin");
        String refusal = "Alex> §cMake a complete WorldEdit cuboid selection first.";
        // No selection exists yet, so the session throws and create is refused.
        assertEquals(List.of(refusal), run("aaz create cave ambient.cave"));
        select(0, 60, 0, 15, 70, 15);
        run("aaz create cave ambient.cave");
        select(-5, 0, -5, -1, 10, -1);
        run("aaz edit cave region");
        // The new selection, blocks -5..-1 and 0..10, is saved as -5 to 0 and 0 to 11.
        assertEquals(-5.0, zonesYml().getDouble("zones.cave.region.min.x"));
        assertEquals(11.0, zonesYml().getDouble("zones.cave.region.max.y"));
    }

    @Test
    void editSavesTheSettingAndRestartsPlayback() {
        zone("cave");
        tick(10);
        // The edit stops the running sound at once, and the next ticks start it again at the new
        // volume.
        assertEquals(List.of(STOPS, "Alex> §aUpdated §fcave§a: volume."), run("aaz edit cave volume 0.5"));
        // The setting is saved under the zone's region section, as this key shows.
        assertEquals(0.5, zonesYml().getDouble("zones.cave.region.volume"));
        assertEquals(List.of(STOPS, "Alex hears ambient.cave AMBIENT 0.5 1.0 at player"), tick(10));
    }

    @Test
    void deleteRemovesTheZone() {
        zone("cave");
        // Both remove and delete are accepted, and the second one finds no zone left.
        assertEquals(List.of("Alex> §aDeleted zone §fcave§a."), run("aaz remove cave"));
        assertNull(zonesYml().getConfigurationSection("zones.cave"));
        assertEquals(List.of("Alex> §cNo zone named 'cave'."), run("aaz delete cave"));
    }

    @Test
    void listShowsTheSortedNamesAndTheirCount() {
        zone("b");
        zone("a");
        // Names are sorted, so a comes first although b was made first.
        assertEquals(List.of("Alex> §6Ambient audio zones (§f2§6): §fa§7, §fb"), run("aaz list"));
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        zone("cave");
        tick(10);
        // The file is replaced with no zones from outside the plug-in, so only reload can pick up
        // the change.
        Files.writeString(new File(data, "zones.yml").toPath(), "zones: {}\n");
        // Reload stops the sound that was playing before it reads the files again.
        assertEquals(List.of(STOPS, "Alex> §aAmbient Audio Zone configuration reloaded."), run("aaz reload"));
        assertEquals(List.of("Alex> §6Ambient audio zones (§f0§6): §7none"), run("aaz list"));
    }

    @Test
    void helpAnswersNoOrAnUnknownSubcommand() {
        List<String> help = run("aaz");
        // An unknown subcommand answers with the same three help lines as a bare aaz.
        assertEquals(3, help.size());
        assertEquals(help, run("aaz fly"));
    }

    @Test
    void tabCompletesSubcommandsZonesSettingsAndCategories() {
        zone("cave");
        // The trailing space asks for the next word; subcommands come sorted, and remove, though
        // accepted, is not offered.
        assertEquals(List.of("create", "delete", "edit", "list", "reload"), server.tabComplete(player, "aaz "));
        assertEquals(List.of("cave"), server.tabComplete(player, "aaz edit c"));
        assertEquals(List.of("pitch", "priority"), server.tabComplete(player, "aaz edit cave p"));
        // The lower-case am matches AMBIENT, so the category filter ignores case.
        assertEquals(List.of("AMBIENT"), server.tabComplete(player, "aaz edit cave category am"));
    }

    @Test
    void quitDropsThePlayersPlayback() {
        zone("cave");
        tick(10);
        // Quitting drops the player's playback, so after rejoining the sound starts afresh with a
        // stop then a play.
        server.quit(player);
        server.join(player);
        assertEquals(List.of(STOPS, HEARS), tick(10));
    }

    @Test
    void disableStopsTheTaskAndTheSounds() {
        zone("cave");
        tick(10);
        server.output.clear();
        // Disabling stops the playing sound once and cancels the task, so later ticks print
        // nothing.
        server.disable();
        assertEquals(List.of(STOPS), server.output);
        assertEquals(List.of(), tick(100));
    }
}
