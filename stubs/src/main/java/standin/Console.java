// Stand-in of the server console and of the players' game clients: reads lines from standard input and turns them
// into server commands, plugin commands and the player actions that make the events plugins listen to.
package standin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;

public class Console {
    private static final Map<String, String> USAGE = Map.ofEntries(
            Map.entry("join", "join <name> [op]"), Map.entry("as", "as <player> <command line>"),
            Map.entry("tab", "tab <player or console> <command line>"), Map.entry("give", "give <player> <material> [amount]"),
            Map.entry("enchant", "enchant <player> <enchantment> [level]"), Map.entry("hold", "hold <player> <slot 0-8>"),
            Map.entry("tp", "tp <player> <x> <y> <z> [yaw pitch]"), Map.entry("gamemode", "gamemode <survival or creative> <player>"),
            Map.entry("setblock", "setblock <x> <y> <z> <material>"), Map.entry("fill", "fill <x1> <y1> <z1> <x2> <y2> <z2> <material>"),
            Map.entry("blocks", "blocks <x1> <y1> <z1> <x2> <y2> <z2>"), Map.entry("break", "break <player> <x> <y> <z>"),
            Map.entry("use", "use <player> [sneak]"), Map.entry("anvil", "anvil <player> <slot> <slot> [new name]"),
            Map.entry("grindstone", "grindstone <player> <slot>"), Map.entry("click", "click <player> <slot>"),
            Map.entry("inv", "inv <player>"), Map.entry("region", "region <name> <x1> <y1> <z1> <x2> <y2> <z2>"));

    private final Server server;
    private boolean stopped;

    /** Starts a server in the folder, with the WorldGuard stand-in if asked, and loads the plugin. */
    public Console(File folder, boolean worldGuard, File plugin) throws Exception {
        server = new Server(folder);
        if (worldGuard) {
            server.enable(new WorldGuardPlugin(), new PluginDescriptionFile(
                    Map.of("name", "WorldGuard", "version", "stand-in", "main", WorldGuardPlugin.class.getName())), null);
        }
        server.load(plugin);
    }

