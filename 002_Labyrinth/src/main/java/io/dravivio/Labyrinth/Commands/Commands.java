/*
 * Runs the plugin's labyrinth command for the console and for players. It picks a branch from the
 * first argument: create, modify, regenerate, remove, resolve, start, set or help. Message texts
 * and the default wall and ground materials are read from the plugin configuration into fields
 * when the executor is built. The work itself runs in an asynchronous scheduler task, and
 * teleports, reloads and location listings are passed back to the scheduler as synchronous tasks.
 * Mazes are shared through the Main.labyrinths map keyed by name, and regeneration and removal
 * also delete the H2Database rows stored under that name.
 */
package io.dravivio.Labyrinth.Commands;

import io.dravivio.Labyrinth.Core.Case;
import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Database.Labirinto;
import io.dravivio.Labyrinth.Utils.ColorUtils;
import io.dravivio.Labyrinth.Utils.DebugUtils;
import io.dravivio.Labyrinth.Utils.ReloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Classe principale contenente tutti i comandi del plugin
 */
public class Commands implements CommandExecutor {

    /**
     * Every field from here down is read once, when the executor is constructed. A later
     * configuration change reaches these fields only if a new instance is built. Debug.Commands,
     * by contrast, is looked up again each time a branch finishes.
     */
    private final String errorNoPlayer = Main.getFileConfiguration().getString("Message.errorNoPlayer");
    private final String commandFooter = Main.getFileConfiguration().getString("Message.commandFooter");
    private final String errorCommandNotFound = Main.getFileConfiguration().getString("Message.errorCommandNotFound");
    private final String errorInsufficientPermission = Main.getFileConfiguration().getString("Message.errorInsufficientPermission");
    private final String commandLabCreateHelp = Main.getFileConfiguration().getString("Message.commandLabCreateHelp");
    private final String commandLabHelpHelp = Main.getFileConfiguration().getString("Message.commandLabHelpHelp");
    private final String commandLabReloadHelp = Main.getFileConfiguration().getString("Message.commandLabReloadHelp");
    private final String errorLabTooSmall = Main.getFileConfiguration().getString("Message.errorLabTooSmall");
    /**
     * Only the player create branch uses the two configured material names. Regeneration takes its
     * materials from the old maze, and modify takes them from the command text.
     */
    private final String wallMaterial = Main.getFileConfiguration().getString("Configuration.WallMaterial");
    private final String groundMaterial = Main.getFileConfiguration().getString("Configuration.GroundMaterial");
    private final String errorLabAlreadyExist = Main.getFileConfiguration().getString("Message.errorLabAlreadyExist");
    private final String errorLabWallSpace = Main.getFileConfiguration().getString("Message.errorLabWallSpace");
    private final String commandLabRemoveHelp = Main.getFileConfiguration().getString("Message.commandLabRemoveHelp");
    private final String labList = Main.getFileConfiguration().getString("Message.labList");
    private final String labSuccesfullyRemove = Main.getFileConfiguration().getString("Message.labSuccesfullyRemove");
    private final String errorMaterialNotExist = Main.getFileConfiguration().getString("Message.errorMaterialNotExist");
    private final String errorPercentage = Main.getFileConfiguration().getString("Message.errorPercentage");
    private final String errorLabNotExist = Main.getFileConfiguration().getString("Message.errorLabNotExist");
    private final String commandLabModifyHelp = Main.getFileConfiguration().getString("Message.commandLabModifyHelp");
    private final String commandLabResolveHelp = Main.getFileConfiguration().getString("Message.commandLabResolveHelp");
    /**
     * When true, lab.show() runs after create and regenerate whatever the solve result was,
     * including when isReady() returned false.
     */
    private final boolean showDimension = Main.getFileConfiguration().getBoolean("Configuration.ShowDimensionInConsole");
    private final String commandLabSetStart = Main.getFileConfiguration().getString("Message.commandLabSetStart");
    private final String commandLabStart = Main.getFileConfiguration().getString("Message.commandLabStart");
    private final String commandLabSetChest = Main.getFileConfiguration().getString("Message.commandLabSetChest");
    private final String errorLocationChest = Main.getFileConfiguration().getString("Message.errorLocationChest");
    private final String warningRegenWallSpace = Main.getFileConfiguration().getString("Message.warningRegenWallSpace");
    private final String errorNotSolve = Main.getFileConfiguration().getString("Message.errorNotSolve");
    private final String labSolve = Main.getFileConfiguration().getString("Message.labSolve");
    private final String warningRegen = Main.getFileConfiguration().getString("Message.warningRegen");
    private final String startLocationList = Main.getFileConfiguration().getString("Message.startLocationList");
    private final String chestLocationList = Main.getFileConfiguration().getString("Message.chestLocationList");
    private final String commandLabRemoveChest = Main.getFileConfiguration().getString("Message.commandLabRemoveChest");
    private final String commandLabRemoveStart = Main.getFileConfiguration().getString("Message.commandLabRemoveStart");
    private final String errorLastStartLocation = Main.getFileConfiguration().getString("Message.errorLastStartLocation");
    private final String warningSetStartLocation = Main.getFileConfiguration().getString("Message.warningSetStartLocation");
    private final String warningSetChestLocation = Main.getFileConfiguration().getString("Message.warningSetChestLocation");

