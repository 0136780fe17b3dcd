/*
 * Rewards players who step on the end block of a labyrinth. A physical interaction is accepted
 * only when the block's material name matches the configured end material, ignoring case. The
 * labyrinth search runs off the main thread, and every configured reward command is then sent back
 * to the main thread to run as the console with %player% replaced.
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
     * Both values are read once when the listener is constructed, so Main.instance and its config
     * must already exist by then, and later config changes are not picked up.
     */
    private final String endLocationMaterial = Main.instance.getConfigGestion().getEndLocationMaterial();
    private final ArrayList<String> actions = Main.instance.getConfigGestion().getRewards();

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(org.bukkit.event.player.PlayerInteractEvent event) {

        if (event.getClickedBlock() == null) {
            return;
        }
        if (event.getAction() != Action.PHYSICAL) { // we don't care if he is not stepping on the plate
            return;
        }

        // read the event data before leaving the main thread
        Location possibleEndLocation = event.getClickedBlock().getLocation();
        String possibleEndMaterial = event.getClickedBlock().getType().toString();

        String playerName = event.getPlayer().getName();

        Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {

            // Cheap material test first, so most plates never trigger the loop over all
            // labyrinths.
            if (possibleEndMaterial.equalsIgnoreCase(endLocationMaterial)) {
                for (Map.Entry<String, Labyrinth> labyrinth : Main.labyrinths.entrySet()) {
                    Location labEndLocation = labyrinth.getValue().getEndLocation();
                    // if it is valid: the same block in the same world
                    if (possibleEndLocation.getWorld().equals(labEndLocation.getWorld()) && (possibleEndLocation.getBlockX() == labEndLocation.getBlockX()) && (possibleEndLocation.getBlockY() == labEndLocation.getBlockY()) && (possibleEndLocation.getBlockZ() == labEndLocation.getBlockZ())) {
                        // Every labyrinth whose end block matches fires the full reward list, so
                        // two labyrinths sharing one end block reward the player twice.
                        for (String action : actions) {
                            // Command dispatch is scheduled back onto the main thread; the player
                            // name captured before going async fills each %player% placeholder.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> Bukkit.dispatchCommand(Main.instance.getServer().getConsoleSender(), action.replace("%player%", playerName))); // execute sync
                        }
                    }
                }

            }
        });
    }
}
