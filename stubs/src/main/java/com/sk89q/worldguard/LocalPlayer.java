// Stand-in of the WorldGuard LocalPlayer: a Bukkit player as WorldGuard sees it.
package com.sk89q.worldguard;

import org.bukkit.entity.Player;

public record LocalPlayer(Player player) {
}
