/*
 * Tests what aaz checks before it changes anything: permissions, zone names and the values passed
 * to edit. It also tests how origin and priority get set. Every check reads the player's chat
 * lines through the ServerTest helpers.
 */
package com.melvozo.ambientaudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandRulesTest extends ServerTest {
    static final String DENIED = "Alex> §cYou do not have permission.";
    /**
     * Order matters: create runs first so edit and delete find the zone, and delete runs last.
     */
    static final List<String> SUBCOMMANDS = List.of("aaz create cave a", "aaz edit cave pitch 2", "aaz list", "aaz reload", "aaz delete cave");

    @Test
    void eachSubcommandNeedsItsPermissionAndAdminGrantsThemAll() {
        select(0, 60, 0, 15, 70, 15);
        // Without any permission, each subcommand is refused first, even though a selection
        // exists.
        for (String line : SUBCOMMANDS) assertEquals(DENIED, run(line).getFirst(), line);
        player.addPermission("ambientaudio.list");
        assertEquals(List.of("Alex> §6Ambient audio zones (§f0§6): §7none"), run("aaz list"));
        player.addPermission("ambientaudio.admin");
        // With admin, each answer is gold or green, never the red of a refusal.
        for (String line : SUBCOMMANDS) assertTrue(run(line).getFirst().matches("Alex> §[a6].*"), line);
    }

    @Test
    void badAndDuplicateNamesAreRefused() {
        zone("cave");
        assertEquals(List.of("Alex> §cNames may use letters, numbers, underscores, and hyphens (max 64)."), run("aaz create cave! a"));
        // CAVE clashes with cave, so existing names are matched ignoring case.
        assertEquals(List.of("Alex> §cA zone with that name already exists."), run("aaz create CAVE a"));
    }

    @Test
    void badValuesAreAnsweredInRedAndChangeNothing() throws Exception {
        zone("cave");
        Path zones = new File(data, "zones.yml").toPath();
        String saved = Files.readString(zones);
        // Each edit covers a different failure: a missing value, an unparsable number or boolean,
        // an unknown category or setting, and an origin with two coordinates.
        for (String edit : List.of("volume", "volume loud", "loop maybe", "category loud", "colour 1", "origin 1 2")) {
            assertTrue(run("aaz edit cave " + edit).getFirst().startsWith("Alex> §c"), edit);
        }
        // Refused edits leave zones.yml exactly as it was.
        assertEquals(saved, Files.readString(zones));
    }

    @Test
    void originTakesThePlayersPositionOrTheGivenOneAndPriorityTheNumber() {
        zone("cave", "origin 1 2 3", "priority 7");
        assertEquals(List.of(1.0, 2.0, 3.0), origin());
        assertEquals(7, zonesYml().getInt("zones.cave.region.priority", 0));
        player.teleport(at("world", 4, 5, 6));
        // Origin with no arguments takes the player's current position, and so does origin here
        // below.
        run("aaz edit cave origin");
        assertEquals(List.of(4.0, 5.0, 6.0), origin());
        player.teleport(at("world", 7, 8, 9));
        run("aaz edit cave origin here");
        assertEquals(List.of(7.0, 8.0, 9.0), origin());
    }

    private List<Double> origin() {
        YamlConfiguration yml = zonesYml();
        return List.of(yml.getDouble("zones.cave.origin.x"), yml.getDouble("zones.cave.origin.y"), yml.getDouble("zones.cave.origin.z"));
    }
}
