/*
 * Loads the message file for the configured language and serves colorized strings from it. reload
 * copies bundled files to the data folder when they are absent. It picks messages_ru.yml for "ru"
 * or "russian" and messages_en.yml otherwise, falls back to messages.yml, and sets the bundled
 * copy as defaults so keys missing on disk still resolve. The getters try several key prefixes and
 * return visible placeholder text instead of null.
 */
package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final BelnoRia plugin;
    private FileConfiguration langConfig;
    private String currentLanguage = "en";

    public LanguageManager(BelnoRia plugin) {
        this.plugin = plugin;
        // Must run here because langConfig starts null and every getter reads it.
        reload();
    }

    public void reload() {
        // Lower-casing and trimming let " RU " select Russian.
        currentLanguage = plugin.getConfig().getString("language", "en").toLowerCase().trim();

        // Export default resources to the data folder if missing
        saveResourceIfNotExists("messages_en.yml");
        saveResourceIfNotExists("messages_ru.yml");
        saveResourceIfNotExists("messages.yml");

        String fileName;
        switch (currentLanguage) {
            case "ru", "russian" -> fileName = "messages_ru.yml";
            default -> fileName = "messages_en.yml";
        }

        File langFile = new File(plugin.getDataFolder(), fileName);
        if (!langFile.exists()) {
            // Fall back to messages.yml if the language file is missing
            langFile = new File(plugin.getDataFolder(), "messages.yml");
        }

        // If neither file exists on disk, an empty config is used and only the jar defaults below
        // can supply values.
        if (langFile.exists()) {
            langConfig = YamlConfiguration.loadConfiguration(langFile);
        } else {
            langConfig = new YamlConfiguration();
        }

        // Use the jar's bundled file as defaults for missing keys
        try (InputStream stream = plugin.getResource(fileName)) {
            if (stream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
                langConfig.setDefaults(defConfig);
            }
        } catch (Exception ignored) {}

        plugin.getLogger().info("DrillEnchant language loaded: '" + currentLanguage + "' using " + fileName);
    }

    private void saveResourceIfNotExists(String resourceName) {
        File file = new File(plugin.getDataFolder(), resourceName);
        if (!file.exists()) {
            try {
                // Passing false means files already on disk, including edited ones, are not
                // overwritten.
                plugin.saveResource(resourceName, false);
            } catch (Exception ignored) {
                // Resource is missing inside jar; ignore
            }
        }
    }

    public String getMessage(String path) {
        String prefix = getPrefix();
        // The prefix is joined before colorizing so its colour codes are translated too; for a
        // missing key "foo" the result is the prefix plus "&cMessage not found: foo".
        String msg = langConfig.getString("messages." + path);
        if (msg == null) {
            msg = "&cMessage not found: " + path;
        }
        return ColorUtil.colorize(prefix + msg);
    }

    public String getRawMessage(String path) {
        // Lookup order is messages.<path>, then gui.<path>, then <path> at the root; the first
        // non-null value wins, and no prefix is added.
        String msg = langConfig.getString("messages." + path);
        if (msg == null) {
            msg = langConfig.getString("gui." + path);
        }
        if (msg == null) {
            msg = langConfig.getString(path, "&cString not found: " + path);
        }
        return ColorUtil.colorize(msg);
    }

    public List<String> getRawMessageList(String path) {
        List<String> list = langConfig.getStringList("messages." + path);
        // An empty list, whether the key is missing or truly empty, falls back to the root path;
        // unlike the other getters these lines are not colorized.
        if (list.isEmpty()) {
            list = langConfig.getStringList(path);
        }
        return list;
    }

    public String getPrefix() {
        return langConfig.getString("prefix", "&8[&bDrillEnchant&8] &r");
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }
}
