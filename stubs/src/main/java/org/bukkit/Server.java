// Stand-in for a Minecraft server: loads plug-ins, keeps players, the world and the scoreboard, and takes console lines.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File folder) {
        this.folder = folder;
        // Each new server replaces the one Bukkit hands calls to, whereas Bukkit's own setServer
        // refuses to set a second server. The restart test depends on the replacement.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        CommandSender console = new CommandSender("console");
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop")) {
            try {
                server.consoleLine(console, line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        plugin.init(this, name, new File(folder, "plugins/" + name), commands.keySet());
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    private void consoleLine(CommandSender console, String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Player player = getPlayer(words[0]);
        if (words[0].equals("join")) {
            join(rest);
        } else if (words[0].equals("op") && getPlayer(rest) != null) {
            getPlayer(rest).setOp(true);
        } else if (words[0].equals("list")) {
            for (Player online : players.values()) {
                Team team = scoreboardManager.getMainScoreboard().getEntryTeam(online.getName());
                System.out.println((team != null ? team.getPrefix() : "") + online.getName());
            }
        } else if (words[0].equals("console")) {
            dispatchCommand(console, rest);
        } else if (player == null) {
            System.out.println("No player or console line: " + line);
        } else if (rest.startsWith("tab ")) {
            System.out.println(tabComplete(player, rest.substring(4)));
        } else if (rest.startsWith("move ")) {
            String[] move = rest.split(" ");
            move(player, Biome.valueOf(move[1].toUpperCase()), move.length < 3, move.length > 2 && move[2].equals("water"));
            System.out.println(player.getName() + ": speed " + player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue()
                    + ", walk speed " + player.getWalkSpeed() + ", fall distance " + player.getFallDistance()
                    + ", allow flight " + player.getAllowFlight() + ", flying " + player.isFlying()
                    + ", gliding " + player.isGliding() + ", air " + player.getRemainingAir() + "/" + player.getMaximumAir()
                    + ", effects " + player.getActivePotionEffects().stream()
                    .map(e -> e.getType() + " " + e.getDuration() + " ticks, amplifier " + e.getAmplifier()).toList());
        } else {
            dispatchCommand(player, rest);
        }
    }

    public Player join(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(world, 0, 64, 0)));
    }

    public Player getPlayer(String name) {
        // Only the full name matches here, in any case. Bukkit's getPlayer(String) also returns
        // the online player whose name best starts with the given text, so "Al" would find Alice
        // there but not here.
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
            return false;
        }
        // A false result from the executor is returned as is. Bukkit's PluginCommand would also
        // send the command's plugin.yml usage message to the sender.
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getCommand(words[0]);
        return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand getCommand(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }

    // Steps the player one block east into the given biome in a second (20 ticks) of the game's time;
    // in water it loses air, elsewhere it breathes again.
    public void move(Player player, Biome biome, boolean onGround, boolean inWater) {
        for (PotionEffect effect : List.copyOf(player.getActivePotionEffects())) {
            player.getActivePotionEffects().remove(effect);
            if (effect.getDuration() > 20) {
                player.addPotionEffect(new PotionEffect(effect.getType(), effect.getDuration() - 20, effect.getAmplifier(), false, false));
            }
        }
        Location to = new Location(world, player.getLocation().getBlockX() + 1, 64, 0);
        world.setBiome(to.getBlockX(), to.getBlockY(), to.getBlockZ(), biome);
        player.setLocation(to);
        player.setOnGround(onGround);
        player.setInWater(inWater);
        player.setFallDistance(onGround || inWater ? 0 : player.getFallDistance() + 1);
        player.setRemainingAir(inWater ? Math.max(0, player.getRemainingAir() - 30) : player.getMaximumAir());
        pluginManager.callEvent(new PlayerMoveEvent(player));
    }
}
