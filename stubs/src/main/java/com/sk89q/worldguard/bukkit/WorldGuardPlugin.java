// Stand-in of the WorldGuard plugin: a plugin named WorldGuard holding cuboid regions that deny build and block-break.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;
    private final List<Region> regions = new ArrayList<>();

    /** A cuboid region of a world, both corners inside, and the flags it denies to everyone. */
    public record Region(String name, String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, Set<StateFlag> denied) {
        public boolean contains(Location l) {
            return l.world().equals(world) && Math.floor(l.x()) >= minX && Math.floor(l.x()) <= maxX
                    && Math.floor(l.y()) >= minY && Math.floor(l.y()) <= maxY && Math.floor(l.z()) >= minZ && Math.floor(l.z()) <= maxZ;
        }
    }

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    /** Adds a region between two corners that denies build and block-break. */
    public void addRegion(String name, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        // In this stub, every region denies build and block-break to every player, unlike
        // WorldGuard, where members may build and flags are set per region.
        regions.add(new Region(name, world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2), Set.of(Flags.BUILD, Flags.BLOCK_BREAK)));
    }

    public List<Region> getRegions() {
        return regions;
    }
}
