// Stand-in of the Bukkit Particle enum (1.20 names): the particles the plugin and its config.yml name.
package org.bukkit;

public enum Particle {
    BLOCK_CRACK, EXPLOSION_NORMAL
}
