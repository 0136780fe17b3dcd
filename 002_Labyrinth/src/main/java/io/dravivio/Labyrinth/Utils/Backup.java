/*
 * Periodically copies in-memory labyrinths into the H2 database. start launches a repeating
 * asynchronous timer; on each run, unless there are no labyrinths or a save is marked in progress,
 * it spawns a further asynchronous pass that walks Main.labyrinths under a lock. For each
 * labyrinth that has start locations, reports ready and has no rows in the database under its
 * name, the pass inserts the labyrinth record, then its locations, then its cases. stop cancels
 * the timer and depends on start having set the task first.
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

    private final BukkitScheduler scheduler;

    /**
     * Set by execute and cancelled by stop, so stop must come after start.
     */
    private BukkitTask task;
    /**
     * Names of labyrinths whose save is in progress; while this is non-empty, new timer runs do
     * nothing. A pass holds this list's lock, so passes run one at a time.
     */
    private final ArrayList<String> labyrinthsBackup = new ArrayList<>();

    public Backup() {
        scheduler = Bukkit.getScheduler();
    }

    /**
     * The argument is the timer period in server ticks; the first run happens with no delay.
     */
    public void start(long time) {
        execute(time);
    }

    public void stop() {
        task.cancel();
    }

    public void execute(long time) {
        this.task = scheduler.runTaskTimerAsynchronously(Main.instance, new Runnable() {
            @Override
            public void run() {
                if(Main.labyrinths.isEmpty() || !labyrinthsBackup.isEmpty()) return;
                Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
                    @Override
                    public void run() {
                        // One pass at a time: a pass that starts while another writes waits here.
                        synchronized (labyrinthsBackup) {
                        for (Map.Entry<String, Labyrinth> entry: Main.labyrinths.entrySet()) {
                            if(Main.getFileConfiguration().getBoolean("Configuration.ShowBackupInConsole")) Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Backup for Labyrinth: " + entry.getKey());
                            // A labyrinth with no start locations is skipped without touching the
                            // database; the console messages depend on the ShowBackupInConsole
                            // setting.
                            if(entry.getValue().getStartLocations().isEmpty()) {
                                if (Main.getFileConfiguration().getBoolean("Configuration.ShowBackupInConsole")) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "This labyrinth still has not finished its creation and cannot be saved");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                                }
                                continue;
                            }
                            // Anything is written only when this lookup returns no rows and the
                            // labyrinth reports ready, so a labyrinth already stored is not
                            // written again by later passes.
                            ArrayList<Labirinto> labs = H2Database.instance.getLabirintoWithName(entry.getKey());
                            if(labs.isEmpty() && entry.getValue().isReady()){
                                // Marked before any insert so later timer runs stay out until
                                // the remove below; a pass already started waits on the lock.
                                labyrinthsBackup.add(entry.getKey());
                                Labirinto lab = new Labirinto();
                                lab.setAltezza(entry.getValue().getAltezza());
                                int number = entry.getValue().getLocations().size();
                                if(Main.getFileConfiguration().getBoolean("Configuration.ShowBackupInConsole")) Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Processed " + number + " quarys attempt please and not close the server");
                                // The construct and end locations are flattened to world name and
                                // block coordinates joined by colons.
                                String constructLoc = entry.getValue().getConstructLocation().getWorld().getName() + ":" + entry.getValue().getConstructLocation().getBlockX() + ":" + entry.getValue().getConstructLocation().getBlockY() + ":" + entry.getValue().getConstructLocation().getBlockZ();
                                lab.setConstructLocation(constructLoc);
                                String endLoc = entry.getValue().getEndLocation().getWorld().getName() + ":" + entry.getValue().getEndLocation().getBlockX() + ":" + entry.getValue().getEndLocation().getBlockY() + ":" + entry.getValue().getEndLocation().getBlockZ();
                                lab.setEndLocation(endLoc);
                                // The stored sizes are two less than the labyrinth's counts; for
                                // example, getNbX() of 23 gives LunghezzaX 21.
                                lab.setLarghezzaY(entry.getValue().getNbY() - 2);
                                lab.setLunghezzaX(entry.getValue().getNbX() - 2);
                                lab.setNomeLabirinto(entry.getKey());
                                lab.setPorte(entry.getValue().getDoors());
                                // Each start location is appended with a trailing slash, so two
                                // starts give "w:1:64:1/w:5:64:5/".
                                String startLocationString = "";
                                for (Location startLoc: entry.getValue().getStartLocations()) {
                                    startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ() + "/";
                                }
                                lab.setStartLocation(startLocationString);
                                lab.setWallSpace(entry.getValue().getWallSpace());
                                // The labyrinth row goes in first, then every location and every
                                // case carrying the same labyrinth name.
                                H2Database.instance.insertLabirinto(lab);
                                for (int i = 0; i < entry.getValue().getLocations().size(); i++) {
                                    // number is decremented before the check, so it runs from size
                                    // minus one down to 0; with 20000 locations the messages show
                                    // 19946, 9973 and 0.
                                    number--;
                                    // Periodic progress report while inserting locations
                                    if(number % 9973 == 0 && Main.getFileConfiguration().getBoolean("Configuration.ShowBackupInConsole")) Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Remain " + number + " quarys attempt please and not close the server");
                                    // Each location is stored as a colon-joined string of its
                                    // world and coordinates, together with the labyrinth name and
                                    // the location's type.
                                    String location = entry.getValue().getLocations().get(i).getWorld() + ":" + entry.getValue().getLocations().get(i).getX() + ":" + entry.getValue().getLocations().get(i).getY() + ":" + entry.getValue().getLocations().get(i).getZ();
                                    CustomLocation loc = new CustomLocation(0, location, entry.getKey(), entry.getValue().getLocations().get(i).getType());
                                    H2Database.instance.insertLocation(loc);
                                }
                                for (int i = 0; i < entry.getValue().getCasesFromMatrix().size(); i++) {
                                    Case aCase = entry.getValue().getCasesFromMatrix().get(i);
                                    // Each case is tagged with the labyrinth name before it is
                                    // inserted.
                                    aCase.setNomeLabirinto(entry.getKey());
                                    H2Database.instance.insertCase(aCase);
                                }
                                // The labyrinth's saving flag is cleared only after all of its
                                // rows have been inserted.
                                entry.getValue().setSaving(false);
                            }
                            if(Main.getFileConfiguration().getBoolean("Configuration.ShowBackupInConsole")) Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "End backup for Labyrinth: " + entry.getKey());
                            // For a labyrinth that was skipped, its name was never added, so
                            // removing it leaves the list unchanged.
                            labyrinthsBackup.remove(entry.getKey());
                        }
                        }
                    }
                });

            }
        }, 0L, time);
    }
}
