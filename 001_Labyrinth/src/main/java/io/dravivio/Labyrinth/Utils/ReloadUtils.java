package io.dravivio.Labyrinth.Utils;

import io.dravivio.Labyrinth.Core.Main;

import org.bukkit.event.HandlerList;

public class ReloadUtils {

    /**
     * Reads config.yml again. Commands, the listener and Backup read their settings when they are
     * built, so new ones take the place of the old. Mazes in memory stay.
     */
    public static void reload() {
        Main.instance.reloadConfig();
        Main.instance.getBackup().stop();
        HandlerList.unregisterAll(Main.instance);
        Main.instance.setup();
    }
}