    /**
     * Evento principale utilizzato per l'esecuzione di tutti i comandi
     * @param sender sender del comando
     * @param command comando inserito
     * @param label alias usato per il comando
     * @param args argomenti del comando
     * @return sempre true
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // One DebugUtils instance is captured by every nested task below. The timing line is added
        // and flushed under the "Commands" key only when Debug.Commands is true when a branch
        // ends.
        DebugUtils debug = new DebugUtils();
        // Taken before the asynchronous task is queued, so the logged time includes the wait for
        // the task to start and, for reload, the wait for the synchronous task as well.
        long tempo = System.currentTimeMillis();

        /**
         *      Console
         */
        if (!(sender instanceof Player)) {
            // Console commands run entirely inside this asynchronous task and go through no
            // permission checks. Only the player path tests permission nodes.
            Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {
                // This executor answers only to the command named labyrinth. Any other command
                // routed here gets errorCommandNotFound and stops.
                if (!command.getName().equalsIgnoreCase("labyrinth")) {
                    sender.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                // With no arguments the console gets every help line. The permission filtering
                // used for players does not apply here.
                if (args.length == 0) {
                    String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                    finale = finale + commandLabCreateHelp + "\n";
                    finale = finale + commandLabHelpHelp + "\n";
                    finale = finale + commandLabModifyHelp + "\n";
                    finale = finale + commandLabReloadHelp + "\n";
                    finale = finale + commandLabRemoveHelp + "\n";
                    finale = finale + commandLabRemoveChest + "\n";
                    finale = finale + commandLabRemoveStart + "\n";
                    finale = finale + commandLabResolveHelp + "\n";
                    finale = finale + commandLabStart + "\n";
                    finale = finale + commandLabSetStart + "\n";
                    finale = finale + commandLabSetChest + "\n\n";
                    finale = finale + commandFooter;
                    sender.sendMessage(ColorUtils.applyColor(finale));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                // Creating needs the sender's world position as the build origin, so the console
                // is refused with errorNoPlayer.
                if (args[0].equalsIgnoreCase("create")) {
                    sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                if (args[0].equalsIgnoreCase("help")) {
                    // Any extra word after help, as in "help create", sends only the help line for
                    // help instead of the full list.
                    if (args.length != 1) {
                        sender.sendMessage(ColorUtils.applyColor(commandLabHelpHelp));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                    finale = finale + commandLabCreateHelp + "\n";
                    finale = finale + commandLabHelpHelp + "\n";
                    finale = finale + commandLabModifyHelp + "\n";
                    finale = finale + commandLabReloadHelp + "\n";
                    finale = finale + commandLabRemoveHelp + "\n";
                    finale = finale + commandLabRemoveChest + "\n";
                    finale = finale + commandLabRemoveStart + "\n";
                    finale = finale + commandLabResolveHelp + "\n";
                    finale = finale + commandLabStart + "\n";
                    finale = finale + commandLabSetStart + "\n";
                    finale = finale + commandLabSetChest + "\n\n";
                    finale = finale + commandFooter;
                    sender.sendMessage(ColorUtils.applyColor(finale));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                if (args[0].equalsIgnoreCase("modify")) {
                    // Accepts "modify name" or "modify name option". One word, or four or more,
                    // gets the modify help line.
                    if (args.length < 2 || args.length > 3) {
                        sender.sendMessage(ColorUtils.applyColor(commandLabModifyHelp));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // The name is checked before the two-word case below. "modify unknown"
                    // therefore gets errorLabNotExist, while "modify known" gets the list of
                    // names.
                    if (Main.labyrinths.get(args[1]) == null) {
                        sender.sendMessage(ColorUtils.applyColor(errorLabNotExist));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args.length == 2) {
                        // Builds a newline-separated list of every maze name, starting with a
                        // newline, and puts it in place of {list} in labList. The same loop is
                        // used wherever a name is missing or unknown.
                        String labirinti = "\n";
                        for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                            labirinti = labirinti + entry.getKey() + "\n";
                        }
                        sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // Only the part before the first colon is compared, ignoring case, so
                    // "WALLMATERIAL:stone.100" also matches.
                    if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")) {
                        // The expected form is wallMaterial:NAME.weight,NAME.weight, for example
                        // wallMaterial:stone.70,cobblestone.30. The text after the first colon (the
                        // whole word if there is none) is split on commas, and each entry on a
                        // literal dot. An entry without a weight gets errorPercentage.
                        String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
                        // Each material is added once per unit of its weight. A random pick from
                        // this pool then follows the weights: with stone.70,cobblestone.30 the
                        // pool holds 100 entries, 70 of them STONE.
                        ArrayList<String> materialsList = new ArrayList<String>();
                        for (String material : materials) {
                            // Pattern.quote is needed because split takes a regular expression,
                            // where an unquoted dot matches every character and leaves no parts at
                            // all.
                            String[] splitMaterial = material.split(Pattern.quote("."));
                            String materialString = splitMaterial[0].toUpperCase();
                            String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";
                            // The name is upper-cased first, so "stone" looks up STONE. An unknown
                            // name sends errorMaterialNotExist for that entry only, and the other
                            // entries are still processed.
                            if (Material.getMaterial(materialString) == null) {
                                sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                            } else {
                                try {
                                    // A weight that is not an integer, or is too large for an int,
                                    // throws and is reported with errorPercentage. A weight of
                                    // zero or a negative weight adds no copies and sends nothing.
                                    int percentageInt = Integer.parseInt(percentage);
                                    for (int i = 0; i < percentageInt; i++) {
                                        materialsList.add(materialString);
                                    }
                                } catch (Exception ex) {
                                    sender.sendMessage(ColorUtils.applyColor(errorPercentage));
                                }
                            }
                        }
                        // If every entry was rejected or had no positive weight, no block is
                        // changed. The only replies are the per-entry errors already sent.
                        if (!materialsList.isEmpty()) {
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            // Walks every stored location of the maze, but only those typed WALLS
                            // are repainted. Each is a column getAltezza() blocks high, starting
                            // at the stored Y.
                            for (int i = 0; i < lab.getLocations().size(); i++) {
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")) {
                                    for (int j = 0; j < lab.getAltezza(); j++){
                                        // The pool is shuffled again for each block and its first
                                        // entry used, so every block is picked on its own. With
                                        // stone.1,dirt.3 each block is stone one time in four on
                                        // average.
                                        Collections.shuffle(materialsList);
                                        // The world is looked up by the name stored in the
                                        // CustomLocation, and the column is built by adding j to
                                        // the stored Y. With base Y 64 and height 3 the blocks are
                                        // 64, 65 and 66.
                                        Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()),lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY() + j, lab.getLocations().get(i).getZ());
                                        lab.setTypeSync(loc,Material.getMaterial(materialsList.get(0)));
                                    }
                                }
                            }
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // Same parsing and weighting as the wall case, but only GROUNDS locations are
                    // repainted, each as a single block at its stored height.
                    if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")) {
                        String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
                        ArrayList<String> materialsList = new ArrayList<String>();
                        for (String material : materials) {
                            String[] splitMaterial = material.split(Pattern.quote("."));
                            String materialString = splitMaterial[0].toUpperCase();
                            String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";
                            if (Material.getMaterial(materialString) == null) {
                                sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                            } else {
                                try {
                                    int percentageInt = Integer.parseInt(percentage);
                                    for (int i = 0; i < percentageInt; i++) {
                                        materialsList.add(materialString);
                                    }
                                } catch (Exception ex) {
                                    sender.sendMessage(ColorUtils.applyColor(errorPercentage));
                                }
                            }
                        }
                        if (!materialsList.isEmpty()) {
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            for (int i = 0; i < lab.getLocations().size(); i++) {
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")) {
                                    // One shuffle per ground location, so each floor block draws
                                    // its own material from the weighted pool.
                                    Collections.shuffle(materialsList);
                                    Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()),lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
                                    lab.setTypeSync(loc,Material.getMaterial(materialsList.get(0)));
                                }
                            }
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // Builds a fresh maze of the same size at the same origin. It replaces the old
                    // one only if the new one solves.
                    if (args[2].equalsIgnoreCase("regenerate")) {
                        Labyrinth labVecchio = Main.labyrinths.get(args[1]);
                        // Subtracting 2 from getNbY and getNbX gives the size the constructor
                        // takes, the same conversion used when storing LarghezzaY and LunghezzaX
                        // below, swapped because the constructor's first size becomes the second
                        // grid index. If getNbY() is 12, the first size is 10. Wall space,
                        // height, both materials and the build origin are taken from the old maze.
                        final Labyrinth lab = new Labyrinth(labVecchio.getNbY() - 2, labVecchio.getNbX() - 2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
                        // The end and start locations are copied from the old maze, so existing
                        // start points remain valid targets for start and resolve after
                        // regeneration.
                        lab.setEndLocation(labVecchio.getEndLocation());
                        lab.setStartLocations(labVecchio.getStartLocations());
                        // If the new maze is not ready, nothing is sent and the old maze stays
                        // untouched. Only show() and the debug log run.
                        if (lab.isReady()) {
                            // The same call create makes on a new maze, with true and no start
                            // location. A result of 1 is handled as success, 0 gets errorNotSolve,
                            // and any other value gets warningRegen.
                            int result = lab.trySolve(true, null);
                            // Only a result of 1 replaces anything. On 0 or any other value, the
                            // old map entry and its database rows are left as they were.
                            if (result == 0) {
                                sender.sendMessage(ColorUtils.applyColor(errorNotSolve));
                            } else if (result == 1) {
                                // Built here, already off the main thread, so that every
                                // location exists before the locations are stored below.
                                lab.constructionMinecraft(labVecchio.getConstructLocation());
                                // The old rows and the map entry go before the new ones are
                                // written below.
                                H2Database.instance.deleteLabirintoWithName(args[1]);
                                // The three deletes remove the maze row, its location rows and its
                                // case rows stored under this name.
                                H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                                H2Database.instance.deleteCasesWithName(args[1]);
                                // From here until the put below, the map has no entry for this
                                // name, so a lookup of it in that window finds nothing.
                                Main.labyrinths.remove(args[1]);
                                // The database row is built from the new maze's own values, not
                                // from labVecchio, though the origin, end, starts, height and wall
                                // space were copied from it.
                                Labirinto newLab = new Labirinto();
                                newLab.setAltezza(lab.getAltezza());
                                // Locations are stored as world:x:y:z with block coordinates. An
                                // origin in a world named world at block 100, 64, -20 becomes
                                // "world:100:64:-20".
                                String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":" + lab.getConstructLocation().getBlockY() + ":" + lab.getConstructLocation().getBlockZ();
                                newLab.setConstructLocation(constructLoc);
                                String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":" + lab.getEndLocation().getBlockY() + ":" + lab.getEndLocation().getBlockZ();
                                newLab.setEndLocation(endLoc);
                                newLab.setLarghezzaY(lab.getNbY() - 2);
                                newLab.setLunghezzaX(lab.getNbX() - 2);
                                newLab.setNomeLabirinto(args[1]);
                                newLab.setPorte(lab.getDoors());
                                // Start locations are joined in the same format, each followed by
                                // a slash, so two starts give "world:10:64:5/world:12:64:9/". With
                                // no starts the string is empty.
                                String startLocationString = "";
                                for (Location startLoc : lab.getStartLocations()) {
                                    startLocationString = startLocationString + startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ()+"/";
                                }
                                newLab.setStartLocation(startLocationString);
                                newLab.setWallSpace(lab.getWallSpace());
                                // The maze row is written first, then one row per location, then
                                // one row per case.
                                H2Database.instance.insertLabirinto(newLab);
                                for (int i = 0; i < lab.getLocations().size(); i++) {
                                    H2Database.instance.insertLocation(lab.getLocations().get(i));
                                }
                                // Each case is tagged with the maze name before insertion, so that
                                // deleteCasesWithName can find it on a later regenerate or remove.
                                for (int i = 0; i < lab.getCasesFromMatrix().size(); i++) {
                                    Case aCase = lab.getCasesFromMatrix().get(i);
                                    aCase.setNomeLabirinto(args[1]);
                                    H2Database.instance.insertCase(aCase);
                                }
                                // Stored, so its starts and chests can change, as after a backup.
                                lab.setSaving(false);
                                // The new maze is registered only after all rows are written, so
                                // the map entry appears only once its data is stored.
                                Main.labyrinths.put(args[1], lab);
                                sender.sendMessage(ColorUtils.applyColor(labSolve));
                            } else {
                                sender.sendMessage(ColorUtils.applyColor(warningRegen));
                            }
                        }
                        // Runs whether or not regeneration succeeded or the maze was ready.
                        if (showDimension) {
                            lab.show();
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // A modify whose third argument is none of the three forms ends here with no
                    // reply and no debug log.
                    return;
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    if (args.length != 1) {
                        sender.sendMessage(ColorUtils.applyColor(commandLabReloadHelp));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // The reload itself runs as a synchronous task on the main server thread. The
                    // debug time is therefore logged inside that task and covers the reload.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                        sender.sendMessage(ColorUtils.applyColor("&6Reloading..."));
                        ReloadUtils.reload();
                        sender.sendMessage(ColorUtils.applyColor("&aReloaded!"));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                    });
                    return;
                }
                if (args[0].equalsIgnoreCase("remove")) {
                    // The console accepts only "remove" or "remove name". The chest and start
                    // removal forms exist only on the player path.
                    if (args.length > 2) {
                        sender.sendMessage(ColorUtils.applyColor(commandLabRemoveHelp));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args.length == 1) {
                        String labirinti = "\n";
                        for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                            labirinti = labirinti + entry.getKey() + "\n";
                        }
                        sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (Main.labyrinths.get(args[1]) != null) {
                        ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
                        Labyrinth lab = Main.labyrinths.get(args[1]);
                        // Each location is set to air according to its stored type. Types other
                        // than GROUNDS, WALLS and CHEST are left in place.
                        for (CustomLocation location : locations) {
                            if (location.getType().equalsIgnoreCase("GROUNDS")) {
                                Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                                lab.setTypeSync(loc, Material.AIR);
                            } else if (location.getType().equalsIgnoreCase("WALLS")) {
                                // Wall locations are cleared as full columns of getAltezza()
                                // blocks, matching how modify repaints them.
                                for (int j = 0; j < Main.labyrinths.get(args[1]).getAltezza(); j++) {
                                    Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY() + j, location.getZ());
                                    lab.setTypeSync(loc, Material.AIR);
                                }
                            } else if (location.getType().equalsIgnoreCase("CHEST")) {
                                Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                                lab.setTypeSync(loc, Material.AIR);
                            }
                        }
                        // Blocks are cleared first, then the three kinds of database rows, and the
                        // map entry goes last.
                        H2Database.instance.deleteLabirintoWithName(args[1]);
                        H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                        H2Database.instance.deleteCasesWithName(args[1]);
                        Main.labyrinths.remove(args[1]);
                        sender.sendMessage(ColorUtils.applyColor(labSuccesfullyRemove));
                    } else {
                        // An unknown name gets the list of existing names instead of an error
                        // message.
                        String labirinti = "\n";
                        for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                            labirinti = labirinti + entry.getKey() + "\n";
                        }
                        sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                    }
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                if (args[0].equalsIgnoreCase("resolve")) {
                    // Accepts "resolve", "resolve name" or "resolve name index". Four or more
                    // words get the resolve help line.
                    if (args.length > 3) {
                        sender.sendMessage(ColorUtils.applyColor(commandLabResolveHelp));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args.length == 1) {
                        String labirinti = "\n";
                        for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                            labirinti = labirinti + entry.getKey() + "\n";
                        }
                        sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                    } else {
                        if (Main.labyrinths.get(args[1]) != null) {
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            Location startLoc = null;
                            try {
                                // The catch covers three cases: no index word, as in "resolve
                                // name" where args[2] does not exist; a non-numeric index; and an
                                // index past the end. With three start locations, index 3 fails
                                // and the list is shown.
                                startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                            } catch (Exception ex) {
                                // The list is built on the main thread and numbers the starts from
                                // 0, which is the same numbering that resolve and start accept.
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                    @Override
                                    public void run() {
                                        String locations = "";
                                        int i = 0;
                                        for (Location location : lab.getStartLocations()) {
                                            locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                            i++;
                                        }
                                        sender.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                    }
                                });
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            // Checks solvability from the chosen start with false as the first
                            // flag. It only reports: success is labSolve, 0 is errorNotSolve and
                            // any other value is warningRegen.
                            int result = lab.trySolve(false, startLoc);
                            if (result == 1) {
                                sender.sendMessage(ColorUtils.applyColor(labSolve));
                            } else if (result == 0) {
                                sender.sendMessage(ColorUtils.applyColor(errorNotSolve));
                            } else {
                                sender.sendMessage(ColorUtils.applyColor(warningRegen));
                            }
                        } else {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                        }
                    }
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                if (args[0].equalsIgnoreCase("start")) {
                    // Teleporting to a start needs a player to move, so the console gets
                    // errorNoPlayer.
                    sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                if (args[0].equalsIgnoreCase("set")) {
                    // Setting a start or chest uses the sender's current position, so the console
                    // gets errorNoPlayer.
                    sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
                // Reached for any first word not handled above, and answered with the full help
                // list.
                String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                finale = finale + commandLabCreateHelp + "\n";
                finale = finale + commandLabHelpHelp + "\n";
                finale = finale + commandLabModifyHelp + "\n";
                finale = finale + commandLabReloadHelp + "\n";
                finale = finale + commandLabRemoveHelp + "\n";
                finale = finale + commandLabRemoveChest + "\n";
                finale = finale + commandLabRemoveStart + "\n";
                finale = finale + commandLabResolveHelp + "\n";
                finale = finale + commandLabStart + "\n";
                finale = finale + commandLabSetStart + "\n";
                finale = finale + commandLabSetChest + "\n";
                finale = finale + commandFooter;
                sender.sendMessage(ColorUtils.applyColor(finale));
                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                }
            });
        } else {
            /**
             *  Player
             */
            Player p = (Player) sender;
            // On the player path the command name is checked on the calling thread, before any
            // task is scheduled.
            if (!command.getName().equalsIgnoreCase("labyrinth")) {
                p.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                }
                return true;
            }
            // Everything else for players runs in this asynchronous task, including the permission
            // checks.
            Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
                @Override
                public void run() {
                    if (args.length == 0) {
                        // Each help line is added only if the player holds the matching permission
                        // node. The header and footer are always sent, so a player with no nodes
                        // sees just those.
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                        if (p.hasPermission("labyrinth.create.command")) {
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")) {
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")) {
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")) {
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")) {
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.chest.command")) {
                            finale = finale + commandLabRemoveChest + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.start.command")) {
                            finale = finale + commandLabRemoveStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")) {
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")) {
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.start.command")) {
                            finale = finale + commandLabSetStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.chest.command")) {
                            finale = finale + commandLabSetChest + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ColorUtils.applyColor(finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args[0].equalsIgnoreCase("create")) {
                        // Holding labyrinth.create.command is checked before the argument count,
                        // so a player without it never sees the usage line.
                        if (!p.hasPermission("labyrinth.create.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Exactly six words are required: create, name, x, y, height and wall
                        // space. Any other count gets the create help line.
                        if (args.length == 6) {
                            // Names must be unique among the mazes in the map. An existing name
                            // stops creation before any number is parsed.
                            if (Main.labyrinths.get(args[1]) != null) {
                                p.sendMessage(ColorUtils.applyColor(errorLabAlreadyExist));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            int x = 0;
                            int y = 0;
                            int height = 2;
                            int wallSpace = 2;
                            // If any of the four numbers fails to parse, the player gets the
                            // create help line. The default values above are never used to build a
                            // maze.
                            try {
                                x = Integer.parseInt(args[2]);
                                y = Integer.parseInt(args[3]);
                                height = Integer.parseInt(args[4]);
                                wallSpace = Integer.parseInt(args[5]);
                            } catch (Exception e) {
                                p.sendMessage(ColorUtils.applyColor(commandLabCreateHelp));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            // Both sizes must be at least 3, so "create a 2 10 3 2" is refused.
                            // Height is not range-checked here.
                            if (x < 3 || y < 3) {
                                p.sendMessage(ColorUtils.applyColor(errorLabTooSmall));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            } else if (wallSpace % 2 != 0) {
                                p.sendMessage(ColorUtils.applyColor(errorLabWallSpace));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            // The maze is anchored at the player's position when the task runs,
                            // and uses the wall and ground material names read from the
                            // configuration.
                            Labyrinth lab = new Labyrinth(x, y, wallSpace, height, wallMaterial, groundMaterial, p.getLocation(), args[1]);
                            if (lab.isReady()) {
                                // The same flag and null start that regenerate uses. Only a result
                                // of 1 leads to building and registering the maze.
                                int result = lab.trySolve(true, null);
                                if (result == 1) {
                                    // The player's location is read again here, in the
                                    // asynchronous task, and passed as the build position.
                                    lab.exportToMc(p.getLocation());
                                    // The lambda below needs an effectively final variable, and
                                    // height is assigned in the try block, so a final copy is
                                    // taken.
                                    int finalHeight = height;
                                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Lifts the player height + 1 blocks from wherever
                                            // they stand when the synchronous task runs. With
                                            // height 2 that is 3 blocks up.
                                            p.teleport(p.getLocation().add(0, finalHeight + 1, 0));
                                        }
                                    });
                                    // The maze is registered only on a solvable result, after
                                    // exportToMc has been called.
                                    Main.labyrinths.put(args[1], lab);
                                    p.sendMessage(ColorUtils.applyColor(labSolve));
                                } else if (result == 0) {
                                    p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                                } else {
                                    p.sendMessage(ColorUtils.applyColor(warningRegen));
                                }
                            }
                            // Runs whatever the readiness or solve result was, as in regenerate.
                            if (showDimension) {
                                lab.show();
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        } else {
                            // Reached when create has any number of words other than six.
                            p.sendMessage(ColorUtils.applyColor(commandLabCreateHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    } else if (args[0].equalsIgnoreCase("help")) {
                        if (!p.hasPermission("labyrinth.help.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Any extra word after help gets only the help line for help, as on the
                        // console path.
                        if (args.length != 1) {
                            p.sendMessage(ColorUtils.applyColor(commandLabHelpHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Same permission-filtered list as the no-argument case.
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                        if (p.hasPermission("labyrinth.create.command")) {
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")) {
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")) {
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")) {
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")) {
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.chest.command")) {
                            finale = finale + commandLabRemoveChest + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.start.command")) {
                            finale = finale + commandLabRemoveStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")) {
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")) {
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.start.command")) {
                            finale = finale + commandLabSetStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.chest.command")) {
                            finale = finale + commandLabSetChest + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ColorUtils.applyColor(finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    } else if (args[0].equalsIgnoreCase("modify")) {
                        if (!p.hasPermission("labyrinth.modify.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Same arity rule as on the console: two or three words only.
                        if (args.length < 2 || args.length > 3) {
                            p.sendMessage(ColorUtils.applyColor(commandLabModifyHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // A missing maze gets errorLabNotExist before the two-word listing, as on
                        // the console.
                        if (Main.labyrinths.get(args[1]) == null) {
                            p.sendMessage(ColorUtils.applyColor(errorLabNotExist));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 2) {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Same weighted wall repaint as the console path, replying to the player.
                        if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")) {
                            String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
                            ArrayList<String> materialsList = new ArrayList<String>();
                            for (String material : materials) {
                                String[] splitMaterial = material.split(Pattern.quote("."));
                                String materialString = splitMaterial[0].toUpperCase();
                                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";
                                if (Material.getMaterial(materialString) == null) {
                                    p.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                                } else {
                                    try {
                                        int percentageInt = Integer.parseInt(percentage);
                                        for (int i = 0; i < percentageInt; i++) {
                                            materialsList.add(materialString);
                                        }
                                    } catch (Exception ex) {
                                        p.sendMessage(ColorUtils.applyColor(errorPercentage));
                                    }
                                }
                            }
                            if (!materialsList.isEmpty()) {
                                Labyrinth lab = Main.labyrinths.get(args[1]);
                                for (int i = 0; i < lab.getLocations().size(); i++) {
                                    if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")) {
                                        for (int j = 0; j < lab.getAltezza(); j++){
                                            // Shuffled for each block, so every layer of every
                                            // wall column draws its own material.
                                            Collections.shuffle(materialsList);
                                            Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()),lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY() + j, lab.getLocations().get(i).getZ());
                                            lab.setTypeSync(loc,Material.getMaterial(materialsList.get(0)));
                                        }
                                    }
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")) {
                            String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
                            ArrayList<String> materialsList = new ArrayList<String>();
                            for (String material : materials) {
                                String[] splitMaterial = material.split(Pattern.quote("."));
                                String materialString = splitMaterial[0].toUpperCase();
                                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";
                                if (Material.getMaterial(materialString) == null) {
                                    // sender and p are the same object here, so these replies
                                    // reach the player as in the wall case.
                                    sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                                } else {
                                    try {
                                        int percentageInt = Integer.parseInt(percentage);
                                        for (int i = 0; i < percentageInt; i++) {
                                            materialsList.add(materialString);
                                        }
                                    } catch (Exception ex) {
                                        sender.sendMessage(ColorUtils.applyColor(errorPercentage));
                                    }
                                }
                            }
                            // Only GROUNDS locations are changed, one block each.
                            if (!materialsList.isEmpty()) {
                                Labyrinth lab = Main.labyrinths.get(args[1]);
                                for (int i = 0; i < lab.getLocations().size(); i++) {
                                    if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")) {
                                        Collections.shuffle(materialsList);
                                        Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()),lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
                                        lab.setTypeSync(loc,Material.getMaterial(materialsList.get(0)));
                                    }
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Same rebuild as the console branch: the new maze replaces the stored one
                        // only on a result of 1.
                        if (args[2].equalsIgnoreCase("regenerate")) {
                            Labyrinth labVecchio = Main.labyrinths.get(args[1]);
                            // Same rebuild as the console branch. Subtracting 2 from getNbY and
                            // getNbX, in that order, gives the constructor's size, and size, wall
                            // space, height, materials and origin come from the old maze.
                            final Labyrinth lab = new Labyrinth(labVecchio.getNbY() - 2, labVecchio.getNbX() - 2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
                            lab.setEndLocation(labVecchio.getEndLocation());
                            lab.setStartLocations(labVecchio.getStartLocations());

                            // If the maze is not ready, the player gets no message.
                            if (lab.isReady()) {
                                int result = lab.trySolve(true, null);
                                if (result == 0) {
                                    p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                                } else if (result == 1) {
                                    // The three deletes, the map removal, the new row, the
                                    // location and case inserts, and the final put follow the same
                                    // order as the console branch.
                                    lab.constructionMinecraft(labVecchio.getConstructLocation());
                                    H2Database.instance.deleteLabirintoWithName(args[1]);
                                    H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                                    H2Database.instance.deleteCasesWithName(args[1]);
                                    Main.labyrinths.remove(args[1]);
                                    Labirinto newLab = new Labirinto();
                                    newLab.setAltezza(lab.getAltezza());
                                    String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":" + lab.getConstructLocation().getBlockY() + ":" + lab.getConstructLocation().getBlockZ();
                                    newLab.setConstructLocation(constructLoc);
                                    String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":" + lab.getEndLocation().getBlockY() + ":" + lab.getEndLocation().getBlockZ();
                                    newLab.setEndLocation(endLoc);
                                    newLab.setLarghezzaY(lab.getNbY() - 2);
                                    newLab.setLunghezzaX(lab.getNbX() - 2);
                                    newLab.setNomeLabirinto(args[1]);
                                    newLab.setPorte(lab.getDoors());
                                    // Starts are joined as world:x:y:z, each followed by a slash,
                                    // as in the console branch.
                                    String startLocationString = "";
                                    for (Location startLoc : lab.getStartLocations()) {
                                        startLocationString = startLocationString + startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ()+"/";
                                    }
                                    newLab.setStartLocation(startLocationString);
                                    newLab.setWallSpace(lab.getWallSpace());
                                    H2Database.instance.insertLabirinto(newLab);
                                    for (int i = 0; i < lab.getLocations().size(); i++) {
                                        H2Database.instance.insertLocation(lab.getLocations().get(i));
                                    }
                                    for (int i = 0; i < lab.getCasesFromMatrix().size(); i++) {
                                        Case aCase = lab.getCasesFromMatrix().get(i);
                                        aCase.setNomeLabirinto(args[1]);
                                        H2Database.instance.insertCase(aCase);
                                    }
                                    // Stored, so its starts and chests can change, as after a backup.
                                    lab.setSaving(false);
                                    Main.labyrinths.put(args[1], lab);
                                    p.sendMessage(ColorUtils.applyColor(labSolve));
                                } else {
                                    p.sendMessage(ColorUtils.applyColor(warningRegen));
                                }
                            }
                            // Shown whatever the outcome.
                            if (showDimension) {
                                lab.show();
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        // labyrinth.reload.command is checked first. Extra words after reload get
                        // only the reload help line.
                        if (!p.hasPermission("labyrinth.reload.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length != 1) {
                            p.sendMessage(ColorUtils.applyColor(commandLabReloadHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The reload runs on the main thread through the scheduler. Replies go to
                        // sender, which here is the same player.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                sender.sendMessage(ColorUtils.applyColor("&6Reloading..."));
                                ReloadUtils.reload();
                                sender.sendMessage(ColorUtils.applyColor("&aReloaded!"));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                            }
                        });
                        return;
                    } else if (args[0].equalsIgnoreCase("remove")) {
                        // Every remove form, including chest and start, first needs
                        // labyrinth.remove.command. The chest and start forms also check their own
                        // node below.
                        if (!p.hasPermission("labyrinth.remove.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Accepts up to four words: "remove", "remove name", "remove name
                        // chest|start" and "remove name chest|start index".
                        if (args.length > 4) {
                            p.sendMessage(ColorUtils.applyColor(commandLabRemoveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The one-word form lists the maze names and then appends the chest and
                        // start removal help lines inside the same {list} text.
                        if (args.length == 1) {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            labirinti = labirinti + commandLabRemoveChest + "\n";
                            labirinti = labirinti + commandLabRemoveStart + "\n";
                            p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Two words remove the whole maze. If the name is unknown, nothing is sent
                        // and the end of the task returns silently.
                        if (args.length == 2) {
                            if (Main.labyrinths.get(args[1]) != null) {
                                ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
                                Labyrinth lab = Main.labyrinths.get(args[1]);
                                for (CustomLocation location : locations) {
                                    // Blocks are cleared by stored type: floor and chest blocks
                                    // singly, walls as full columns of getAltezza() blocks.
                                    if (location.getType().equalsIgnoreCase("GROUNDS")) {
                                        Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                                        lab.setTypeSync(loc, Material.AIR);
                                    } else if (location.getType().equalsIgnoreCase("WALLS")) {
                                        for (int j = 0; j < Main.labyrinths.get(args[1]).getAltezza(); j++) {
                                            Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY() + j, location.getZ());
                                            lab.setTypeSync(loc, Material.AIR);
                                        }
                                    } else if (location.getType().equalsIgnoreCase("CHEST")) {
                                        Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                                        lab.setTypeSync(loc, Material.AIR);
                                    }
                                }
                                // Rows are deleted after the blocks are cleared, and the map entry
                                // is removed last.
                                H2Database.instance.deleteLabirintoWithName(args[1]);
                                H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                                H2Database.instance.deleteCasesWithName(args[1]);
                                Main.labyrinths.remove(args[1]);
                                p.sendMessage(ColorUtils.applyColor(labSuccesfullyRemove));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                        } else {
                            // With three or four words the third word picks chest or start. Any
                            // other word falls through and ends silently at the end of the task.
                            if (args[2].equalsIgnoreCase("chest")) {
                                if (!p.hasPermission("labyrinth.remove.chest.command")) {
                                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                // "remove name chest" lists the chests, numbered from 0, on the
                                // main thread. The numbers are the indexes the four-word form
                                // takes.
                                if (args.length == 3) {
                                    if (Main.labyrinths.get(args[1]) != null) {
                                        Labyrinth lab = Main.labyrinths.get(args[1]);
                                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                            @Override
                                            public void run() {
                                                String locations = "";
                                                int i = 0;
                                                for (Location location : lab.getChestLocations()) {
                                                    locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                    i++;
                                                }
                                                p.sendMessage(ColorUtils.applyColor(chestLocationList.replace("{list}", locations)));
                                            }
                                        });
                                    }
                                } else {
                                    if (Main.labyrinths.get(args[1]) != null) {
                                        Labyrinth lab = Main.labyrinths.get(args[1]);
                                        try {
                                            // A non-numeric index, or any exception thrown by
                                            // removeChest, shows the chest list instead. A
                                            // successful removal sends no reply here.
                                            lab.removeChest(Integer.parseInt(args[3]));
                                        } catch (Exception ex) {
                                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                                @Override
                                                public void run() {
                                                    String locations = "";
                                                    int i = 0;
                                                    for (Location location : lab.getChestLocations()) {
                                                        locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                        i++;
                                                    }
                                                    p.sendMessage(ColorUtils.applyColor(chestLocationList.replace("{list}", locations)));
                                                }
                                            });
                                        }
                                    }
                                }
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            } else if (args[2].equalsIgnoreCase("start")) {
                                if (!p.hasPermission("labyrinth.remove.start.command")) {
                                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                // "remove name start" lists the start locations, numbered from 0,
                                // on the main thread.
                                if (args.length == 3) {
                                    if (Main.labyrinths.get(args[1]) != null) {
                                        Labyrinth lab = Main.labyrinths.get(args[1]);
                                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                            @Override
                                            public void run() {
                                                String locations = "";
                                                int i = 0;
                                                for (Location location : lab.getStartLocations()) {
                                                    locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                    i++;
                                                }
                                                p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                            }
                                        });
                                    }
                                } else {
                                    if (Main.labyrinths.get(args[1]) != null) {
                                        Labyrinth lab = Main.labyrinths.get(args[1]);
                                        try {
                                            // removeStartLocation returning false sends
                                            // errorLastStartLocation. A parse failure or exception
                                            // shows the start list instead.
                                            if (!lab.removeStartLocation(Integer.parseInt(args[3]))) {
                                                p.sendMessage(ColorUtils.applyColor(errorLastStartLocation));
                                            }
                                        } catch (Exception ex) {
                                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                                @Override
                                                public void run() {
                                                    String locations = "";
                                                    int i = 0;
                                                    for (Location location : lab.getStartLocations()) {
                                                        locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                        i++;
                                                    }
                                                    p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                                }
                                            });
                                        }
                                    }
                                }
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                        }
                    } else if (args[0].equalsIgnoreCase("resolve")) {
                        // Same forms as the console resolve, checked after the
                        // labyrinth.resolve.command permission.
                        if (!p.hasPermission("labyrinth.resolve.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 3) {
                            p.sendMessage(ColorUtils.applyColor(commandLabResolveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1) {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                        } else {
                            if (Main.labyrinths.get(args[1]) != null) {
                                Labyrinth lab = Main.labyrinths.get(args[1]);
                                Location startLoc = p.getLocation();
                                try {
                                    // As on the console, a missing, non-numeric or out-of-range
                                    // index ends with the start list instead of a solve.
                                    startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                                } catch (Exception ex) {
                                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                        @Override
                                        public void run() {
                                            String locations = "";
                                            int i = 0;
                                            for (Location location : lab.getStartLocations()) {
                                                locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                i++;
                                            }
                                            p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                        }
                                    });
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                // The solve check from the chosen start, with replies mapped the
                                // same way as the console resolve.
                                int result = lab.trySolve(false, startLoc);
                                if (result == 1) {
                                    p.sendMessage(ColorUtils.applyColor(labSolve));
                                } else if (result == 0) {
                                    p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                                } else {
                                    p.sendMessage(ColorUtils.applyColor(warningRegen));
                                }
                            } else {
                                String labirinti = "\n";
                                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                    labirinti = labirinti + entry.getKey() + "\n";
                                }
                                p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                            }
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    } else if (args[0].equalsIgnoreCase("start")) {
                        // "start", "start name", "start name random" or "start name index". Four
                        // or more words get the start help line.
                        if (!p.hasPermission("labyrinth.start.command")) {
                            p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 3) {
                            p.sendMessage(ColorUtils.applyColor(commandLabStart));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1) {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (Main.labyrinths.get(args[1]) != null) {
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            // "start name" lists the start locations with their indexes instead of
                            // teleporting.
                            if (args.length == 2) {
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                    @Override
                                    public void run() {
                                        String locations = "";
                                        int i = 0;
                                        for (Location location : lab.getStartLocations()) {
                                            locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                            i++;
                                        }
                                        p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                    }
                                });
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            Location startLoc = p.getLocation();
                            if (args[2].equalsIgnoreCase("random")) {
                                Random random = new Random();
                                // random.nextInt(size) gives an index from 0 to size - 1 with
                                // equal chance, so with four starts each is chosen one time in
                                // four.
                                startLoc = lab.getStartLocations().get(random.nextInt(lab.getStartLocations().size()));
                            } else {
                                try {
                                    // A non-numeric or out-of-range index shows the start list and
                                    // stops without teleporting.
                                    startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                                } catch (Exception ex) {
                                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                        @Override
                                        public void run() {
                                            String locations = "";
                                            int i = 0;
                                            for (Location location : lab.getStartLocations()) {
                                                locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                                                i++;
                                            }
                                            p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                                        }
                                    });
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                            }
                            // A final copy is needed because startLoc is reassigned above and the
                            // Runnable can capture only effectively final locals.
                            Location finalStartLoc = startLoc;
                            // The teleport is scheduled as a synchronous task, so it runs on the
                            // main thread after this asynchronous task has moved on.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.teleport(finalStartLoc);
                                }
                            });
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        } else {
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    } else if (args[0].equalsIgnoreCase("set")) {
                        // A bare "set" gets errorCommandNotFound without any permission check.
                        if (args.length == 1) {
                            p.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
                        } else {
                            // Only "start" selects the start form. Any other second word, not just
                            // "chest", is handled as setting a chest.
                            if (args[1].equalsIgnoreCase("start")) {
                                if (!p.hasPermission("labyrinth.set.start.command")) {
                                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                // The form is "set start name": the maze name is the third word,
                                // args[2], not args[1] as in the other subcommands.
                                if (args.length > 3) {
                                    p.sendMessage(ColorUtils.applyColor(commandLabSetStart));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                if (args.length == 2) {
                                    String labirinti = "\n";
                                    for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                        labirinti = labirinti + entry.getKey() + "\n";
                                    }
                                    p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                if (Main.labyrinths.get(args[2]) != null) {
                                    Labyrinth lab = Main.labyrinths.get(args[2]);
                                    // The maze must be solvable from where the player stands, with
                                    // false as the first flag, before the spot is added as a
                                    // start.
                                    int result = lab.trySolve(false, p.getLocation());
                                    if (result == 1) {
                                        // addStartLocation returning false sends
                                        // warningSetStartLocation instead of labSolve.
                                        if (lab.addStartLocation(p.getLocation())) {
                                            p.sendMessage(ColorUtils.applyColor(labSolve));
                                        } else {
                                            p.sendMessage(ColorUtils.applyColor(warningSetStartLocation));
                                        }
                                    } else if (result == 0) {
                                        p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                                    } else {
                                        p.sendMessage(ColorUtils.applyColor(warningRegen));
                                    }
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                } else {
                                    String labirinti = "\n";
                                    for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                        labirinti = labirinti + entry.getKey() + "\n";
                                    }
                                    p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                                }
                            } else {
                                if (!p.hasPermission("labyrinth.set.chest.command")) {
                                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                // The chest form is also "set word name", so the name is again
                                // args[2].
                                if (args.length > 3) {
                                    p.sendMessage(ColorUtils.applyColor(commandLabSetChest));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                if (args.length == 2) {
                                    String labirinti = "\n";
                                    for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                        labirinti = labirinti + entry.getKey() + "\n";
                                    }
                                    p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                                        debug.debug("Commands");
                                    }
                                    return;
                                }
                                if (Main.labyrinths.get(args[2]) != null) {
                                    Labyrinth lab = Main.labyrinths.get(args[2]);
                                    // The player's position must be solvable too. Any result other
                                    // than 1, including 0, sends errorLocationChest here, unlike
                                    // the start form, which tells 0 and other values apart.
                                    int result = lab.trySolve(false, p.getLocation());
                                    if (result == 1) {
                                        if (lab.addChest(p.getLocation())) {
                                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                                @Override
                                                public void run() {
                                                    // After a chest is added, the player is lifted one
                                                    // block from where they stand when the synchronous
                                                    // task runs. No success message is sent.
                                                    p.teleport(p.getLocation().add(0, 1, 0));
                                                }
                                            });
                                        } else {
                                            p.sendMessage(ColorUtils.applyColor(warningSetChestLocation));
                                        }
                                    } else {
                                        p.sendMessage(ColorUtils.applyColor(errorLocationChest));
                                    }
                                } else {
                                    String labirinti = "\n";
                                    for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                                        labirinti = labirinti + entry.getKey() + "\n";
                                    }
                                    p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                                }
                            }
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    } else if (args.length == 0 || !(args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("remove"))) {
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                        if (p.hasPermission("labyrinth.create.command")) {
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")) {
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")) {
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")) {
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")) {
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.chest.command")) {
                            finale = finale + commandLabRemoveChest + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.start.command")) {
                            finale = finale + commandLabRemoveStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")) {
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")) {
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.start.command")) {
                            finale = finale + commandLabSetStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.set.chest.command")) {
                            finale = finale + commandLabSetChest + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ColorUtils.applyColor(finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // remove commands that matched nothing end silently
                    if (args.length != 0 && (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("remove"))) {
                        return;
                    }
                    // Reached when a modify command's third argument matches none of its three
                    // forms. The modify branch falls out of the chain without returning, and
                    // modify is not one of the four words tested above, so the player gets the
                    // help list.
                    String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by dev_alpha & dev_beta\n\n";
                    if (p.hasPermission("labyrinth.create.command")) {
                        finale = finale + commandLabCreateHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.help.command")) {
                        finale = finale + commandLabHelpHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.modify.command")) {
                        finale = finale + commandLabModifyHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.reload.command")) {
                        finale = finale + commandLabReloadHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.remove.command")) {
                        finale = finale + commandLabRemoveHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.remove.chest.command")) {
                        finale = finale + commandLabRemoveChest + "\n";
                    }
                    if (p.hasPermission("labyrinth.remove.start.command")) {
                        finale = finale + commandLabRemoveStart + "\n";
                    }
                    if (p.hasPermission("labyrinth.resolve.command")) {
                        finale = finale + commandLabResolveHelp + "\n";
                    }
                    if (p.hasPermission("labyrinth.start.command")) {
                        finale = finale + commandLabStart + "\n";
                    }
                    if (p.hasPermission("labyrinth.set.start.command")) {
                        finale = finale + commandLabSetStart + "\n";
                    }
                    if (p.hasPermission("labyrinth.set.chest.command")) {
                        finale = finale + commandLabSetChest + "\n";
                    }
                    finale = finale + commandFooter;
                    p.sendMessage(ColorUtils.applyColor(finale));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")) {
                        debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                    return;
                }
            });
        }
        // This value is returned at once, before any scheduled task has run, so it never reflects
        // how the subcommand went. It is true, so Bukkit does not send the command's usage text;
        // the tasks send their own replies.
        return true;

    }

}
