/*
 * Keeps one append-mode writer on audit.log from construction until close. Each entry is a
 * bracketed local timestamp, a bracketed category and the message. When the file cannot be opened,
 * the writer stays null and every later write is skipped, so a logging failure never stops the
 * plugin.
 */
package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Appends timestamped lines about system events, admin commands and region violations to
 * audit.log in the plugin's data folder.
 */
public class AuditLogger {

    /**
     * Local time to the second with no zone, so entries written in the same second share a stamp.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BelnoRia plugin;
    /**
     * Null when opening failed or after close; write checks it on every call.
     */
    private PrintWriter writer;

    public AuditLogger(BelnoRia plugin) {
        this.plugin = plugin;
        File folder = plugin.getDataFolder();
        // The boolean result is ignored; if the folder cannot be made, the FileWriter below fails
        // and the warning is logged instead.
        folder.mkdirs();
        try {
            // Append mode keeps the lines of earlier server runs.
            writer = new PrintWriter(new FileWriter(new File(folder, "audit.log"), StandardCharsets.UTF_8, true), true);
        } catch (IOException e) {
            plugin.getLogger().warning("Cannot open audit.log: " + e.getMessage());
        }
    }

    /**
     * Logs a system event, also to the plugin's logger.
     */
    public void logSystem(String message) {
        plugin.getLogger().info(message);
        write("SYSTEM", message);
    }

    /**
     * Logs an action of an administrator command.
     */
    public void logAdmin(String sender, String action) {
        write("ADMIN", sender + ": " + action);
    }

    /**
     * Logs a region violation with the player, world and block coordinates.
     */
    public void logViolation(Player player, Location location, String reason) {
        write("VIOLATION", player.getName() + " at " + location.getWorld().getName() + " " + location.getBlockX()
                + " " + location.getBlockY() + " " + location.getBlockZ() + ": " + reason);
    }

    /**
     * Closes the log file.
     */
    public void close() {
        if (writer != null) {
            writer.close();
            // Clearing the field makes a second close, and any later log call, do nothing.
            writer = null;
        }
    }

    private void write(String category, String message) {
        if (writer != null) {
            writer.println("[" + LocalDateTime.now().format(TIME) + "] [" + category + "] " + message);
        }
    }
}
