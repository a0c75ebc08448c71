// Stand-in of the WorldGuard entry point: the way from WorldGuard.getInstance() to a region query.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionQuery;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public Platform getPlatform() {
        return new Platform();
    }

    /** The platform WorldGuard runs on. */
    public static class Platform {
        public RegionContainer getRegionContainer() {
            return new RegionContainer();
        }
    }

    /** The regions of every world. */
    public static class RegionContainer {
        public RegionQuery createQuery() {
            return new RegionQuery();
        }
    }
}
