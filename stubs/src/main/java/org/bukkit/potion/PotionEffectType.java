// Stand-in for the Bukkit API: the potion effects that BurlanRace gives.
package org.bukkit.potion;

public enum PotionEffectType {
    REGENERATION, FAST_DIGGING, SLOW
}
