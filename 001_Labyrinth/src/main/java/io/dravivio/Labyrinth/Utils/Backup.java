/*
 * Periodically writes labyrinths held in Main.labyrinths to the H2 database. A repeating
 * asynchronous timer starts a second asynchronous pass whenever labyrinths exist and no save is in
 * progress. A pass skips labyrinths without start locations, those already stored under their
 * name, and those not ready. For each remaining one it inserts a parameter row first, then one row
 * per location and one per case, and finally clears its saving flag. The labyrinthsBackup list
 * both marks names being written and serves as the lock that keeps passes from overlapping.
 */
package io.dravivio.Labyrinth.Utils;

import io.dravivio.Labyrinth.Core.Case;
import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Database.Labirinto;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Backup {

    private final BukkitScheduler scheduler =  Bukkit.getScheduler();
    private BukkitTask task;
    /**
     * Names of labyrinths whose rows are being written; the timer reads it to avoid starting
     * another pass, and passes synchronize on it.
     */
    private final ArrayList<String> labyrinthsBackup = new ArrayList<>();
    /**
     * Read once in the constructor; it controls every console progress message below.
     */
    private boolean showBackupInConsole;

    public Backup() {
        showBackupInConsole = Main.instance.getConfigGestion().isShowBackupInConsole();
    }

    public void start(long time) {
        execute(time);
    }

    /**
     * task is assigned only in execute, so start must have run before stop.
     */
    public void stop() {
        task.cancel();
    }

    public void execute(long time) {
        // Starts with no delay and repeats every time ticks.
        task = scheduler.runTaskTimerAsynchronously(Main.instance, new Runnable() {
            @Override
            public void run() {

                // A non-empty labyrinthsBackup means a save is still writing, so this tick starts
                // no new pass.
                if (!Main.labyrinths.isEmpty() && labyrinthsBackup.isEmpty()) {

                    // runTaskAsynchronously not needed as it already is a Asynchronous method
                    Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
                        @Override
                        public void run() {

                            // One pass at a time: a pass that starts while another is still
                            // writing waits, then finds that labyrinth stored and skips it.
                            synchronized (labyrinthsBackup) {
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {

                                if (showBackupInConsole) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Backup for Labyrinth: " + entry.getKey());
                                }

                                // Empty start locations mark a labyrinth still being generated.
                                if (entry.getValue().getStartLocations().isEmpty()) {
                                    // this labyrinth has not done generating yet, nothing to backup jet.
                                    if (showBackupInConsole) {
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "This labyrinth still has not finished its creation and cannot be saved");
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                                    }
                                    continue;
                                }

                                // check if already exist
                                ArrayList<Labirinto> labs = H2Database.instance.getLabirintoWithName(entry.getKey());
                                // Stored only when no row with this name exists yet and the
                                // labyrinth reports ready, so each labyrinth is written once.
                                if (labs.isEmpty() && entry.getValue().isReady()) {

                                    // Adding the name makes timer ticks skip starting new passes
                                    // until it is removed below.
                                    labyrinthsBackup.add(entry.getKey());

                                    // save labyrinth params
                                    Labirinto lab = new Labirinto();
                                    lab.setAltezza(entry.getValue().getAltezza());

                                    int number = entry.getValue().getLocations().size();
                                    if (showBackupInConsole) {
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Processed " + number + " quarys attempt please and not close the server");
                                    }

                                    // Stored as "world:x:y:z" using block coordinates, e.g.
                                    // "world:100:64:-20".
                                    String constructLoc = entry.getValue().getConstructLocation().getWorld().getName() + ":" + entry.getValue().getConstructLocation().getBlockX() + ":" + entry.getValue().getConstructLocation().getBlockY() + ":" + entry.getValue().getConstructLocation().getBlockZ();

                                    lab.setConstructLocation(constructLoc);
                                    String endLoc = entry.getValue().getEndLocation().getWorld().getName() + ":" + entry.getValue().getEndLocation().getBlockX() + ":" + entry.getValue().getEndLocation().getBlockY() + ":" + entry.getValue().getEndLocation().getBlockZ();
                                    lab.setEndLocation(endLoc);
                                    // Sizes are stored two smaller than the grid counts, e.g. nbX
                                    // 12 gives lunghezzaX 10.
                                    lab.setLarghezzaY(entry.getValue().getNbY() - 2);
                                    lab.setLunghezzaX(entry.getValue().getNbX() - 2);
                                    lab.setNomeLabirinto(entry.getKey());
                                    lab.setPorte(entry.getValue().getDoors());

                                    String startLocationString = "";
                                    for (Location startLoc : entry.getValue().getStartLocations()) {
                                        // Each start location is followed by "/", so two starts
                                        // give "world:1:64:1/world:5:64:1/" with a trailing slash.
                                        startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ() + "/";
                                    }

                                    lab.setStartLocation(startLocationString);
                                    lab.setWallSpace(entry.getValue().getWallSpace());

                                    // The parameter row goes in before any location or case row
                                    // for this name.
                                    H2Database.instance.insertLabirinto(lab);

                                    for (int i = 0; i < entry.getValue().getLocations().size(); i++) {

                                        number--;

                                        // number counts down from the location total, so with
                                        // 20000 locations progress is printed at 19946, 9973 and
                                        // 0.
                                        if (number % 9973 == 0) {
                                            if (showBackupInConsole) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Remain " + number + " quarys attempt please and not close the server");
                                            }
                                        }

                                        String location = entry.getValue().getLocations().get(i).getWorld() + ":" + entry.getValue().getLocations().get(i).getX() + ":" + entry.getValue().getLocations().get(i).getY() + ":" + entry.getValue().getLocations().get(i).getZ();
                                        CustomLocation loc = new CustomLocation(0, location, entry.getKey(), entry.getValue().getLocations().get(i).getType());
                                        H2Database.instance.insertLocation(loc);
                                        // The CustomLocation was built with id 0; whatever id it
                                        // holds after the insert is copied onto the in-memory
                                        // location.
                                        entry.getValue().getLocations().get(i).setId(loc.getId());
                                    }
                                    for (int i = 0; i < entry.getValue().getCasesFromMatrix().size(); i++) {
                                        Case aCase = entry.getValue().getCasesFromMatrix().get(i);
                                        aCase.setNomeLabirinto(entry.getKey());
                                        H2Database.instance.insertCase(aCase);
                                    }

                                    // Cleared only after all location and case rows are written.
                                    entry.getValue().setSaving(false);
                                }

                                if (showBackupInConsole) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                                }

                                // Runs after every labyrinth, saved or skipped; removing a name
                                // that was never added changes nothing.
                                labyrinthsBackup.remove(entry.getKey());

                            }
                            }
                        }
                    });
                }
            }
        }, 0L, time);
    }
}
