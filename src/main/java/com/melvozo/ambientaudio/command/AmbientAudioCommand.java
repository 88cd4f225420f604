/*
 * Handles the /aaz command: onCommand picks a subcommand from the first argument, each subcommand
 * checks its own permission, and changes reach ZoneService as whole AudioZone values built from a
 * player's WorldEdit selection, position or parsed arguments. Validation helpers report bad input
 * by throwing IllegalArgumentException, which onCommand turns into a red chat message, while an
 * IOException from saving becomes a stack trace. Tab completion suggests subcommands, zone names,
 * edit settings and sound categories by case-insensitive prefix.
 */
package com.melvozo.ambientaudio.command;

import com.melvozo.ambientaudio.model.AudioZone;
import com.melvozo.ambientaudio.service.WorldEditSelections;
import com.melvozo.ambientaudio.service.ZoneService;
import com.sk89q.worldedit.IncompleteRegionException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class AmbientAudioCommand implements CommandExecutor, TabCompleter {
    private final ZoneService zones;
    public AmbientAudioCommand(ZoneService zones) { this.zones = zones; }

    /**
     * Every path returns true, so the server never prints the plugin.yml usage text; the first
     * word is lowercased, so subcommands ignore case, and unknown ones fall back to help.
     */
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) return help(sender);
        try {
            return switch (args[0].toLowerCase(Locale.ROOT)) {
                case "create" -> create(sender, args);
                case "delete", "remove" -> delete(sender, args);
                case "edit" -> edit(sender, args);
                case "list" -> list(sender);
                case "reload" -> reload(sender);
                default -> help(sender);
            };
        } catch (IllegalArgumentException ex) {
            // Enum lookup failures from the category setting also land here, showing that
            // exception's own message.
            sender.sendMessage("§c" + ex.getMessage());
            return true;
        } catch (IOException ex) {
            sender.sendMessage("§cCould not save zones.yml; see console.");
            ex.printStackTrace();
            return true;
        }
    }

    private boolean create(CommandSender sender, String[] args) throws IOException {
        if (!permission(sender, "ambientaudio.create")) return true;
        // Region and origin come from the sender's WorldEdit selection and position, so only
        // players can create zones.
        if (!(sender instanceof Player player)) return true;
        if (args.length < 3) { sender.sendMessage("§eUsage: /aaz create <name> <sound-id>"); return true; }
        String name = validateName(args[1]);
        // The name is checked before the selection is read, so a duplicate fails even when there
        // is no selection.
        if (zones.get(name) != null) throw new IllegalArgumentException("A zone with that name already exists.");
        AudioZone.Cuboid region = selection(player);
        AudioZone.Point origin = new AudioZone.Point(player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ());
        // New zones start with fade distance 32, volume and pitch 1, the AMBIENT category, loop
        // and enabled on, and priority 0, with the origin at the player's current position.
        zones.put(new AudioZone(name, player.getWorld().getName(), args[2], origin, region, 32D, 1F, 1F, SoundCategory.AMBIENT, true, true, 0));
        sender.sendMessage("§aCreated zone §f" + name + "§a from your WorldEdit selection. Set its origin with /aaz edit " + name + " origin here.");
        return true;
    }

    private boolean delete(CommandSender sender, String[] args) throws IOException {
        // A missing permission and a missing name both end with the usage line.
        if (!permission(sender, "ambientaudio.delete") || args.length < 2) { sender.sendMessage("§eUsage: /aaz delete <name>"); return true; }
        // remove returning null means no zone had that name, which picks the error reply.
        sender.sendMessage(zones.remove(args[1]) == null ? "§cNo zone named '" + args[1] + "'." : "§aDeleted zone §f" + args[1] + "§a.");
        return true;
    }

    private boolean edit(CommandSender sender, String[] args) throws IOException {
        if (!permission(sender, "ambientaudio.edit") || args.length < 3) { sender.sendMessage("§eUsage: /aaz edit <name> <region|origin|sound|fade|volume|pitch|category|loop|enabled|priority> [value]"); return true; }
        AudioZone old = zones.get(args[1]);
        if (old == null) throw new IllegalArgumentException("No zone named '" + args[1] + "'.");
        // Each setting builds a fresh AudioZone from the old one with one field replaced; a parse
        // or missing-value error throws before put, so the stored zone stays as it was.
        AudioZone next = switch (args[2].toLowerCase(Locale.ROOT)) {
            case "region" -> copy(old, null, null, selection(requirePlayer(sender)), null, null, null, null, null, null);
            case "origin" -> {
                Player p = requirePlayer(sender);
                // With no fourth word or the word here, the player's position is used; otherwise
                // three numbers follow, e.g. /aaz edit cave origin 10 64 -3 gives Point(10, 64,
                // -3). requirePlayer runs first, so even the numeric form needs a player.
                AudioZone.Point point = args.length == 3 || args[3].equalsIgnoreCase("here")
                    ? new AudioZone.Point(p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ())
                    : new AudioZone.Point(number(args, 3), number(args, 4), number(args, 5));
                yield copy(old, null, point, null, null, null, null, null, null, null);
            }
            case "sound" -> copy(old, value(args, 3), null, null, null, null, null, null, null, null);
            case "fade", "fade-distance" -> copy(old, null, null, null, number(args, 3), null, null, null, null, null);
            // Values are parsed as double and narrowed, so volume 0.5 becomes 0.5f.
            case "volume" -> copy(old, null, null, null, null, (float) number(args, 3), null, null, null, null);
            case "pitch" -> copy(old, null, null, null, null, null, (float) number(args, 3), null, null, null);
            // The name is uppercased and looked up among SoundCategory constants; an unknown name
            // makes valueOf throw IllegalArgumentException, which onCommand reports.
            case "category" -> copy(old, null, null, null, null, null, null, SoundCategory.valueOf(value(args, 3).toUpperCase(Locale.ROOT)), null, null);
            case "loop" -> copy(old, null, null, null, null, null, null, null, bool(args, 3), null);
            case "enabled" -> copy(old, null, null, null, null, null, null, null, null, bool(args, 3));
            // copy always keeps the old priority, so this case builds the record directly; the int
            // cast truncates, e.g. 2.9 becomes 2.
            case "priority" -> new AudioZone(old.name(), old.worldName(), old.sound(), old.origin(), old.region(), old.fadeDistance(), old.volume(), old.pitch(), old.category(), old.loop(), old.enabled(), (int) number(args, 3));
            default -> throw new IllegalArgumentException("Unknown setting. Use region, origin, sound, fade, volume, pitch, category, loop, enabled, or priority.");
        };
        zones.put(next);
        // The reply can use the old name because no setting changes it.
        sender.sendMessage("§aUpdated §f" + old.name() + "§a: " + args[2].toLowerCase(Locale.ROOT) + ".");
        return true;
    }

    // Null arguments keep the existing zone's value.
    private static AudioZone copy(AudioZone o, String sound, AudioZone.Point origin, AudioZone.Cuboid region, Double fade, Float volume, Float pitch, SoundCategory category, Boolean loop, Boolean enabled) {
        // Name, world and priority always come from o.
        return new AudioZone(o.name(), o.worldName(), sound == null ? o.sound() : sound, origin == null ? o.origin() : origin,
            region == null ? o.region() : region, fade == null ? o.fadeDistance() : fade, volume == null ? o.volume() : volume,
            pitch == null ? o.pitch() : pitch, category == null ? o.category() : category, loop == null ? o.loop() : loop,
            enabled == null ? o.enabled() : enabled, o.priority());
    }

    private boolean list(CommandSender sender) {
        if (!permission(sender, "ambientaudio.list")) return true;
        // Sorting uses String order, so names starting with uppercase letters come before
        // lowercase ones.
        List<AudioZone> list = zones.all().stream().sorted(Comparator.comparing(AudioZone::name)).toList();
        sender.sendMessage("§6Ambient audio zones (§f" + list.size() + "§6): " + (list.isEmpty() ? "§7none" : "§f" + String.join("§7, §f", list.stream().map(AudioZone::name).toList())));
        return true;
    }

    private boolean reload(CommandSender sender) {
        if (!permission(sender, "ambientaudio.reload")) return true;
        zones.reload();
        sender.sendMessage("§aAmbient Audio Zone configuration reloaded.");
        return true;
    }

    private boolean help(CommandSender sender) {
        sender.sendMessage("§6/aaz create <name> <sound-id> §7— selection to zone");
        sender.sendMessage("§6/aaz edit <name> <setting> [value] §7— configure a zone");
        sender.sendMessage("§6/aaz delete <name>, /aaz list, /aaz reload");
        return true;
    }

    private static boolean permission(CommandSender sender, String permission) {
        // ambientaudio.admin grants every subcommand; on denial the sender is told here, so
        // callers only need to return.
        if (sender.hasPermission("ambientaudio.admin") || sender.hasPermission(permission)) return true;
        sender.sendMessage("§cYou do not have permission."); return false;
    }
    /**
     * Allows 1 to 64 ASCII letters, digits, underscores or hyphens; e.g. cave_1 passes, cave.1
     * fails on the dot.
     */
    private static String validateName(String value) { if (!value.matches("[A-Za-z0-9_-]{1,64}")) throw new IllegalArgumentException("Names may use letters, numbers, underscores, and hyphens (max 64)."); return value; }
    /**
     * i indexes the raw args, so value(args, 3) is the word after the setting name.
     */
    private static String value(String[] args, int i) { if (args.length <= i) throw new IllegalArgumentException("Missing value."); return args[i]; }
    /**
     * Parse failures are rethrown as IllegalArgumentException so onCommand shows them to the
     * sender.
     */
    private static double number(String[] args, int i) { try { return Double.parseDouble(value(args, i)); } catch (NumberFormatException ex) { throw new IllegalArgumentException("Expected a number."); } }
    /**
     * Only true or false in any letter case is accepted, so yes or 1 is rejected rather than read
     * as false.
     */
    private static boolean bool(String[] args, int i) { String v = value(args, i); if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) throw new IllegalArgumentException("Expected true or false."); return Boolean.parseBoolean(v); }
    private static Player requirePlayer(CommandSender sender) { if (sender instanceof Player p) return p; throw new IllegalArgumentException("This setting must be run by a player."); }
    /**
     * NoClassDefFoundError is caught because WorldEditSelections cannot load its WorldEdit types
     * when WorldEdit is absent at runtime.
     */
    private static AudioZone.Cuboid selection(Player player) { try { return WorldEditSelections.selection(player); } catch (NoClassDefFoundError ex) { throw new IllegalArgumentException("WorldEdit is not installed."); } catch (IncompleteRegionException ex) { throw new IllegalArgumentException("Make a complete WorldEdit cuboid selection first."); } }

    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args.length counts the word being typed, so length 1 completes the subcommand itself.
        if (args.length == 1) return filter(args[0], List.of("create", "delete", "edit", "list", "reload"));
        if (args.length == 2 && List.of("delete", "edit").contains(args[0].toLowerCase(Locale.ROOT))) return filter(args[1], zones.all().stream().map(AudioZone::name).toList());
        if (args.length == 3 && args[0].equalsIgnoreCase("edit")) return filter(args[2], List.of("region", "origin", "sound", "fade", "volume", "pitch", "category", "loop", "enabled", "priority"));
        // Categories are offered as uppercase enum names; filtering ignores case, so am still
        // matches AMBIENT.
        if (args.length == 4 && args[0].equalsIgnoreCase("edit") && args[2].equalsIgnoreCase("category")) return filter(args[3], Arrays.stream(SoundCategory.values()).map(Enum::name).toList());
        return List.of();
    }
    /**
     * Keeps values that start with the typed text, ignoring case; an empty start matches every
     * value.
     */
    private static List<String> filter(String start, List<String> values) { return values.stream().filter(v -> v.toLowerCase(Locale.ROOT).startsWith(start.toLowerCase(Locale.ROOT))).toList(); }
}
