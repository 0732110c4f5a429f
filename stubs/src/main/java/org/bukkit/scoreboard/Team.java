// Stand-in for the Bukkit API: a scoreboard team with its prefix and entries.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final Set<String> entries = new HashSet<>();
    private String prefix = "";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Other teams keep it, unlike Bukkit.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public void removeEntry(String entry) {
        entries.remove(entry);
    }

    public Set<String> getEntries() {
        return new HashSet<>(entries);
    }
}
