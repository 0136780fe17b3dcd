/*
 * Reads the settings of config.yml into final fields in the constructor, so a change to the file
 * takes effect only when a new ConfigGestion is built from a reloaded FileConfiguration.
 * Main.setup builds one on enable and again on ReloadUtils.reload, and the getters then hand out
 * these copies.
 */
package io.dravivio.Labyrinth.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The settings of config.yml, read once when this object is built.
 */
public class ConfigGestion {

    private final Map<String, Object> messages;
    private final Map<String, Object> debug;
    private final String wallMaterial;
    private final String groundMaterial;
    private final String resolveMaterial;
    private final String endLocationMaterial;
    private final int velocityPlace;
    private final ArrayList<String> rewards;
    private final boolean showDimensionInConsole;
    private final boolean showBackupInConsole;

    /**
     * getConfigurationSection returns null for an absent section, so a config.yml without Messages
     * or Debug makes this constructor throw a NullPointerException.
     */
    public ConfigGestion(FileConfiguration config) {
        // Keyed by dotted path inside each section, such as "Errors.NoPlayer".
        messages = config.getConfigurationSection("Messages").getValues(true);
        debug = config.getConfigurationSection("Debug").getValues(true);
        // Absent keys raise no error: getString gives null, getInt gives 0 and getBoolean gives
        // false.
        wallMaterial = config.getString("Configuration.WallMaterial");
        groundMaterial = config.getString("Configuration.GroundMaterial");
        resolveMaterial = config.getString("Configuration.ResolveMaterial");
        endLocationMaterial = config.getString("Configuration.EndLocationMaterial");
        velocityPlace = config.getInt("Configuration.VelocityPlace");
        // getStringList gives an empty list for an absent key. This copy is the very list
        // getRewards returns, so a change made through it is seen by every later caller.
        rewards = new ArrayList<>(config.getStringList("Configuration.Reward.Actions"));
        showDimensionInConsole = config.getBoolean("Configuration.ShowDimensionInConsole");
        showBackupInConsole = config.getBoolean("Configuration.ShowBackupInConsole");
    }

    public Map<String, Object> getMessages() {
        return messages;
    }

    public Map<String, Object> getDebug() {
        return debug;
    }

    public String getWallMaterial() {
        return wallMaterial;
    }

    public String getGroundMaterial() {
        return groundMaterial;
    }

    public String getResolveMaterial() {
        return resolveMaterial;
    }

    public String getEndLocationMaterial() {
        return endLocationMaterial;
    }

    public int getVelocityPlace() {
        return velocityPlace;
    }

    public ArrayList<String> getRewards() {
        return rewards;
    }

    public boolean isShowDimensionInConsole() {
        return showDimensionInConsole;
    }

    public boolean isShowBackupInConsole() {
        return showBackupInConsole;
    }
}
