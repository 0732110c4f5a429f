// Stand-in for the Bukkit API: a scoreboard that keeps teams by name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Team> teams = new HashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * A name already in use replaces the old team here, whereas Bukkit throws
     * IllegalArgumentException.
     */
    public Team registerNewTeam(String name) {
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    public Team getEntryTeam(String entry) {
        for (Team team : teams.values()) {
            if (team.getEntries().contains(entry)) {
                return team;
            }
        }
        return null;
    }
}
