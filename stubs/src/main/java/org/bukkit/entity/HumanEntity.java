// Stand-in of the Bukkit HumanEntity: a named entity with an inventory, a game mode and an open inventory.
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import standin.Server;

public abstract class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;

    protected HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** The inventory opened over the player's own, else null. */
    public Inventory getOpenInventory() {
        // Gives the Inventory itself, or null when closed, unlike Bukkit, which returns an
        // InventoryView that is never null.
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Server.print("[" + name + "] opens inventory '" + ChatColor.stripColor(inventory.getTitle()) + "'");
    }

    public void closeInventory() {
        openInventory = null;
        Server.print("[" + name + "] closes the inventory");
    }
}
