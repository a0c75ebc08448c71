// Stand-in of the Bukkit Action enum: the right clicks the console makes.
package org.bukkit.event.block;

public enum Action {
    /**
     * Bukkit also has LEFT_CLICK_AIR, LEFT_CLICK_BLOCK and PHYSICAL, but only right clicks exist
     * here.
     */
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
