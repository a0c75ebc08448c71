// Stand-in of the Bukkit PluginDescriptionFile: what a plugin.yml declares.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        // A missing key gives the string "null" here, while Bukkit rejects a plugin.yml without a
        // name, version or main.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** The commands section: each command name with its settings. */
    public Map<?, ?> getCommands() {
        return yaml.get("commands") instanceof Map<?, ?> map ? map : Map.of();
    }

    /** The permissions section: each node with its settings. */
    public Map<?, ?> getPermissions() {
        return yaml.get("permissions") instanceof Map<?, ?> map ? map : Map.of();
    }
}
