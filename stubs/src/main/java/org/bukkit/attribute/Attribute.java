// Stand-in for the Bukkit API: the attributes that BurlanRace sets.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MOVEMENT_SPEED
}
