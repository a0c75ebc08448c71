// Stand-in of the Bukkit Sound enum: the sounds the plugin and its config.yml name.
package org.bukkit;

public enum Sound {
    BLOCK_STONE_BREAK, BLOCK_GRAVEL_BREAK, BLOCK_WOOD_BREAK, ENTITY_GENERIC_EXPLODE, ENTITY_ITEM_BREAK,
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE, UI_BUTTON_CLICK
}
