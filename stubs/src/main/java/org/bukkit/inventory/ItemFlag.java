// Stand-in of the Bukkit ItemFlag enum.
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Bukkit has more flags, but only HIDE_ENCHANTS exists here.
     */
    HIDE_ENCHANTS
}
