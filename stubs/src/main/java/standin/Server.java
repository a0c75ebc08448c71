// Stand-in of a Minecraft server's core: loads plugins from their plugin.yml, holds the world and the players,
// checks permissions by plugin.yml's defaults, and runs commands and tab completion.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static Server current;

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server working in that folder; it becomes the one the Bukkit facade serves. */
    public Server(File folder) {
        this.folder = folder;
        current = this;
    }

    public static Server get() {
        return current;
    }

    /** Prints one line of output and keeps it. */
    public static void print(String line) {
        System.out.println(line);
        if (current != null) current.output.add(line);
    }

    public List<String> getOutput() {
        return output;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Loads a plugin from a jar or a classes folder by its plugin.yml and enables it. */
    public JavaPlugin load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, Server.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(source + " holds no plugin.yml");
        Map<?, ?> yaml;
        try (InputStream in = yml.openStream()) {
            yaml = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        enable(plugin, description, loader);
        return plugin;
    }

    /** Gives the plugin its description and data folder, and enables it; a plugin that fails to enable is disabled. */
    public void enable(JavaPlugin plugin, PluginDescriptionFile description, URLClassLoader loader) {
        plugin.init(description, new File(folder, "plugins/" + description.getName()), loader);
        pluginManager.addPlugin(plugin);
        print("Enabling " + description.getName() + " v" + description.getVersion());
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            print("Error occurred while enabling " + description.getName() + ": " + e);
            e.printStackTrace();
            plugin.setEnabled(false);
        }
    }

    /** Disables the plugins, the last loaded first. */
    public void stop() {
        List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            ((JavaPlugin) plugins.get(i)).setEnabled(false);
        }
    }

    /** A player joins in survival at 0.5 65 0.5 looking south. */
    public Player join(String name, boolean op) {
        // No PlayerJoinEvent is called here, unlike on a Bukkit server.
        Player player = new Player(name, new Location(world, 0.5, 65, 0.5, 0, 0), op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game");
        return player;
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Operators have every permission, others what plugin.yml's defaults give, and nothing undeclared. */
    public boolean hasPermission(Player player, String node) {
        if (player.isOp()) return true;
        for (Plugin plugin : pluginManager.getPlugins()) {
            // Children of a permission are not followed here, while in Bukkit a node granted by
            // default also grants its children.
            if (((JavaPlugin) plugin).getDescription().getPermissions().get(node) instanceof Map<?, ?> settings) {
                String def = String.valueOf(settings.get("default")).toLowerCase(Locale.ROOT);
                return def.equals("true") || def.equals("not op") || def.equals("!op");
            }
        }
        return false;
    }

    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            for (PluginCommand command : ((JavaPlugin) plugin).getCommands().values()) {
                // Plugin-prefixed labels such as name:command are not matched here, though
                // Bukkit's command map registers them.
                if (plugin.isEnabled() && (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase(Locale.ROOT)))) {
                    return command;
                }
            }
        }
        return null;
    }

    /** Runs a command line for the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.strip().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            print("Unknown command: " + words[0]);
            return;
        }
        // The command's permission is not tested, and a false return prints no usage, while
        // Bukkit's PluginCommand does both.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The tab completions of the last word of a command line. */
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.stripLeading().replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        // With no tab completer nothing is offered here, while Bukkit falls back to the names of
        // online players.
        if (command == null || command.getTabCompleter() == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
