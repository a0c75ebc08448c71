// Stand-in of the Bukkit facade: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import standin.Server;

public final class Bukkit {
    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return Server.get().getPluginManager();
    }

    /** The online player of that name, case-insensitive, else null. */
    public static Player getPlayer(String name) {
        return Server.get().getPlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Server.get().getOnlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }
}
