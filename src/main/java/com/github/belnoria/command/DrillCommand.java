/*
 * Runs the /drill command by choosing a handler from the first argument, case-insensitively. With
 * no arguments, or an unknown one, it shows the help lines instead. Each admin handler checks its
 * own permission, finds the target player, turns the type argument into a DrillType and then hands
 * the item work to DrillManager. Replies come from the plugin's localized messages with
 * placeholders filled in, and every successful admin action is written to the AuditLogger.
 */
package com.github.belnoria.command;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.gui.DrillSettingsGui;
import com.github.belnoria.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the primary /drill command, serving all subcommands
 * with full Language System support.
 */
public class DrillCommand implements CommandExecutor {

    /**
     * Every message, the DrillManager and the audit logger are fetched through this reference on
     * each call, so a language reload shows up in later replies without creating the command
     * again.
     */
    private final BelnoRia plugin;

    public DrillCommand(BelnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * Every branch returns true, so Bukkit never prints the usage text from the plugin descriptor;
     * each error is reported by its own localized message instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The length check comes first so that args[0] is never read from an empty array.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes "ENCHANT" and "Enchant" both match the "enchant" case below.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "enchant" -> handleEnchant(sender, args);
            case "disenchant" -> handleDisenchant(sender, args);
            case "book" -> handleBook(sender, args);
            case "give" -> handleGive(sender, args);
            case "gui", "menu" -> {
                if (sender instanceof Player player) {
                    // Access is refused only when the player lacks both nodes; either drill.gui or
                    // drill.use is enough to open the menu.
                    if (!player.hasPermission("drill.gui") && !player.hasPermission("drill.use")) {
                        sender.sendMessage(plugin.getMessage("no-permission"));
                        return true;
                    }
                    DrillSettingsGui.open(plugin, player);
                } else {
                    sender.sendMessage(plugin.getMessage("player-only"));
                }
            }
            case "toggle" -> {
                if (sender instanceof Player player) {
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    // A held item for which the manager reports no drill type is refused before
                    // toggling, so only drill items ever carry an active state.
                    if (plugin.getDrillManager().getDrillType(hand).isEmpty()) {
                        player.sendMessage(plugin.getMessage("no-drill-in-hand"));
                        return true;
                    }
                    // The manager returns the state after the flip, and that state picks the
                    // enabled or disabled message.
                    boolean newState = plugin.getDrillManager().toggleDrillActive(hand);
                    player.sendMessage(newState ? plugin.getMessage("toggle-enabled") : plugin.getMessage("toggle-disabled"));
                } else {
                    sender.sendMessage(plugin.getMessage("player-only"));
                }
            }
            case "reload" -> {
                if (!sender.hasPermission("drill.admin.reload")) {
                    sender.sendMessage(plugin.getMessage("no-permission"));
                    return true;
                }
                // The reload time in milliseconds is placed into the {time} placeholder of the
                // reply.
                long start = System.currentTimeMillis();
                plugin.reloadPluginConfig();
                long elapsed = System.currentTimeMillis() - start;
                sender.sendMessage(plugin.getMessage("config-reloaded").replace("{time}", String.valueOf(elapsed)));
                plugin.getAuditLogger().logAdmin(sender.getName(), "Reloaded plugin configuration and language (" + plugin.getLanguageManager().getCurrentLanguage() + ")");
            }
            default -> sendHelp(sender);
        }
        return true;
    }

    /**
     * Layout is /drill enchant <type> [player]: args[1] is the type and args[2] the optional
     * player. The player is resolved before the usage check, so a console sending "/drill enchant
     * DRILL_3X3" (two args, no player) gets player-only rather than the usage text.
     */
    private void handleEnchant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.enchant")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        // A player sender defaults to enchanting their own tool; the console has no default target
        // and must name one.
        Player target = sender instanceof Player p ? p : null;
        if (args.length >= 3) {
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[2]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill enchant <type> [player]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_3X3, MEGA_DRILL, EXCAVATOR, LUMBERJACK"));
            return;
        }

        DrillType type;
        try {
            // Uppercasing lets "mega_drill" match MEGA_DRILL; an unknown name makes valueOf throw
            // IllegalArgumentException, which is answered with unknown-type.
            type = DrillType.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        ItemStack handItem = target.getInventory().getItemInMainHand();
        // A null stack and an AIR stack both count as an empty hand.
        if (handItem == null || handItem.getType() == Material.AIR) {
            sender.sendMessage(plugin.getMessage("no-drill-in-hand"));
            return;
        }

        // The type decides which tool materials it accepts; a mismatch stops before the manager
        // changes anything.
        if (!type.isApplicable(handItem.getType())) {
            sender.sendMessage(plugin.getMessage("not-applicable-tool"));
            return;
        }

        plugin.getDrillManager().applyEnchantment(handItem, type);
        String enchantName = plugin.getDrillManager().getEnchantmentDisplayName(type);
        target.sendMessage(plugin.getMessage("enchant-success").replace("{enchant}", enchantName));
        // This is a reference comparison: a player enchanting their own tool gets one message,
        // while a console or another player also gets a copy naming the target.
        if (sender != target) {
            sender.sendMessage(plugin.getMessage("enchant-success").replace("{enchant}", enchantName) + " -> " + target.getName());
        }
        plugin.getAuditLogger().logAdmin(sender.getName(), "Enchanted " + target.getName() + "'s tool with " + type.name());
    }

    /**
     * Layout is /drill disenchant [player]: args[1] is the optional player, and no type is needed
     * because the manager strips whatever drill enchant the item has.
     */
    private void handleDisenchant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.disenchant")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        Player target = sender instanceof Player p ? p : null;
        if (args.length >= 2) {
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[1]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        ItemStack handItem = target.getInventory().getItemInMainHand();
        if (handItem == null || handItem.getType() == Material.AIR) {
            sender.sendMessage(plugin.getMessage("no-drill-in-hand"));
            return;
        }

        plugin.getDrillManager().removeEnchantment(handItem);
        target.sendMessage(plugin.getMessage("disenchant-success"));
        if (sender != target) {
            sender.sendMessage(plugin.getMessage("disenchant-success") + " (" + target.getName() + ")");
        }
        plugin.getAuditLogger().logAdmin(sender.getName(), "Removed drill enchant from " + target.getName() + "'s tool");
    }

    /**
     * Layout is /drill book <type> [player]. Unlike enchant, the usage and type are checked before
     * the target, so a console with a valid type but no player reaches player-only only after the
     * type passes.
     */
    private void handleBook(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.book")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill book <type> [player]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_3X3, MEGA_DRILL, EXCAVATOR, LUMBERJACK"));
            return;
        }

        DrillType type;
        try {
            type = DrillType.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        Player target = sender instanceof Player p ? p : null;
        if (args.length >= 3) {
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[2]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        // The book is built from the type alone, without looking at the target's hand, so it can
        // be given to any online player.
        ItemStack book = plugin.getDrillManager().createEnchantedBook(type);
        giveOrDrop(target, book);
        String enchantName = plugin.getDrillManager().getEnchantmentDisplayName(type);
        sender.sendMessage(plugin.getMessage("book-success-sender").replace("{enchant}", enchantName).replace("{player}", target.getName()));
        target.sendMessage(plugin.getMessage("book-success-receiver").replace("{enchant}", enchantName));
        plugin.getAuditLogger().logAdmin(sender.getName(), "Gave Enchanted Book " + type.name() + " to " + target.getName());
    }

    /**
     * Layout is /drill give <player> <type> [material]. The player is required even when the
     * sender is a player, so at least three arguments are needed.
     */
    private void handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.give")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        if (args.length < 3) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill give <player> <type> [material]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_3X3, MEGA_DRILL, EXCAVATOR, LUMBERJACK"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[1]));
            return;
        }

        DrillType type;
        try {
            type = DrillType.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        // The material stays null when the argument is missing or is not a Material name; the
        // ignored exception simply leads to the default below.
        Material material = null;
        if (args.length >= 4) {
            try {
                material = Material.valueOf(args[3].toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Fall back to the default netherite tool when no usable material was given
        if (material == null || !type.isApplicable(material)) {
            // This switch expression has no default, so the compiler requires a case for every
            // DrillType constant; a new constant must be added here. A material that isApplicable
            // rejects is replaced the same way as a missing one, e.g. EXCAVATOR falls back to
            // NETHERITE_SHOVEL.
            material = switch (type) {
                case DRILL_3X3, MEGA_DRILL -> Material.NETHERITE_PICKAXE;
                case EXCAVATOR -> Material.NETHERITE_SHOVEL;
                case LUMBERJACK -> Material.NETHERITE_AXE;
            };
        }

        ItemStack drillItem = plugin.getDrillManager().createDrillItem(type, material);
        giveOrDrop(target, drillItem);
        sender.sendMessage(plugin.getMessage("give-success-sender").replace("{type}", type.name()).replace("{player}", target.getName()));
        // The receiver sees the type's colorized default display name, while the sender's message
        // and the audit entry use the raw enum name.
        target.sendMessage(plugin.getMessage("give-success-receiver").replace("{name}", ColorUtil.colorize(type.getDefaultDisplayName())));
        plugin.getAuditLogger().logAdmin(sender.getName(), "Gave " + type.name() + " (" + material.name() + ") to player " + target.getName());
    }

    /**
     * Puts the item into the player's inventory; what a full inventory cannot hold drops at the
     * player's feet, so nothing is lost.
     */
    private void giveOrDrop(Player target, ItemStack item) {
        // addItem returns a map of the stacks that did not fit, so when everything fits the map is
        // empty and the loop drops nothing.
        for (ItemStack left : target.getInventory().addItem(item).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), left);
        }
    }

    /**
     * The header goes through getMessage while each entry uses getRawMessage; the lines are sent
     * in the order listed here.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(plugin.getMessage("help-header"));
        sender.sendMessage(plugin.getRawMessage("help-enchant"));
        sender.sendMessage(plugin.getRawMessage("help-disenchant"));
        sender.sendMessage(plugin.getRawMessage("help-book"));
        sender.sendMessage(plugin.getRawMessage("help-give"));
        sender.sendMessage(plugin.getRawMessage("help-gui"));
        sender.sendMessage(plugin.getRawMessage("help-toggle"));
        sender.sendMessage(plugin.getRawMessage("help-reload"));
    }
}
