// Stand-in for the server API (Bukkit with Paper's additions): an example server that loads the
// plug-in on the stand-in, puts one player online and plays the actions read from standard input.
package org.bukkit;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;

public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "data"));
        server.enable();
        Player player = server.join(new Player(server, "Alex", new Location(server.getWorld("world"), 0, 64, 0)));
        print(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; print(server)) {
            String[] words = line.trim().split(" +");
            String rest = line.substring(line.indexOf(' ') + 1);
            try {
                switch (words[0]) {
                    case "console" -> server.dispatch(server.console, rest);
                    case "tab" -> System.out.println("completions: " + server.tabComplete(player, rest.replaceFirst("^/", "")));
                    case "grant" -> player.addPermission(words[1]);
                    case "select" -> WorldEdit.getInstance().getSessionManager().get(BukkitAdapter.adapt(player))
                            .select(block(words, 1), block(words, 4));
                    case "move" -> player.teleport(new Location(
                            words.length > 4 ? server.getWorld(words[4]) : player.getWorld(),
                            Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                    case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    case "quit" -> server.quit(player);
                    case "join" -> server.join(player);
                    case "" -> { }
                    default -> {
                        if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action");
                        server.dispatch(player, line.substring(1));
                    }
                }
            } catch (RuntimeException ex) {
                System.out.println("Cannot run '" + line + "': " + ex.getMessage());
            }
        }
        server.disable();
        print(server);
    }

    private static BlockVector3 block(String[] words, int from) {
        return BlockVector3.at(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static void print(Server server) {
        server.output.forEach(System.out::println);
        server.output.clear();
    }
}
