/*
 * Toggles a held drill on or off when a sneaking player right-clicks with the main hand, then
 * reports the new state with an action-bar message and a sound. The single handler checks, in
 * turn, the hand, the click type, sneaking, a config switch, whether DrillManager recognises the
 * item as a drill, and permission. Any failed check returns without cancelling the event. The
 * event is cancelled and the item toggled only after every check passes.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.Optional;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;

    public PlayerInteractListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle main-hand interactions
        if (event.getHand() != EquipmentSlot.HAND) return;

        Action action = event.getAction();
        // Only right-clicks on air or on a block go on; left clicks and physical interactions are
        // left untouched.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        // Sneaking is required, so a plain right-click with a drill keeps its normal behaviour.
        if (!player.isSneaking()) return;

        // Check if Shift+RMB toggle is enabled in config
        if (!plugin.getConfig().getBoolean("general.shift-rmb-toggle", true)) {
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<DrillType> drillTypeOpt = drillManager.getDrillType(item);
        if (drillTypeOpt.isEmpty()) {
            return; // Not holding a drill
        }

        DrillType drillType = drillTypeOpt.get();

        // Check drill-specific permission or the general drill.use permission
        if (!player.hasPermission(drillType.getPermission()) && !player.hasPermission("drill.use")) {
            return;
        }

        // Cancelling here, after all checks, stops the same click from also doing its normal block
        // or item interaction.
        event.setCancelled(true);

        // The returned boolean is taken as the new active state and picks both the message key and
        // the sound pitch.
        boolean newState = drillManager.toggleDrillActive(item);

        // Fetch actionbar message for the new state
        String actionbarMsg = newState ? plugin.getRawMessage("toggle-actionbar-enabled") : plugin.getRawMessage("toggle-actionbar-disabled");
        
        // Send ActionBar message
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(actionbarMsg));

        // Play sound feedback
        String soundKey = plugin.getConfig().getString("general.toggle-sound", "UI_BUTTON_CLICK");
        try {
            // Sound.valueOf throws for a name that is not a Sound constant, which lands in the
            // catch and plays UI_BUTTON_CLICK with the same volume and pitch.
            Sound sound = Sound.valueOf(soundKey);
            // Volume is 0.8 in both states; pitch is 1.4 when enabled and 0.8 when disabled.
            player.playSound(player.getLocation(), sound, 0.8f, newState ? 1.4f : 0.8f);
        } catch (Exception ignored) {
            // Fallback to default click sound
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, newState ? 1.4f : 0.8f);
        }
    }
}
