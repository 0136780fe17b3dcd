/*
 * Runs the configured reward commands when a player physically triggers a block whose type matches
 * the configured end material and whose world and block coordinates equal a labyrinth's end
 * location. The event is filtered on the main thread, the labyrinth search runs in an asynchronous
 * task, and each command is handed back to the main thread.
 */
package io.dravivio.Labyrinth.Events;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent implements Listener {
    /**
     * Both settings are read once, when the listener is created, so later changes to the
     * configuration are not seen by it.
     */
    private final String endLocationMaterial = Main.getFileConfiguration().getString("Configuration.EndLocationMaterial");
    private final ArrayList<String> actions = (ArrayList<String>) Main.getFileConfiguration().getStringList("Configuration.Reward.Actions");

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract (org.bukkit.event.player.PlayerInteractEvent event) {
        if (event.getClickedBlock() == null || event.getAction() != Action.PHYSICAL) return;
        Location possibleEndLocation = event.getClickedBlock().getLocation();
        // The name and the block type are captured here, on the main thread, so the later tasks
        // only need these strings.
        String playerName = event.getPlayer().getName();
        String possibleEndMaterial = event.getClickedBlock().getType().toString();
        Bukkit.getScheduler().runTaskAsynchronously(Main.instance,()->{
            // The type name is compared without regard to case against the configured material
            // string.
            if (possibleEndMaterial.equalsIgnoreCase(endLocationMaterial)) {
                for (Map.Entry<String, Labyrinth> labyrinth: Main.labyrinths.entrySet()) {
                    Location labEndLocation = labyrinth.getValue().getEndLocation();
                    // Whole block coordinates are compared rather than exact positions, so any
                    // point inside the end block matches; if several labyrinths share that block,
                    // the actions run once per match.
                    if (possibleEndLocation.getWorld().equals(labEndLocation.getWorld())
                            && possibleEndLocation.getBlockX() == labEndLocation.getBlockX()
                            && possibleEndLocation.getBlockY() == labEndLocation.getBlockY()
                            && possibleEndLocation.getBlockZ() == labEndLocation.getBlockZ()) {
                        for (String action: actions) {
                            // Each action becomes its own synchronous task, dispatched as the
                            // console with %player% replaced by the captured name.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                                Bukkit.dispatchCommand(Main.instance.getServer().getConsoleSender(), action.replace("%player%", playerName));
                            });
                        }
                    }
                }
            }
        });
    }
}
