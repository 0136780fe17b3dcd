package io.dravivio.Labyrinth.Utils;

import java.util.ArrayList;

import org.bukkit.Bukkit;

/**
 * Collects debug lines and prints them to the console under the name of their section.
 */
public class DebugUtils {

    private final ArrayList<String> lines = new ArrayList<>();

    public void addLine(String line) {
        lines.add(line);
    }

    public void debug(String section) {
        Bukkit.getConsoleSender().sendMessage(ColorUtils.applyColor("&e[Labyrinth Debug] " + section));
        for (String line : lines) {
            Bukkit.getConsoleSender().sendMessage(ColorUtils.applyColor("&e" + line));
        }
    }
}
