/*
 * Detects whether WorldGuard is present and enabled and answers region break queries for the drill
 * listeners. If worldguard.enabled is false, it never hooks. checkHook sets the hooked flag, first
 * from the constructor, and canBreak reads it. While hooked is false, every location counts as
 * breakable.
 */
package com.github.belnoria.integration;

import com.github.belnoria.BelnoRia;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardHook {

    private final BelnoRia plugin;
    private boolean hooked = false;

    public WorldGuardHook(BelnoRia plugin) {
        this.plugin = plugin;
        checkHook();
    }

    /**
     * Calling this again re-reads the config and the plugin state and overwrites hooked. A
     * WorldGuard that is installed but disabled counts as not hooked.
     */
    public void checkHook() {
        if (!plugin.getConfig().getBoolean("worldguard.enabled", true)) {
            hooked = false;
            return;
        }
        Plugin wgPlugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
        hooked = wgPlugin != null && wgPlugin.isEnabled();
    }

    public boolean isHooked() {
        return hooked;
    }

    /**
     * Checks if the player can break blocks at the specified location.
     * If WorldGuard is not loaded, returns true by default.
     *
     * @param player the player breaking blocks
     * @param location the location to check
     * @return true if break is permitted
     */
    public boolean canBreak(Player player, Location location) {
        if (!hooked) {
            return true;
        }

        // Admins with bypass permission can break anywhere
        if (player.hasPermission("drill.admin.bypass")) {
            return true;
        }

        try {
            com.sk89q.worldedit.util.Location wgLoc = BukkitAdapter.adapt(location);
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);

            RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
            // Both the BLOCK_BREAK and BUILD flags must resolve to allow for this player at this
            // location, so a deny on either one refuses the break.
            return query.testState(wgLoc, localPlayer, Flags.BLOCK_BREAK) && 
                   query.testState(wgLoc, localPlayer, Flags.BUILD);
        } catch (Throwable t) {
            // Any failure in the WorldGuard calls is logged, and the break is then permitted
            // rather than refused. Catching Throwable includes linkage errors.
            plugin.getLogger().warning("Error evaluating WorldGuard permissions at " + location + ": " + t.getMessage());
            return true; // Graceful fallback
        }
    }
}
