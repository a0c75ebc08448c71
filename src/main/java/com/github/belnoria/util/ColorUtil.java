/*
 * A single static helper that turns '&' followed by a colour or format code character into the
 * code the server displays; any other '&' stays as it is.
 */
package com.github.belnoria.util;

import org.bukkit.ChatColor;

/**
 * Turns the '&' colour codes of config and message files into the server's colour codes.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Translates '&' colour codes.
     * @param text text with '&' codes
     * @return the text with the server's colour codes
     */
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
