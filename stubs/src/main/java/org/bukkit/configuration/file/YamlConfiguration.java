// Stand-in of the Bukkit YamlConfiguration: a FileConfiguration read with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Bad YAML reaches the caller here, whereas Bukkit's Reader overload logs it and returns
        // an empty configuration.
        Object data = new Yaml().load(reader);
        if (data instanceof Map<?, ?> map) {
            config.root = map;
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            standin.Server.print("Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }
}
