// Stand-in for the Bukkit API's chat colours: each prints as its section-sign colour code.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
