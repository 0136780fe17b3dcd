package io.dravivio.Labyrinth.Utils;

import org.bukkit.ChatColor;

public class ColorUtils {

    /**
     * Turns the & colour codes of a message, such as &a or &l, into colours.
     */
    public static String applyColor(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