    public static void main(String[] args) throws Exception {
        boolean worldGuard = args.length == 2 && args[0].equals("--worldguard");
        if (args.length != (worldGuard ? 2 : 1)) {
            System.out.println("usage: java -jar server-standin.jar [--worldguard] <plugin jar>");
            return;
        }
        Console console = new Console(new File("."), worldGuard, new File(args[args.length - 1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            if (!line.isBlank()) console.run(line);
        }
        console.run("stop");
    }

    public Server getServer() {
        return server;
    }

    /** Runs one line and returns what it printed. */
    public List<String> run(String line) {
        int start = server.getOutput().size();
        String[] w = line.strip().replaceFirst("^/", "").split("\\s+");
        World world = server.getWorld();
        try {
            switch (w[0]) {
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "as" -> server.dispatch(player(w[1]), rest(line, 2));
                case "tab" -> Server.print(String.join(", ", server.complete(
                        w[1].equalsIgnoreCase("console") ? server.getConsoleSender() : player(w[1]), rest(line, 2))));
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()));
                    item.setAmount(w.length > 3 ? Integer.parseInt(w[3]) : 1);
                    // Items that do not fit are only reported, while the game's give command drops
                    // them at the player.
                    player(w[1]).getInventory().addItem(item).values().forEach(left -> Server.print("no room for " + left));
                }
                case "enchant" -> enchant(player(w[1]), w);
                case "hold" -> {
                    int slot = Integer.parseInt(w[2]);
                    if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot " + slot);
                    player(w[1]).getInventory().setHeldItemSlot(slot);
                }
                case "tp" -> player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        w.length > 6 ? Float.parseFloat(w[5]) : 0, w.length > 6 ? Float.parseFloat(w[6]) : 0));
                case "gamemode" -> player(w[2]).setGameMode(GameMode.valueOf(w[1].toUpperCase()));
                case "setblock" -> world.setType(num(w[1]), num(w[2]), num(w[3]), Material.valueOf(w[4].toUpperCase()));
                case "fill", "blocks" -> box(world, w);
                case "break" -> breakBlock(player(w[1]), world.getBlockAt(num(w[2]), num(w[3]), num(w[4])));
                case "use" -> {
                    Player player = player(w[1]);
                    player.setSneaking(w.length > 2 && w[2].equals("sneak"));
                    server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
                    player.setSneaking(false);
                }
                case "anvil" -> anvil(player(w[1]), num(w[2]), num(w[3]), w.length > 4 ? rest(line, 4) : null);
                case "grindstone" -> grindstone(player(w[1]).getInventory(), num(w[2]));
                case "click" -> click(player(w[1]), num(w[2]));
                case "inv" -> printInventory(player(w[1]));
                case "region" -> {
                    if (WorldGuardPlugin.inst() == null) throw new IllegalArgumentException("WorldGuard is not loaded (start with --worldguard)");
                    WorldGuardPlugin.inst().addRegion(w[1], world.getName(), num(w[2]), num(w[3]), num(w[4]), num(w[5]), num(w[6]), num(w[7]));
                    Server.print("region " + w[1] + " added");
                }
                case "stop" -> {
                    if (!stopped) server.stop();
                    stopped = true;
                }
                default -> server.dispatch(server.getConsoleSender(), line);
            }
        } catch (RuntimeException e) {
            Server.print(USAGE.containsKey(w[0]) ? "usage: " + USAGE.get(w[0]) + " (" + e.getMessage() + ")" : "error: " + e);
        }
        return List.copyOf(server.getOutput().subList(start, server.getOutput().size()));
    }

    private static String rest(String line, int words) {
        return line.stripLeading().replaceFirst("^/", "").split("\\s+", words + 1)[words];
    }

    private static int num(String word) {
        return Integer.parseInt(word);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private void enchant(Player player, String[] w) {
        Enchantment enchantment = Enchantment.getByName(w[2].toUpperCase());
        if (enchantment == null) throw new IllegalArgumentException("no enchantment " + w[2]);
        int level = w.length > 3 ? num(w[3]) : 1;
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) throw new IllegalArgumentException("nothing in hand");
        if (item.getItemMeta() instanceof EnchantmentStorageMeta book) {
            book.addStoredEnchant(enchantment, level, true);
            item.setItemMeta(book);
        } else {
            // Any level on any item is accepted, while the game's enchant command refuses levels
            // above the maximum and items the enchantment does not fit.
            item.addUnsafeEnchantment(enchantment, level);
        }
        Server.print("enchanted " + item);
    }

    /** fill sets every block of the box; blocks counts each material in it. */
    private static void box(World world, String[] w) {
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        Material fill = w[0].equals("fill") ? Material.valueOf(w[7].toUpperCase()) : null;
        // The box has no size limit here, while the game's fill command by default refuses more
        // than 32768 blocks.
        for (int x = Math.min(num(w[1]), num(w[4])); x <= Math.max(num(w[1]), num(w[4])); x++) {
            for (int y = Math.min(num(w[2]), num(w[5])); y <= Math.max(num(w[2]), num(w[5])); y++) {
                for (int z = Math.min(num(w[3]), num(w[6])); z <= Math.max(num(w[3]), num(w[6])); z++) {
                    if (fill != null) world.setType(x, y, z, fill);
                    counts.merge(world.getType(x, y, z), 1, Integer::sum);
                }
            }
        }
        Server.print((fill != null ? "filled: " : "blocks: ") + counts);
    }

    private void breakBlock(Player player, Block block) {
        if (block.getType().isAir()) throw new IllegalArgumentException("nothing to break there");
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Server.print("break cancelled");
            return;
        }
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (player.getGameMode() == GameMode.CREATIVE) {
            block.setType(Material.AIR);
        } else {
            block.breakNaturally(tool);
            if (tool.getType().getMaxDurability() > 0 && tool.getItemMeta() instanceof Damageable meta) {
                // Every break costs exactly one point of durability, with no Unbreaking chance and
                // no item damage event as in the game.
                meta.setDamage(meta.getDamage() + 1);
                tool.setItemMeta(meta);
                if (meta.getDamage() >= tool.getType().getMaxDurability()) {
                    tool.setAmount(0);
                    Server.print("[" + player.getName() + "] tool broke");
                }
            }
        }
    }

    private void anvil(Player player, int leftSlot, int rightSlot, String name) {
        PlayerInventory inventory = player.getInventory();
        AnvilInventory anvil = new AnvilInventory(inventory.getItem(leftSlot), inventory.getItem(rightSlot), name);
        PrepareAnvilEvent event = new PrepareAnvilEvent(anvil);
        server.getPluginManager().callEvent(event);
        if (event.getResult() == null) {
            Server.print("anvil: no result");
            return;
        }
        Server.print("anvil: " + event.getResult() + " cost " + anvil.getRepairCost());
        inventory.setItem(leftSlot, event.getResult());
        inventory.setItem(rightSlot, null);
    }

    private void grindstone(PlayerInventory inventory, int slot) {
        ItemStack result = inventory.getItem(slot).clone();
        ItemMeta meta = result.getItemMeta();
        // Curses are removed too, and a book's stored enchantments stay, while a vanilla
        // grindstone keeps curses and strips stored enchantments.
        meta.removeEnchants();
        result.setItemMeta(meta);
        PrepareGrindstoneEvent event = new PrepareGrindstoneEvent(result);
        server.getPluginManager().callEvent(event);
        inventory.setItem(slot, event.getResult());
        Server.print("grindstone: " + event.getResult());
    }

    private void click(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory();
        if (top == null) throw new IllegalArgumentException("no inventory open");
        ItemStack current = rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - top.getSize());
        InventoryClickEvent event = new InventoryClickEvent(player, top, rawSlot, current);
        server.getPluginManager().callEvent(event);
        // Nothing moves even when the click is allowed, while on a server an uncancelled click
        // moves the item.
        Server.print("click " + rawSlot + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void printInventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) Server.print("slot " + i + ": " + inventory.getItem(i));
        }
        Server.print("held slot: " + inventory.getHeldItemSlot());
        Inventory open = player.getOpenInventory();
        if (open != null) {
            Server.print("open: '" + org.bukkit.ChatColor.stripColor(open.getTitle()) + "'");
            for (int i = 0; i < open.getSize(); i++) {
                if (open.getItem(i) != null) Server.print("  " + i + ": " + open.getItem(i));
            }
        }
    }
}
