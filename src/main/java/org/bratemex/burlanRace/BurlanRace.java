/*
 * Lets players pick one of six races through the /race command and applies each race's movement
 * speed, potion effects and flight or gliding rules as they move. Membership lives in a shared
 * RaceData object that is loaded on enable, written to racedata.json after each choose or remove,
 * and saved again on disable. The command handler adds or removes player UUIDs in one race set and
 * in the raceChosen set. The move handler reads those sets in a fixed order to decide which
 * effects apply. An operator-only toggle copies the same memberships onto coloured teams of the
 * main scoreboard, and empties those teams again.
 */
package org.bratemex.burlanRace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class BurlanRace extends JavaPlugin implements Listener, TabExecutor {

    /**
     * Shared race membership: the command handler changes it, and the move handler and the
     * visualisation read it.
     */
    private RaceData raceData;
    /**
     * Kept only in memory, so it starts false on every enable. It records whether the teams were
     * last filled or emptied.
     */
    private boolean visualizeEnabled = false;
    private File dataFile;

    @Override
    public void onEnable() {
        getLogger().info("Loading Burlan Races by Ardel");
        getLogger().info("Loading 6 Races");
        // The file sits in the plugin's own data folder. RaceData.load falls back to empty data
        // when the file is missing or unreadable, so the first start needs no file.
        dataFile = new File(getDataFolder(), "racedata.json");
        raceData = RaceData.load(dataFile);

        // Registers onPlayerMove; the plugin is both the listener and the owning plugin.
        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when the command is not declared in the plugin descriptor, so
        // this guard avoids a NullPointerException at startup.
        if (getCommand("race") != null) {
            getCommand("race").setExecutor(this);
            getCommand("race").setTabCompleter(this);
        }
    }

    @Override
    public void onDisable() {
        // Skips saving if the data was never assigned.
        if (raceData != null) {
            raceData.save(dataFile);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch needs a Player for its UUID and chat replies, so any other sender is
        // refused.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        UUID playerId = player.getUniqueId();

        // Subcommands are matched by argument count first, so "/race choose" with no race falls
        // through to the usage message.
        if (args.length == 2 && args[0].equalsIgnoreCase("choose")) {
            // raceChosen allows one race per player. A choice adds the player to it alongside the
            // race set, and only an op's remove takes the player back out.
            if (raceData.getRaceChosen().contains(playerId)) {
                player.sendMessage(ChatColor.RED + "You have already chosen your race!");
                return true;
            }

            // Race names match case-insensitively. For example, "ForestElf" lowercases to
            // "forestelf" and lands in the forestelves set.
            switch (args[1].toLowerCase()) {
                case "sandborn":
                    raceData.getSandborn().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.GREEN + "You have chosen the Sandborn race!");
                    break;
                case "forestelf":
                    raceData.getForestelves().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.GREEN + "You have chosen the Forestelf race!");
                    break;
                case "windrunner":
                    raceData.getWindrunners().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.GREEN + "You have chosen the Windrunner race!");
                    break;
                case "hybrid":
                    raceData.getHybrids().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.BLUE + "You have chosen the Hybrid race!");
                    break;
                case "stonedigger":
                    raceData.getStonediggers().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.GRAY + "You have chosen the Stonedigger race!");
                    break;
                case "featherling":
                    raceData.getFeatherlings().add(playerId);
                    raceData.getRaceChosen().add(playerId);
                    player.sendMessage(ChatColor.WHITE + "You have chosen the Featherling race!");
                    break;
                default:
                    player.sendMessage(ChatColor.RED + "Invalid race choice.");
                    break;
            }

            raceData.save(dataFile);
            return true;

        } else if (args.length == 2 && args[0].equalsIgnoreCase("check")) {
            // Looks up an online player by name. An offline player gets "Player not found" even if
            // a race is saved for them.
            Player target = Bukkit.getPlayer(args[1]);
            if (target != null) {
                UUID targetId = target.getUniqueId();
                // Sets are checked in this fixed order and the first match wins.
                // showVisualizations and onPlayerMove use the same order.
                if (raceData.getSandborn().contains(targetId)) {
                    player.sendMessage(ChatColor.GREEN + target.getName() + " is a Sandborn.");
                } else if (raceData.getForestelves().contains(targetId)) {
                    player.sendMessage(ChatColor.GREEN + target.getName() + " is a Forestelf.");
                } else if (raceData.getWindrunners().contains(targetId)) {
                    player.sendMessage(ChatColor.GREEN + target.getName() + " is a Windrunner.");
                } else if (raceData.getHybrids().contains(targetId)) {
                    player.sendMessage(ChatColor.BLUE + target.getName() + " is a Hybrid.");
                } else if (raceData.getStonediggers().contains(targetId)) {
                    player.sendMessage(ChatColor.GRAY + target.getName() + " is a Stonedigger.");
                } else if (raceData.getFeatherlings().contains(targetId)) {
                    player.sendMessage(ChatColor.WHITE + target.getName() + " is a Featherling.");
                } else {
                    player.sendMessage(ChatColor.RED + target.getName() + " has not chosen a race.");
                }
            } else {
                player.sendMessage(ChatColor.RED + "Player not found.");
            }
            return true;

        } else if (args.length == 3 && args[0].equalsIgnoreCase("remove")) {
            // Checks op status on the sender. The player-only guard above has already run, so only
            // players reach this branch.
            if (!sender.isOp()) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "Player not found.");
                return true;
            }

            UUID targetId = target.getUniqueId();
            // The race argument names which set to leave. The set's remove result decides whether
            // raceChosen is cleared, so naming a race the target does not hold leaves their choice
            // in place.
            switch (args[2].toLowerCase()) {
                case "sandborn":
                    if (raceData.getSandborn().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    // Attributes are reset whatever remove returned. The next move event reapplies
                    // effects for any race the target still holds.
                    resetSandbornAttributes(target);
                    player.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the Sandborn race.");
                    break;
                case "forestelf":
                    if (raceData.getForestelves().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    resetForestelfAttributes(target);
                    player.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the Forestelf race.");
                    break;
                case "windrunner":
                    if (raceData.getWindrunners().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    resetWindrunnerAttributes(target);
                    player.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + " from the Windrunner race.");
                    break;
                case "hybrid":
                    if (raceData.getHybrids().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    resetHybridAttributes(target);
                    player.sendMessage(ChatColor.BLUE + "Removed " + target.getName() + " from the Hybrid race.");
                    break;
                case "stonedigger":
                    if (raceData.getStonediggers().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    resetStonediggerAttributes(target);
                    player.sendMessage(ChatColor.GRAY + "Removed " + target.getName() + " from the Stonedigger race.");
                    break;
                case "featherling":
                    if (raceData.getFeatherlings().remove(targetId)) {
                        raceData.getRaceChosen().remove(targetId);
                    }
                    resetFeatherlingAttributes(target);
                    player.sendMessage(ChatColor.WHITE + "Removed " + target.getName() + " from the Featherling race.");
                    break;
                default:
                    player.sendMessage(ChatColor.RED + "Invalid race choice.");
                    break;
            }

            raceData.save(dataFile);
            return true;

        } else if (args.length == 1 && args[0].equalsIgnoreCase("visualize")) {
            if (!sender.isOp()) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            // One flag is shared by all ops, so each call from any op flips the state set by the
            // last one.
            visualizeEnabled = !visualizeEnabled; // Toggle visualization
            if (visualizeEnabled) {
                showVisualizations();
                player.sendMessage(ChatColor.GREEN + "Race visualizations are now visible.");
            } else {
                clearVisualizations();
                player.sendMessage(ChatColor.GREEN + "Race visualizations have been hidden.");
            }
            return true;

        } else {
            player.sendMessage(ChatColor.RED + "Usage: /race choose <race>, /race check <player>, /race remove <player> <race>, or /race visualize");
            return true;
        }
    }

    /**
     * Each reset helper restores the vanilla defaults of 0.1 base movement speed and 0.2 walk
     * speed, plus whatever extra state its race's move branch changes.
     */
    private void resetSandbornAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
    }

    private void resetForestelfAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
        player.setFallDistance(0.0f);
    }

    private void resetWindrunnerAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
        player.setGliding(false); // Stop gliding if applicable
    }

    private void resetHybridAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
        player.setRemainingAir(player.getMaximumAir()); // Reset air supply
    }

    private void resetStonediggerAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
    }

    private void resetFeatherlingAttributes(Player player) {
        setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        player.setWalkSpeed(0.2f);
        // Both flags are cleared. The featherling move branch only grants allowFlight and leaves
        // the flying state to the player.
        player.setAllowFlight(false);
        player.setFlying(false);
    }

    /**
     * getAttribute can return null when the entity lacks that attribute, so the write is skipped
     * rather than throwing. Only the base value is set, so modifiers from elsewhere still apply on
     * top.
     */
    private void setAttributeIfExists(Player player, Attribute attribute, double value) {
        AttributeInstance attrInstance = player.getAttribute(attribute);
        if (attrInstance != null) {
            attrInstance.setBaseValue(value);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Each branch mirrors an argument position that onCommand accepts: the first is the
        // subcommand, the second a race or player name, and the third a race for remove.
        if (args.length == 1) {
            // Provide tab completion for the main subcommands
            List<String> subcommands = new ArrayList<>();
            subcommands.add("choose");
            subcommands.add("check");
            subcommands.add("remove");
            subcommands.add("visualize");
            return subcommands;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("choose")) {
            // Provide tab completion for the choose subcommand
            List<String> races = new ArrayList<>();
            races.add("Sandborn");
            races.add("Forestelf");
            races.add("Windrunner");
            races.add("Hybrid");
            races.add("Stonedigger");
            races.add("Featherling");
            return races;
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("check") || args[0].equalsIgnoreCase("remove"))) {
            // Provide tab completion for player names
            List<String> playerNames = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                playerNames.add(player.getName());
            }
            return playerNames;
        } else if (args.length == 3 && args[0].equalsIgnoreCase("remove")) {
            // Provide tab completion for races when removing a player's race
            List<String> races = new ArrayList<>();
            races.add("Sandborn");
            races.add("Forestelf");
            races.add("Windrunner");
            races.add("Hybrid");
            races.add("Stonedigger");
            races.add("Featherling");
            return races;
        }
        // Returning null lets Bukkit fall back to its default completion of online player names.
        return null;
    }

    /**
     * Teams are looked up by name on the main scoreboard and created only when missing, so
     * repeated toggles reuse them.
     */
    private void showVisualizations() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        Team sandbornTeam = getOrCreateTeam(scoreboard, "Sandborn", ChatColor.YELLOW);
        Team forestelvesTeam = getOrCreateTeam(scoreboard, "Forestelves", ChatColor.DARK_GREEN);
        Team windrunnersTeam = getOrCreateTeam(scoreboard, "Windrunners", ChatColor.AQUA);
        Team hybridsTeam = getOrCreateTeam(scoreboard, "Hybrids", ChatColor.BLUE);
        Team stonediggersTeam = getOrCreateTeam(scoreboard, "Stonediggers", ChatColor.GRAY);
        Team featherlingsTeam = getOrCreateTeam(scoreboard, "Featherlings", ChatColor.WHITE);

        // Only players online at this moment are added, each entered by name. A player whose UUID
        // is in several sets goes into the team of the first set checked.
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID playerId = player.getUniqueId();
            if (raceData.getSandborn().contains(playerId)) {
                sandbornTeam.addEntry(player.getName());
            } else if (raceData.getForestelves().contains(playerId)) {
                forestelvesTeam.addEntry(player.getName());
            } else if (raceData.getWindrunners().contains(playerId)) {
                windrunnersTeam.addEntry(player.getName());
            } else if (raceData.getHybrids().contains(playerId)) {
                hybridsTeam.addEntry(player.getName());
            } else if (raceData.getStonediggers().contains(playerId)) {
                stonediggersTeam.addEntry(player.getName());
            } else if (raceData.getFeatherlings().contains(playerId)) {
                featherlingsTeam.addEntry(player.getName());
            }
        }
    }

    /**
     * Empties the six teams but leaves them registered, so their prefixes remain for the next
     * showVisualizations.
     */
    private void clearVisualizations() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        removeAllEntriesFromTeam(scoreboard.getTeam("Sandborn"));
        removeAllEntriesFromTeam(scoreboard.getTeam("Forestelves"));
        removeAllEntriesFromTeam(scoreboard.getTeam("Windrunners"));
        removeAllEntriesFromTeam(scoreboard.getTeam("Hybrids"));
        removeAllEntriesFromTeam(scoreboard.getTeam("Stonediggers"));
        removeAllEntriesFromTeam(scoreboard.getTeam("Featherlings"));
    }

    /**
     * The prefix is set only when the team is created, so a team that already exists keeps its
     * prefix. For example, "Sandborn" with YELLOW gives the yellow colour code followed by
     * "[Sandborn] ".
     */
    private Team getOrCreateTeam(Scoreboard scoreboard, String teamName, ChatColor color) {
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
            team.setPrefix(color.toString() + "[" + teamName + "] ");
        }
        return team;
    }

    private void removeAllEntriesFromTeam(Team team) {
        if (team != null) {
            for (String entry : team.getEntries()) {
                team.removeEntry(entry);
            }
        }
    }

    /**
     * Runs on every PlayerMoveEvent, so each race's effects are reapplied continuously instead of
     * being set once when the race is chosen.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        Location location = player.getLocation();
        World world = location.getWorld();
        if (world != null) {
            // The biome's enum name is matched by substring, so any biome whose name contains
            // DESERT or BADLANDS counts, such as ERODED_BADLANDS.
            String biome = world.getBiome(location.getBlockX(), location.getBlockY(), location.getBlockZ()).toString();

            if (raceData.getSandborn().contains(playerId)) {
                // Speed is first reset to the 0.1 base and then raised inside the home biome, so
                // leaving the biome drops the bonus on the next move.
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
                if (biome.contains("BADLANDS") || biome.contains("DESERT")) {
                    setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.11);
                }
            } else if (raceData.getForestelves().contains(playerId)) {
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
                if (biome.contains("FOREST")) {
                    setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.12);
                    // 40 ticks is two seconds at 20 ticks per second, and amplifier 1 is level II.
                    // The effect is refreshed on each move, so it fades about two seconds after
                    // the player stops moving or leaves the forest. The flags make it ambient and
                    // hide its particles.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 1, true, false));
                }
                // Fall distance is zeroed on each move, so fall damage never builds up.
                player.setFallDistance(0.0f);
            } else if (raceData.getWindrunners().contains(playerId)) {
                // Windrunners get a flat 0.108 everywhere, 8 percent above the 0.1 base.
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.108);
                // Any move made while off the ground forces gliding on.
                if (!player.isOnGround() && !player.isGliding()) {
                    player.setGliding(true);
                }
            } else if (raceData.getHybrids().contains(playerId)) {
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
                if (player.isInWater()) {
                    // Air is refilled on each move while in water, so a hybrid who keeps moving
                    // keeps a full air supply.
                    player.setRemainingAir(player.getMaximumAir());
                }
            } else if (raceData.getStonediggers().contains(playerId)) {
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
                if (player.isOnGround()) {
                    // Haste II for two seconds, refreshed on each move made while on the ground.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 40, 1, true, false));
                }
            } else if (raceData.getFeatherlings().contains(playerId)) {
                setAttributeIfExists(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
                // Flight permission is granted again on every move, which restores it after
                // anything else turns it off.
                player.setAllowFlight(true);
                player.setFallDistance(0.0f);
            }

            // Runs after the race branches for every non-Sandborn player, whether or not they
            // chose a race. It gives Slowness I (amplifier 0) for two seconds in desert or
            // badlands biomes.
            if (!raceData.getSandborn().contains(playerId) && (biome.contains("BADLANDS") || biome.contains("DESERT"))) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 0, true, false));
            }
        }
    }
}
