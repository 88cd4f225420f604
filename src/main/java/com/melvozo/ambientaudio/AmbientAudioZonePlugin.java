/*
 * Enables the plugin by writing default config and zones.yml, wiring one shared PlaybackService
 * into a ZoneService, loading the zones, and attaching one command handler as both executor and
 * tab completer. That same PlaybackService is told when a player quits and is shut down on
 * disable.
 */
package com.melvozo.ambientaudio;

import com.melvozo.ambientaudio.command.AmbientAudioCommand;
import com.melvozo.ambientaudio.service.PlaybackService;
import com.melvozo.ambientaudio.service.ZoneService;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class AmbientAudioZonePlugin extends JavaPlugin implements Listener {
    private PlaybackService playback;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Passing false leaves an existing zones.yml untouched, so server edits survive restarts.
        saveResource("zones.yml", false);
        playback = new PlaybackService(this);
        ZoneService zones = new ZoneService(this, playback);
        // Zones load before the command is registered, so the startup count below reflects them.
        zones.reload();
        AmbientAudioCommand handler = new AmbientAudioCommand(zones);
        PluginCommand command = getCommand("ambientaudio");
        if (command == null) throw new IllegalStateException("ambientaudio command is missing from plugin.yml");
        command.setExecutor(handler);
        command.setTabCompleter(handler);
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("Enabled with " + zones.all().size() + " configured audio zones.");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // playback stays null if enabling failed before it was built.
        if (playback != null) playback.forget(event.getPlayer().getUniqueId());
    }

    @Override
    public void onDisable() {
        if (playback != null) playback.shutdown();
    }
}
