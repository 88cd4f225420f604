package com.melvozo.ambientaudio;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in through the server stand-in, with one player online in world at 0 64 0. */
abstract class ServerTest {
    /**
     * Expected lines for a zone made by zone("cave") with default settings: volume and pitch 1.0,
     * category AMBIENT, played at the player.
     */
    static final String HEARS = "Alex hears ambient.cave AMBIENT 1.0 1.0 at player";
    static final String STOPS = "Alex stops ambient.cave AMBIENT";
    /**
     * JUnit gives each test a new empty folder, and start can be called again in a test to restart
     * on the same folder.
     */
    @TempDir
    File data;
    Server server;
    Player player;

    @BeforeEach
    void start() throws Exception {
        server = new Server(data);
        server.enable();
        player = server.join(new Player(server, "Alex", at("world", 0, 64, 0)));
    }

    Location at(String world, double x, double y, double z) {
        return new Location(server.getWorld(world), x, y, z);
    }

    void select(int x1, int y1, int z1, int x2, int y2, int z2) {
        // This selects through the player's WorldEdit session, the same session
        // WorldEditSelections reads on create.
        WorldEdit.getInstance().getSessionManager().get(BukkitAdapter.adapt(player))
                .select(BlockVector3.at(x1, y1, z1), BlockVector3.at(x2, y2, z2));
    }

    /** An admin makes a zone over blocks 0..15, 60..70, 0..15, origin at 0 64 0. */
    void zone(String name, String... edits) {
        player.addPermission("ambientaudio.admin");
        select(0, 60, 0, 15, 70, 15);
        run("aaz create " + name + " ambient." + name);
        // Each edit runs as its own command and its answer is not checked, so a refused edit
        // passes silently here.
        for (String edit : edits) run("aaz edit " + name + " " + edit);
    }

    List<String> run(String line) {
        server.output.clear();
        server.dispatch(player, line);
        // A copy, so later clears of output leave the returned list intact.
        return List.copyOf(server.output);
    }

    List<String> tick(int ticks) {
        server.output.clear();
        server.tick(ticks);
        return List.copyOf(server.output);
    }

    List<String> moveAndTick(double x, double y, double z, int ticks) {
        player.teleport(at("world", x, y, z));
        return tick(ticks);
    }

    void playback(String setting) throws IOException {
        // This replaces the whole config.yml with the one setting, dropping earlier ones, and the
        // console's reload needs no permission grant.
        Files.writeString(new File(data, "config.yml").toPath(), "playback:\n  " + setting);
        server.dispatch(server.console, "aaz reload");
    }

    YamlConfiguration zonesYml() {
        return YamlConfiguration.loadConfiguration(new File(data, "zones.yml"));
    }
}
