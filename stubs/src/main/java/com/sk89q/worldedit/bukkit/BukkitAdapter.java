// Stand-in of the WorldEdit BukkitAdapter: Bukkit locations to WorldEdit locations.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location location) {
        // Only the world's name and the coordinates are kept in this stub, unlike WorldEdit, which
        // also carries yaw and pitch.
        return new Location(location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }
}
