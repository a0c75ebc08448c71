// Stand-in of the WorldGuard Flags: the flags the plugin tests.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BUILD = new StateFlag("build");
    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break");

    private Flags() {
    }
}
