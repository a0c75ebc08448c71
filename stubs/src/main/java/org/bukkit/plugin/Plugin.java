// Stand-in of the Bukkit Plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
