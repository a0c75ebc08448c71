/*
 * Suggests the arguments of /drill. The first position offers the fixed sub-command list. Later
 * positions depend on the lowercased first argument and on how many arguments have been typed.
 * Drill type names come from the DrillType enum, and for give the materials come from the type
 * named in the third argument. The last, partly typed argument then filters the gathered options,
 * and what is left is sorted.
 */
package com.github.belnoria.command;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Tab completion of /drill, following the usage lines of DrillCommand.
 */
public class DrillTabCompleter implements TabCompleter {

    /**
     * Both gui and menu are offered; their order here does not matter, as the result is sorted.
     */
    private static final List<String> SUBCOMMANDS = List.of("help", "enchant", "disenchant", "book", "give", "gui", "menu", "toggle", "reload");

    public DrillTabCompleter(BelnoRia plugin) {
    }

    /**
     * Offers sub-commands, then drill types, player names and materials by position, filtered by
     * the typed prefix.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> options = new ArrayList<>();
        String sub = args[0].toLowerCase();
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && (sub.equals("enchant") || sub.equals("book"))) {
            options.addAll(typeNames());
        } else if ((args.length == 3 && (sub.equals("enchant") || sub.equals("book")))
                || (args.length == 2 && (sub.equals("disenchant") || sub.equals("give")))) {
            Bukkit.getOnlinePlayers().forEach(player -> options.add(player.getName()));
        } else if (args.length == 3 && sub.equals("give")) {
            options.addAll(typeNames());
        } else if (args.length == 4 && sub.equals("give")) {
            try {
                // The type is uppercased, so "give Steve excavator " still finds EXCAVATOR and
                // offers its shovels.
                DrillType.valueOf(args[2].toUpperCase()).getApplicableTools().forEach(tool -> options.add(tool.name()));
            } catch (IllegalArgumentException ignored) {
                // An unknown type has no materials to offer.
            }
        }
        String prefix = args[args.length - 1].toLowerCase();
        // Both sides are lowercased, so the prefix "ex" keeps EXCAVATOR and "st" keeps Steve.
        options.removeIf(option -> !option.toLowerCase().startsWith(prefix));
        // A null comparator sorts by String's natural order, which is case-sensitive, so uppercase
        // names come before lowercase ones.
        options.sort(null);
        return options;
    }

    private static List<String> typeNames() {
        return Arrays.stream(DrillType.values()).map(DrillType::name).toList();
    }
}
