/*
 * Gives each test a fresh server in its own temporary folder, with the plugin loaded from its
 * compiled classes. start builds the Console and joins Steve and Admin, and stop sends "stop"
 * after each test. The helpers run console lines and read or edit the plugin's data folder.
 */
package com.github.belnoria;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/**
 * Starts the stand-in server in a temporary folder with the plugin loaded from target/classes,
 * as the server loads it, and drives it with console lines. Steve is a player, Admin an operator.
 */
abstract class PluginTest {

    @TempDir
    Path folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        start(false);
    }

    void start(boolean worldGuard) throws Exception {
        console = new Console(folder.toFile(), worldGuard, new File("target/classes"));
        // "op" makes Admin an operator, which the admin commands require.
        run("join Steve", "join Admin op");
    }

    @AfterEach
    void stop() {
        // In the WorldGuard test, this stops the second server that the test started itself.
        console.run("stop");
    }

    /** Runs the lines and returns all they printed, a line each. */
    String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(console.run(line));
        }
        // Lines are joined without a trailing newline, so tests can compare the output with equals
        // or endsWith exactly.
        return String.join("\n", out);
    }

    String dataFile(String name) throws IOException {
        return Files.readString(folder.resolve("plugins/DrillEnchant/" + name));
    }

    /** Replaces text in the data folder's config.yml and reloads the plugin. */
    String reconfigure(String from, String to) throws IOException {
        Path config = folder.resolve("plugins/DrillEnchant/config.yml");
        // Every occurrence is replaced; if from is absent, the file stays the same and the reload
        // still runs.
        Files.writeString(config, Files.readString(config).replace(from, to));
        return run("drill reload");
    }
}
