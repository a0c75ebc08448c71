// Stand-in of the Bukkit GameMode enum.
package org.bukkit;

public enum GameMode {
    /**
     * Bukkit also has ADVENTURE and SPECTATOR, but this stub has only these two.
     */
    SURVIVAL, CREATIVE
}
