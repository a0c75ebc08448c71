package com.github.belnoria;

import com.github.belnoria.command.DrillCommand;
import com.github.belnoria.command.DrillTabCompleter;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.integration.WorldGuardHook;
import com.github.belnoria.listener.AnvilListener;
import com.github.belnoria.listener.BlockBreakListener;
import com.github.belnoria.listener.GrindstoneListener;
import com.github.belnoria.listener.GuiListener;
import com.github.belnoria.listener.PlayerInteractListener;
import com.github.belnoria.util.AuditLogger;
import com.github.belnoria.util.LanguageManager;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The primary class of the DrillEnchant plugin.
 * Manages component initialization, event listeners, configurations, soft-dependency hooks,
 * and multi-language texts.
 */
public final class BelnoRia extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable, so this is null whenever the plugin is not
     * enabled.
     */
    private static BelnoRia instance;

    private LanguageManager languageManager;
    private DrillManager drillManager;
    private WorldGuardHook worldGuardHook;
    private AuditLogger auditLogger;

    @Override
    public void onEnable() {
        // Save global instance
        instance = this;

        // Start of the timing reported in the final enable log line.
        long startTime = System.currentTimeMillis();

        // Initialize default config
        saveDefaultConfig();

        // Initialize Language System
        languageManager = new LanguageManager(this);

        // Initialize Audit Logger
        auditLogger = new AuditLogger(this);
        // The language manager is built before the audit logger because this startup line includes
        // the current language.
        auditLogger.logSystem("DrillEnchant v" + getDescription().getVersion() + " is starting up (Language: " + languageManager.getCurrentLanguage() + ")...");

        // Initialize Soft-Dependency WorldGuard Hook
        worldGuardHook = new WorldGuardHook(this);
        // Only logs the hook state here; reloadPluginConfig re-checks it through checkHook.
        if (worldGuardHook.isHooked()) {
            getLogger().info("Successfully hooked into WorldGuard! Region protection active.");
        } else {
            getLogger().info("WorldGuard not detected. Region checks disabled.");
        }

        // Initialize Core Enchantment Manager
        drillManager = new DrillManager(this);

        // Register Event Listeners
        registerListeners();

        // Register Commands & TabCompleters
        registerCommands();

        long elapsed = System.currentTimeMillis() - startTime;
        getLogger().info("DrillEnchant enabled successfully in " + elapsed + "ms! [Locale: " + languageManager.getCurrentLanguage() + "]");
    }

    @Override
    public void onDisable() {
        // onDisable can run after a failed onEnable in which the logger was never created.
        if (auditLogger != null) {
            auditLogger.logSystem("DrillEnchant plugin disabled.");
            auditLogger.close();
        }
        getLogger().info("DrillEnchant has been disabled.");
        // Clearing the static reference lets getInstance return null after disable.
        instance = null;
    }

    /**
     * Registers Bukkit event listeners.
     */
    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new BlockBreakListener(this), this);
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new AnvilListener(this), this);
        pm.registerEvents(new GrindstoneListener(this), this);
        pm.registerEvents(new GuiListener(this), this);
    }

    /**
     * Registers the /drill command and its TabCompleter.
     */
    private void registerCommands() {
        // getCommand returns null when "drill" is not declared in plugin.yml, so requireNonNull
        // makes enabling fail with a NullPointerException.
        DrillCommand drillCmd = new DrillCommand(this);
        DrillTabCompleter tabCompleter = new DrillTabCompleter(this);

        Objects.requireNonNull(getCommand("drill")).setExecutor(drillCmd);
        Objects.requireNonNull(getCommand("drill")).setTabCompleter(tabCompleter);
    }

    /**
     * Reloads the plugin configuration and language files.
     */
    public void reloadPluginConfig() {
        // The config file is re-read first, so the reloads below see the new values.
        reloadConfig();
        // Reload language configuration
        if (languageManager != null) {
            languageManager.reload();
        }
        // Reload values in manager
        if (drillManager != null) {
            drillManager.reload();
        }
        // Re-check hooks
        if (worldGuardHook != null) {
            worldGuardHook.checkHook();
        }
    }

    /**
     * Fetches a localized message.
     * @param path message key (e.g., "no-permission")
     * @return translation text
     */
    public String getMessage(String path) {
        // Throws a NullPointerException if called before onEnable has created the language
        // manager.
        return languageManager.getMessage(path);
    }

    /**
     * Fetches a localized raw message.
     * @param path message key
     * @return raw translation text
     */
    public String getRawMessage(String path) {
        return languageManager.getRawMessage(path);
    }

    /**
     * Helper getter for the Language Manager instance.
     */
    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /**
     * Gets the active plugin instance.
     * @return BelnoRia instance
     */
    public static BelnoRia getInstance() {
        return instance;
    }

    /**
     * Gets the unified drill operations manager.
     * @return DrillManager
     */
    public DrillManager getDrillManager() {
        return drillManager;
    }

    /**
     * Gets the WorldGuard integration hook.
     * @return WorldGuardHook
     */
    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    /**
     * Gets the internal administrator audit logger.
     * @return AuditLogger
     */
    public AuditLogger getAuditLogger() {
        return auditLogger;
    }
}
