package org.bratemex.burlanRace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BurlanRaceTest {
    /**
     * The order matters because tabComplete results are compared with assertEquals. After "choose
     * S" all six names are still expected, not just the two that start with S.
     */
    private static final List<String> RACES = List.of("Sandborn", "Forestelf", "Windrunner", "Hybrid", "Stonedigger", "Featherling");

    /**
     * JUnit gives each test a new empty folder, so a racedata.json saved by one test is never read
     * by the next.
     */
    @TempDir
    File folder;
    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        // Messages that a sender prints land in out, where assertSays can read them.
        System.setOut(new PrintStream(out, true));
        // Building a server also makes it the one that Bukkit's static calls use.
        server = new Server(folder);
        server.load(getClass().getClassLoader());
        alice = server.join("Alice");
        bob = server.join("Bob");
        // Bob passes the permission checks on remove and visualize, and Alice fails them.
        bob.setOp(true);
    }

    @AfterEach
    void restoreOut() {
        System.setOut(systemOut);
    }

    private void assertSays(CommandSender sender, String line, String message) {
        // Without the reset, a message left over from an earlier command could satisfy the
        // contains checks.
        out.reset();
        server.dispatchCommand(sender, line);
        // The "[name] " tag shows the reply went to this sender. The whole output becomes the
        // failure message.
        assertTrue(out.toString().contains("[" + sender.getName() + "] "), out.toString());
        assertTrue(out.toString().contains(message), out.toString());
    }

    @Test
    void choose() {
        assertSays(alice, "/race choose sandborn", "You have chosen the Sandborn race!");
        // The file is read straight after the command, so a choice has to be saved at once. The
        // lowercase "sandborn" shows that race names match in any case.
        assertTrue(RaceData.load(new File(folder, "plugins/BurlanRace/racedata.json")).getSandborn().contains(alice.getUniqueId()));
        assertSays(alice, "/race choose Hybrid", "You have already chosen your race!");
        assertSays(bob, "/race choose Elf", "Invalid race choice.");
        // A bare CommandSender is not a Player, which is how the console is told apart.
        assertSays(new CommandSender("console"), "/race choose Hybrid", "This command can only be used by players.");
    }

    @Test
    void check() {
        server.dispatchCommand(alice, "/race choose Windrunner");
        // The server keys players by lowercase name, so "alice" finds her, and the reply uses her
        // stored name.
        assertSays(bob, "/race check alice", "Alice is a Windrunner.");
        assertSays(alice, "/race check Bob", "Bob has not chosen a race.");
        assertSays(alice, "/race check Carol", "Player not found.");
    }

    @Test
    void remove() {
        server.dispatchCommand(alice, "/race choose Sandborn");
        // The desert move gives her the Sandborn speed first, so the 0.1 check below shows that
        // removal puts the speed back to the Player default.
        server.move(alice, Biome.DESERT, true, false);
        assertSays(alice, "/race remove Alice Sandborn", "You do not have permission to use this command.");
        assertSays(bob, "/race remove Carol Sandborn", "Player not found.");
        assertSays(bob, "/race remove Alice Sandborn", "Removed Alice from the Sandborn race.");
        assertEquals(0.1, alice.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue());
        assertSays(alice, "/race choose Hybrid", "You have chosen the Hybrid race!");
        // Alice is now Hybrid, so removing her from Sandborn must leave her choice alone, and
        // Featherling is then refused.
        server.dispatchCommand(bob, "/race remove Alice Sandborn");
        assertSays(alice, "/race choose Featherling", "You have already chosen your race!");
    }

    @Test
    void visualize() {
        server.dispatchCommand(alice, "/race choose Featherling");
        assertSays(alice, "/race visualize", "You do not have permission to use this command.");
        assertSays(bob, "/race visualize", "Race visualizations are now visible.");
        Scoreboard scoreboard = server.getScoreboardManager().getMainScoreboard();
        assertEquals(Set.of("Alice"), scoreboard.getTeam("Featherlings").getEntries());
        // The team name is the race in plural, and the prefix starts with the white colour code.
        assertEquals("\u00a7f[Featherlings] ", scoreboard.getTeam("Featherlings").getPrefix());
        assertNull(scoreboard.getEntryTeam("Bob"));
        assertSays(bob, "/race visualize", "Race visualizations have been hidden.");
        // Hiding the visualization takes players out of their teams.
        assertNull(scoreboard.getEntryTeam("Alice"));
    }

    @Test
    void usage() {
        assertSays(alice, "/race choose", "Usage: /race choose <race>");
    }

    @Test
    void tabComplete() {
        assertEquals(List.of("choose", "check", "remove", "visualize"), server.tabComplete(alice, "/race "));
        assertEquals(RACES, server.tabComplete(alice, "/race choose S"));
        assertEquals(RACES, server.tabComplete(alice, "/race remove Bob "));
        // Names come in join order, because the server keeps players in a LinkedHashMap.
        assertEquals(List.of("Alice", "Bob"), server.tabComplete(alice, "/race check "));
    }

    private Player moveAs(String race, Biome biome, boolean onGround, boolean inWater) {
        Player player = server.join(race + "Player");
        server.dispatchCommand(player, "/race choose " + race);
        server.move(player, biome, onGround, inWater);
        return player;
    }

    private static Set<PotionEffectType> effects(Player player) {
        return player.getActivePotionEffects().stream().map(PotionEffect::getType).collect(Collectors.toSet());
    }

    @Test
    void movingGivesEachRaceItsAbilities() {
        Player sandborn = moveAs("Sandborn", Biome.DESERT, true, false);
        // Up from the default 0.1 only for a Sandborn in the desert.
        assertEquals(0.11, sandborn.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue());
        assertEquals(Set.of(), effects(sandborn));
        Player forestelf = moveAs("Forestelf", Biome.BIRCH_FOREST, true, false);
        assertEquals(0.12, forestelf.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue());
        assertEquals(Set.of(PotionEffectType.REGENERATION), effects(forestelf));
        assertTrue(moveAs("Windrunner", Biome.PLAINS, false, false).isGliding());
        // Server.move first lowers air from 300 to 270 in water, so 300 here means the Hybrid's
        // air was refilled during the move event.
        assertEquals(300, moveAs("Hybrid", Biome.OCEAN, false, true).getRemainingAir());
        assertEquals(Set.of(PotionEffectType.FAST_DIGGING), effects(moveAs("Stonedigger", Biome.PLAINS, true, false)));
        assertTrue(moveAs("Featherling", Biome.PLAINS, true, false).getAllowFlight());
        // Alice has chosen no race in this test, so the slowness comes from a raceless player
        // entering badlands.
        server.move(alice, Biome.BADLANDS, true, false);
        assertEquals(Set.of(PotionEffectType.SLOW), effects(alice));
    }

    @Test
    void racesSurviveRestart() throws Exception {
        server.dispatchCommand(alice, "/race choose Hybrid");
        // With the file deleted, the choice can survive only if stopping the server writes it
        // again.
        new File(folder, "plugins/BurlanRace/racedata.json").delete();
        server.stop();
        server = new Server(folder);
        server.load(getClass().getClassLoader());
        assertSays(server.join("Bob"), "/race check " + server.join("Alice").getName(), "Alice is a Hybrid.");
    }
}
