// Stand-in of the WorldGuard RegionQuery: asks the loaded regions whether a flag holds at a place.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;
import java.util.List;

public class RegionQuery {

    /** False when a region holding the location denies one of the flags; true elsewhere. */
    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        // The player is ignored in this stub, unlike WorldGuard, where membership and bypass
        // permissions count.
        return WorldGuardPlugin.inst().getRegions().stream()
                .noneMatch(region -> region.contains(location) && List.of(flags).stream().anyMatch(region.denied()::contains));
    }
}
