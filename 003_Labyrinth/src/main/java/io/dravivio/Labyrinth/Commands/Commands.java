/*
 * Runs the labyrinth command: it creates, lists, edits, regenerates, removes and solves mazes, and
 * teleports players to them, with mazes kept in Main.labyrinths and saved through
 * H2Database.instance. onCommand first splits on the sender: console senders are refused create,
 * start and setstart, while players may use every subcommand but only with the matching
 * labyrinth.<sub>.command permission. Nearly all the handling runs in an asynchronous scheduler
 * task. Block edits go through Labyrinth.setTypeSync, and teleports and reloads are handed back to
 * the main thread with scheduleSyncDelayedTask. A regenerate builds the new maze in the world
 * first, then replaces the name's labyrinth, location and case rows, and only then swaps the map
 * entry.
 */
package io.dravivio.Labyrinth.Commands;

import io.dravivio.Labyrinth.Core.Case;
import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Database.Labirinto;
import io.dravivio.Labyrinth.Utils.DebugUtils;
import io.dravivio.Labyrinth.Utils.ReloadUtil;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A single executor object answers every call. Its fields are filled from the plugin configuration
 * once, when the object is constructed, so those texts keep the values they had at that moment.
 * Debug.Commands and several message keys are read inside onCommand instead, and so are looked up
 * again on each use. The class keeps no other state of its own: mazes live in Main.labyrinths and
 * their rows in H2Database.instance.
 */
public class Commands implements CommandExecutor {

    /**
     * These strings are config messages that may hold '&' color codes. They are translated by
     * ChatColor.translateAlternateColorCodes when they are sent, not here. errorNoPlayer is the
     * reply a console sender gets for any subcommand that needs a position: create, start,
     * setstart, and modify with only a name.
     */
    private String errorNoPlayer = Main.getFileConfiguration().getString("Message.errorNoPlayer");
    /**
     * The footer always closes the help listing, whatever permissions the reader holds.
     */
    private String commandFooter = Main.getFileConfiguration().getString("Message.commandFooter");
    /**
     * Sent when this executor is called for a command whose name is not labyrinth.
     */
    private String errorCommandNotFound = Main.getFileConfiguration().getString("Message.errorCommandNotFound");
    /**
     * Sent to a player who lacks the labyrinth.<sub>.command permission for the subcommand they
     * typed.
     */
    private String errorInsufficientPermission = Main.getFileConfiguration().getString("Message.errorInsufficientPermission");
    /**
     * The help lines (commandLab*Help, commandLabStart and commandLabSetStart) are joined one per
     * line into the help listing. Each one on its own is also the usage reply when its subcommand
     * gets the wrong number of arguments.
     */
    private String commandLabCreateHelp = Main.getFileConfiguration().getString("Message.commandLabCreateHelp");
    private String commandLabHelpHelp = Main.getFileConfiguration().getString("Message.commandLabHelpHelp");
    private String commandLabReloadHelp = Main.getFileConfiguration().getString("Message.commandLabReloadHelp");
    /**
     * Sent when create gets a width or a length below 3.
     */
    private String errorLabTooSmall = Main.getFileConfiguration().getString("Message.errorLabTooSmall");
    /**
     * These are the block material names for a new maze. create passes them as strings to the
     * Labyrinth constructor. regenerate reuses the old maze's materials instead, and modify takes
     * a material name from the command.
     */
    private String wallMaterial = Main.getFileConfiguration().getString("Configuration.WallMaterial");
    private String groundMaterial = Main.getFileConfiguration().getString("Configuration.GroundMaterial");
    /**
     * Sent when create names a maze that is already a key in Main.labyrinths.
     */
    private String errorLabAlreadyExist = Main.getFileConfiguration().getString("Message.errorLabAlreadyExist");
    /**
     * Sent when create gets a wallSpace that is not even.
     */
    private String errorLabWallSpace = Main.getFileConfiguration().getString("Message.errorLabWallSpace");
    private String commandLabRemoveHelp = Main.getFileConfiguration().getString("Message.commandLabRemoveHelp");
    /**
     * Template for the list of maze names. Its {list} placeholder is replaced by the names, each
     * followed by a newline.
     */
    private String labList = Main.getFileConfiguration().getString("Message.labList");
    /**
     * Sent once a remove has cleared the maze's blocks, deleted its rows and dropped its map
     * entry.
     */
    private String labSuccesfullyRemove = Main.getFileConfiguration().getString("Message.labSuccesfullyRemove");
    /**
     * Sent by modify when the part after the colon is not a known Material name.
     */
    private String errorMaterialNotExist = Main.getFileConfiguration().getString("Message.errorMaterialNotExist");
    /**
     * Sent only by modify when the given name is not registered; the other subcommands list the
     * names instead.
     */
    private String errorLabNotExist = Main.getFileConfiguration().getString("Message.errorLabNotExist");
    private String commandLabModifyHelp = Main.getFileConfiguration().getString("Message.commandLabModifyHelp");
    private String commandLabResolveHelp = Main.getFileConfiguration().getString("Message.commandLabResolveHelp");
    /**
     * When true, lab.show() runs after create and after regenerate, whether or not the new maze
     * came out ready, solvable or kept.
     */
    private boolean showDimension = Main.getFileConfiguration().getBoolean("Configuration.ShowDimensionInConsole");
    /**
     * These two lines describe start and setstart. Each is both a line of the help listing and
     * that subcommand's usage reply.
     */
    private String commandLabSetStart = Main.getFileConfiguration().getString("Message.commandLabSetStart");
    private String commandLabStart = Main.getFileConfiguration().getString("Message.commandLabStart");

    /**
     * The method returns long before any subcommand finishes: the work is queued on a scheduler
     * task, and every reply is sent from there. The inner Runnables capture sender, args, command,
     * debug and tempo. None of these is reassigned, so each stays effectively final and can be
     * captured.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        // debug and tempo are shared by every exit path, including the nested sync tasks. tempo is
        // taken before anything is scheduled, so each logged execution time includes the wait for
        // the async task, and for reload the wait for the sync task as well. Each exit checks
        // Debug.Commands afresh, adds one line with the elapsed milliseconds, and then flushes it
        // under the label Commands.
        DebugUtils debug = new DebugUtils();
        long tempo = System.currentTimeMillis();
        // Any sender that is not a Player, such as the console, is handled in this branch. No
        // permission is checked here, so the help listing is unfiltered and every subcommand that
        // needs no position is allowed.
        if (!(sender instanceof Player)){
            // The whole console handling runs off the main thread. The command-name check happens
            // inside this task, unlike the player branch, which checks the name before scheduling
            // anything.
            Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
                @Override
                public void run() {
                    // Only the labyrinth command is handled here. Any other command routed to this
                    // executor gets errorCommandNotFound.
                    if (!command.getName().equalsIgnoreCase("labyrinth")){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorCommandNotFound));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // With no arguments the full help is sent as one message. It holds a header
                    // with the plugin version taken from its description, all eight help lines
                    // each followed by a newline, and then the footer, all translated in a single
                    // call.
                    if (args.length == 0){
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                        finale = finale + commandLabCreateHelp + "\n";
                        finale = finale + commandLabHelpHelp + "\n";
                        finale = finale + commandLabModifyHelp + "\n";
                        finale = finale + commandLabReloadHelp + "\n";
                        finale = finale + commandLabRemoveHelp + "\n";
                        finale = finale + commandLabResolveHelp + "\n";
                        finale = finale + commandLabStart + "\n";
                        finale = finale + commandLabSetStart + "\n";
                        finale = finale + commandFooter;
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // create needs the sender's location as the maze origin, so a console sender
                    // only gets errorNoPlayer, whatever arguments follow.
                    if (args[0].equalsIgnoreCase("create")){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorNoPlayer));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // help takes no arguments. Anything typed after it gets only the help line for
                    // help itself instead of the full listing.
                    if (args[0].equalsIgnoreCase("help")){
                        // For example, 'help create' has two arguments, so it gets the single help
                        // line rather than the list.
                        if (args.length != 1){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabHelpHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                        finale = finale + commandLabCreateHelp + "\n";
                        finale = finale + commandLabHelpHelp + "\n";
                        finale = finale + commandLabModifyHelp + "\n";
                        finale = finale + commandLabReloadHelp + "\n";
                        finale = finale + commandLabRemoveHelp + "\n";
                        finale = finale + commandLabResolveHelp + "\n";
                        finale = finale + commandLabStart + "\n";
                        finale = finale + commandLabSetStart + "\n";
                        finale = finale + commandFooter;
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // modify is written as modify <name> <option>. Two or three arguments pass the
                    // count check, as in 'modify m1' or 'modify m1 regenerate'. One argument, or
                    // four or more, gets the modify usage line.
                    if (args[0].equalsIgnoreCase("modify")){
                        if (args.length < 2 || args.length > 3){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabModifyHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The name must be a key of Main.labyrinths. This check comes before the
                        // two-argument case, so an unknown name is reported even when no option
                        // was given.
                        if (Main.labyrinths.get(args[1]) == null){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLabNotExist));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // With only a name, the console gets errorNoPlayer. The player branch
                        // answers the same input with the list of maze names.
                        if (args.length == 2){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorNoPlayer));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The option is split at its first colon. The part before the colon picks
                        // the action, case-insensitively, and the part after it is upper-cased as
                        // a material name: for 'wallMaterial:stone' the key is wallMaterial and
                        // the name is STONE. Without a colon, indexOf gives -1 and substring(0)
                        // keeps the whole argument, so 'wallMaterial' alone is looked up as the
                        // material name WALLMATERIAL.
                        if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            // Material.getMaterial returns null for a name it does not know, so an
                            // unknown material stops here before any block is touched. The same
                            // lookup is repeated for every block in the loop below.
                            if (Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()) == null){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorMaterialNotExist));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            // Only locations typed WALLS are changed, and each one is the bottom
                            // of a column: altezza blocks are set from its Y upward. With altezza
                            // 3 and a stored Y of 64, the blocks at Y 64, 65 and 66 get the new
                            // material. No database call is made here, and no reply is sent when
                            // the loop ends.
                            for (int i=0;i<lab.getLocations().size();i++){
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")){
                                    for (int j=0;j<lab.getAltezza();j++){
                                        // Each block gets a new Location, built by resolving the
                                        // stored world with Bukkit.getWorld and adding j only to
                                        // Y; X and Z stay as stored.
                                        Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
                                        lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
                                    }
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // groundMaterial works like wallMaterial, but it touches only GROUNDS
                        // locations, one block each at the stored Y, with no column loop.
                        if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            if (Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()) == null){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorMaterialNotExist));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            for (int i=0;i<lab.getLocations().size();i++){
                                // GROUNDS entries are single blocks, so altezza plays no part
                                // here.
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")){
                                    lab.setTypeSync(new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ()), Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args[2].equalsIgnoreCase("regenerate")){
                            // The old Labyrinth stays in Main.labyrinths, and its rows stay in the
                            // database, until the new maze has been built. If isReady is false, or
                            // if the solve result is not 1, nothing is replaced.
                            Labyrinth labVecchio = Main.labyrinths.get(args[1]);
                            // getNbY() and getNbX() are reduced by 2 to get back the size that the
                            // constructor and the stored LarghezzaY/LunghezzaX take, and passed
                            // swapped because the constructor's first size becomes the second grid
                            // index. Regenerating again and again keeps the same size.
                            Labyrinth lab = new Labyrinth(labVecchio.getNbY()-2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
                            // Start and end are copied from the old maze. The build below sets
                            // them anew from the new layout, and the strings saved below are
                            // built from those.
                            lab.setEndLocation(labVecchio.getEndLocation());
                            lab.setStartLocation(labVecchio.getStartLocation());
                            // When isReady is false, neither the world nor the stored data is
                            // touched; only show and the debug line still run.
                            if (lab.isReady()){
                                // A maze whose wallSpace is not 2 is not solved first. It is built
                                // and saved straight away, and the sender gets
                                // warningRegenWallSpace. Only a wallSpace of 2 goes through
                                // trySolve.
                                if (lab.getWallSpace() != 2){
                                    // The new maze is placed at the old construct location, so it
                                    // lands on the same spot as the maze it replaces.
                                    lab.constructionMinecraft(labVecchio.getConstructLocation());
                                    // All three row sets for this name are removed before the new
                                    // rows are inserted. Without this, the name would end up
                                    // holding both the old and the new labyrinth row, locations
                                    // and cases.
                                    H2Database.instance.deleteLabirintoWithName(args[1]);
                                    H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                                    H2Database.instance.deleteCasesWithName(args[1]);
                                    // The entry is removed here and the new Labyrinth is put back
                                    // under the same key after the inserts. In between, a lookup
                                    // by this name from another task finds nothing.
                                    Main.labyrinths.remove(args[1]);
                                    // Labirinto is the row form of the maze: sizes, height,
                                    // wallSpace and doors, plus three locations flattened to
                                    // strings.
                                    Labirinto newLab = new Labirinto();
                                    newLab.setAltezza(lab.getAltezza());
                                    // Each location is stored as the world name and block
                                    // coordinates joined by colons. A construct point at x 10.7, y
                                    // 64, z -3.2 in a world named world becomes world:10:64:-4,
                                    // because getBlockX, getBlockY and getBlockZ round down.
                                    String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":" + lab.getConstructLocation().getBlockY() + ":" + lab.getConstructLocation().getBlockZ();
                                    newLab.setConstructLocation(constructLoc);
                                    String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":" + lab.getEndLocation().getBlockY() + ":" + lab.getEndLocation().getBlockZ();
                                    newLab.setEndLocation(endLoc);
                                    // Here the Y count goes to LarghezzaY and the X count to
                                    // LunghezzaX, each less 2, with no swap.
                                    newLab.setLarghezzaY(lab.getNbY()-2);
                                    newLab.setLunghezzaX(lab.getNbX()-2);
                                    newLab.setNomeLabirinto(args[1]);
                                    newLab.setPorte(lab.getDoors());
                                    String startLoc = lab.getStartLocation().getWorld().getName() + ":" + lab.getStartLocation().getBlockX() + ":" + lab.getStartLocation().getBlockY() + ":" + lab.getStartLocation().getBlockZ();
                                    newLab.setStartLocation(startLoc);
                                    newLab.setWallSpace(lab.getWallSpace());
                                    // The labyrinth row is inserted first. Next comes each
                                    // CustomLocation exactly as the new maze returns it, and then
                                    // each case once its name has been set.
                                    H2Database.instance.insertLabirinto(newLab);
                                    for (int i=0;i<lab.getLocations().size();i++){
                                        H2Database.instance.insertLocation(lab.getLocations().get(i));
                                    }
                                    // Each Case is given the command's name before it is inserted,
                                    // which ties the row to this maze. getCasesFromMatrix is
                                    // called again on every pass, both for the loop bound and for
                                    // the element.
                                    for (int i=0;i<lab.getCasesFromMatrix().size();i++){
                                        Case aCase = lab.getCasesFromMatrix().get(i);
                                        aCase.setNomeLabirinto(args[1]);
                                        H2Database.instance.insertCase(aCase);
                                    }
                                    // The map gains the new maze only after every insert has been
                                    // made.
                                    Main.labyrinths.put(args[1], lab);
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegenWallSpace")));
                                }else{
                                    // trySolve gets false here and in create, but true in resolve
                                    // and setstart. Result 0 sends errorNotSolve, result 1 builds
                                    // and saves the maze, and any other value sends warningRegen.
                                    // In both of the cases other than 1, the old maze and its rows
                                    // stay exactly as they were.
                                    int result = lab.trySolve(false);
                                    if (result == 0){
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                                    }else if (result == 1){
                                        // This repeats the wallSpace-other-than-2 path step for
                                        // step: build, delete the three row sets, drop the map
                                        // entry, insert the new rows and put the new maze back.
                                        // Only the reply differs, which here is labSolve.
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
                                        newLab.setLarghezzaY(lab.getNbY()-2);
                                        newLab.setLunghezzaX(lab.getNbX()-2);
                                        newLab.setNomeLabirinto(args[1]);
                                        newLab.setPorte(lab.getDoors());
                                        String startLoc = lab.getStartLocation().getWorld().getName() + ":" + lab.getStartLocation().getBlockX() + ":" + lab.getStartLocation().getBlockY() + ":" + lab.getStartLocation().getBlockZ();
                                        newLab.setStartLocation(startLoc);
                                        newLab.setWallSpace(lab.getWallSpace());
                                        H2Database.instance.insertLabirinto(newLab);
                                        for (int i=0;i<lab.getLocations().size();i++){
                                            H2Database.instance.insertLocation(lab.getLocations().get(i));
                                        }
                                        for (int i=0;i<lab.getCasesFromMatrix().size();i++){
                                            Case aCase = lab.getCasesFromMatrix().get(i);
                                            aCase.setNomeLabirinto(args[1]);
                                            H2Database.instance.insertCase(aCase);
                                        }
                                        Main.labyrinths.put(args[1], lab);
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                                    }else{
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                                    }
                                }
                            }
                            // show runs on the new Labyrinth object even when it was not ready,
                            // not solvable or not kept.
                            if (showDimension){
                                lab.show();
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // An option that matches none of wallMaterial, groundMaterial or
                        // regenerate ends here, with no reply and no debug line.
                        return;
                    }
                    // reload takes no further arguments; 'reload now' gets the reload usage line.
                    if (args[0].equalsIgnoreCase("reload")){
                        if (args.length != 1){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabReloadHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // ReloadUtil.reload does not run in this async task. It is handed to
                        // scheduleSyncDelayedTask so that it runs on the main server thread, where
                        // Bukkit expects most of its API to be used. The two replies come before
                        // and after it, and the debug time is taken only once it returns.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Reloading..."));
                                ReloadUtil.reload();
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aReloaded!"));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                            }
                        });
                        // This returns as soon as the task is queued; the reload and its replies
                        // follow later on the main thread.
                        return;
                    }
                    // remove takes at most a name. With no name, or with a name that is not
                    // registered, the sender gets the list of known names instead.
                    if (args[0].equalsIgnoreCase("remove")){
                        if (args.length > 2){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabRemoveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            // The list starts with a newline and puts a newline after each name:
                            // the names a and b give newline, a, newline, b, newline, and that
                            // text replaces {list} in the labList template. Names appear in the
                            // map's iteration order, and an empty map gives a single newline.
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Every stored location is cleared to AIR according to its type. GROUNDS
                        // and CHESTS are one block each at the stored Y, and WALLS is a column of
                        // altezza blocks upward from it. Locations of any other type are left in
                        // place.
                        if (Main.labyrinths.get(args[1]) != null){
                            ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            for (int i=0;i<locations.size();i++){
                                if (locations.get(i).getType().equalsIgnoreCase("GROUNDS")){
                                    Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY(), locations.get(i).getZ());
                                    lab.setTypeSync(loc, Material.AIR);
                                }else if (locations.get(i).getType().equalsIgnoreCase("WALLS")){
                                    for (int j=0;j<Main.labyrinths.get(args[1]).getAltezza();j++){
                                        Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY()+j, locations.get(i).getZ());
                                        lab.setTypeSync(loc, Material.AIR);
                                    }
                                }else if(locations.get(i).getType().equalsIgnoreCase("CHESTS")){
                                    Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY(), locations.get(i).getZ());
                                    lab.setTypeSync(loc, Material.AIR);
                                }
                            }
                            // The three row deletes and the map removal come after the block loop,
                            // so the name stays registered while its blocks are being cleared.
                            H2Database.instance.deleteLabirintoWithName(args[1]);
                            H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                            H2Database.instance.deleteCasesWithName(args[1]);
                            Main.labyrinths.remove(args[1]);
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labSuccesfullyRemove));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }else{
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    }
                    // resolve only tries to solve a maze that already exists. A maze whose
                    // wallSpace is not 2 gets warningRegenWallSpace and is not solved, which
                    // matches create and regenerate, where only a wallSpace of 2 is solved either.
                    if (args[0].equalsIgnoreCase("resolve")){
                        if (args.length > 2){
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabResolveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // A console resolve with an unknown name sends nothing and goes straight
                        // on to the debug line, whereas the player branch lists the names.
                        if (Main.labyrinths.get(args[1]) != null){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            if (lab.getWallSpace() != 2){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegenWallSpace")));
                            }else{
                                // Here the result only picks a reply. Nothing is rebuilt or saved,
                                // whatever trySolve returns.
                                int result = lab.trySolve(true);
                                if (result == 1){
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                                }else if (result == 0){
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                                }else{
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                                }
                            }
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // start teleports the sender and setstart reads the sender's position, so the
                    // console gets errorNoPlayer for both of them.
                    if (args[0].equalsIgnoreCase("start")){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorNoPlayer));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args[0].equalsIgnoreCase("setstart")){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorNoPlayer));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // Any first argument that matched none of the branches above, such as a
                    // misspelt subcommand, gets the full unfiltered help listing.
                    String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                    finale = finale + commandLabCreateHelp + "\n";
                    finale = finale + commandLabHelpHelp + "\n";
                    finale = finale + commandLabModifyHelp + "\n";
                    finale = finale + commandLabReloadHelp + "\n";
                    finale = finale + commandLabRemoveHelp + "\n";
                    finale = finale + commandLabResolveHelp + "\n";
                    finale = finale + commandLabStart + "\n";
                    finale = finale + commandLabSetStart + "\n";
                    finale = finale + commandFooter;
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                    if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                        debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                        debug.debug("Commands");
                    }
                }
            });
        }else{
            // In the player branch the command name is checked here, on the calling thread, before
            // anything is scheduled.
            Player p = (Player) sender;
            if (!command.getName().equalsIgnoreCase("labyrinth")){
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorCommandNotFound));
                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                }
                // This is the only return in onCommand's own body besides the final one; both
                // return true.
                return true;
            }
            // Everything after the name check runs in one async task per command, and p and the
            // other captured locals stay fixed for that task.
            Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
                @Override
                public void run() {
                    // Each help line is added only if the player holds that subcommand's
                    // labyrinth.<sub>.command permission, while the header and footer are always
                    // sent. A player holding only labyrinth.help.command sees the header, the help
                    // line for help, and the footer.
                    if (args.length == 0){
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                        if (p.hasPermission("labyrinth.create.command")){
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")){
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")){
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")){
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")){
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")){
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")){
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.setstart.command")){
                            finale = finale + commandLabSetStart + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // create must be written as create <name> <x> <y> <height> <wallSpace>, which
                    // is six arguments counting create itself. The count is checked after the
                    // permission and before the name.
                    if (args[0].equalsIgnoreCase("create")){
                        if (!p.hasPermission("labyrinth.create.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length != 6) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabCreateHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // A name that is already in Main.labyrinths is refused, so create never
                        // overwrites an entry; an existing maze is replaced with modify
                        // regenerate.
                        if (Main.labyrinths.get(args[1]) != null){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLabAlreadyExist));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The initial values are either overwritten by the parses or, if any parse
                        // throws, never used, because the catch returns. Any parse failure, such
                        // as '10x' given as a size, gets the create usage line.
                        int x = 0;
                        int y = 0;
                        int height = 2;
                        int wallSpace = 2;
                        try{
                            x = Integer.parseInt(args[2]);
                            y = Integer.parseInt(args[3]);
                            height = Integer.parseInt(args[4]);
                            wallSpace = Integer.parseInt(args[5]);
                        }catch (Exception e){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabCreateHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // Width and length must each be at least 3: 3 and 3 pass, while 2 and 10
                        // are refused with errorLabTooSmall.
                        if (x < 3 || y < 3){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLabTooSmall));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // wallSpace must be even: 4 gives 4 % 2 = 0 and passes, while 3 gives 1
                        // and is refused. Java's % keeps the sign of the dividend, so -3 gives -1
                        // and is refused too, while 0 passes.
                        if (wallSpace % 2 != 0){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLabWallSpace));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // The constructor takes wallSpace before height, the reverse of the order
                        // on the command line. It also gets the player's current location as the
                        // construct point, and args[1], exactly as typed, as the name.
                        Labyrinth lab = new Labyrinth(x,y,wallSpace,height, wallMaterial,groundMaterial, p.getLocation(), args[1]);
                        if (lab.isReady()){
                            // As in regenerate, only a wallSpace of 2 is solved before building.
                            // Any other even value is exported at once and registered, and the
                            // player is warned with warningRegenWallSpace.
                            if (wallSpace != 2){
                                // A new maze is placed with exportToMc at the player's location,
                                // whereas regenerate uses constructionMinecraft at the stored
                                // construct location.
                                lab.exportToMc(p.getLocation());
                                // height is reassigned in the try block, so it is not effectively
                                // final and cannot be captured by the Runnable; finalHeight is the
                                // copy the Runnable uses.
                                int finalHeight = height;
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                    @Override
                                    public void run() {
                                        // The teleport runs on the main thread and lifts the
                                        // player height + 1 blocks from wherever they stand when
                                        // the task runs; with a height of 4, that is 5 blocks up.
                                        p.teleport(p.getLocation().add(0,finalHeight +1,0));
                                    }
                                });
                                // The maze is put into Main.labyrinths here, and this branch makes
                                // no H2Database call.
                                Main.labyrinths.put(args[1], lab);
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegenWallSpace")));
                            }else{
                                // With a wallSpace of 2, the maze is built, the player lifted and
                                // the entry added only for result 1. For 0, or for any other
                                // value, the sender gets errorNotSolve or warningRegen, and the
                                // Labyrinth is dropped, which leaves the name free.
                                int result = lab.trySolve(false);
                                if (result == 1){
                                    lab.exportToMc(p.getLocation());
                                    int finalHeight = height;
                                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                        @Override
                                        public void run() {
                                            p.teleport(p.getLocation().add(0,finalHeight +1,0));
                                        }
                                    });
                                    Main.labyrinths.put(args[1], lab);
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                                }else if (result == 0){
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                                }else{
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                                }
                            }
                        }
                        if (showDimension){
                            lab.show();
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    if (args[0].equalsIgnoreCase("help")){
                        // help itself needs labyrinth.help.command; without it the player gets
                        // errorInsufficientPermission rather than a filtered list.
                        if (!p.hasPermission("labyrinth.help.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length != 1){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabHelpHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                        if (p.hasPermission("labyrinth.create.command")){
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")){
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")){
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")){
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")){
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")){
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")){
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.setstart.command")){
                            finale = finale + commandLabSetStart + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // The player path checks labyrinth.modify.command first, then runs the same
                    // argument-count and name checks as the console path.
                    if (args[0].equalsIgnoreCase("modify")){
                        if (!p.hasPermission("labyrinth.modify.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length < 2 || args.length > 3){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabModifyHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (Main.labyrinths.get(args[1]) == null){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLabNotExist));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // With only a name, the player gets the list of all maze names, rather
                        // than a usage line or errorNoPlayer.
                        if (args.length == 2){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // This uses the same colon split and material handling as the console
                        // path. The error reply goes through sender, which is the same object as
                        // p.
                        if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            if (Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()) == null){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorMaterialNotExist));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            for (int i=0;i<lab.getLocations().size();i++){
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")){
                                    for (int j=0;j<lab.getAltezza();j++){
                                        Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
                                        lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
                                    }
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            if (Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()) == null){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorMaterialNotExist));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                                return;
                            }
                            for (int i=0;i<lab.getLocations().size();i++){
                                if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")){
                                    Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
                                    lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
                                }
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args[2].equalsIgnoreCase("regenerate")){
                            // Regenerating for a player follows the console steps exactly,
                            // including which outcomes replace the stored maze; only the recipient
                            // of the replies is named p or sender, and they are the same object.
                            Labyrinth labVecchio = Main.labyrinths.get(args[1]);
                            // Same swapped -2 sizes as the console regenerate.
                            Labyrinth lab = new Labyrinth(labVecchio.getNbY()-2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
                            lab.setEndLocation(labVecchio.getEndLocation());
                            lab.setStartLocation(labVecchio.getStartLocation());
                            if (lab.isReady()){
                                if (lab.getWallSpace() != 2){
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
                                    newLab.setLarghezzaY(lab.getNbY()-2);
                                    newLab.setLunghezzaX(lab.getNbX()-2);
                                    newLab.setNomeLabirinto(args[1]);
                                    newLab.setPorte(lab.getDoors());
                                    String startLoc = lab.getStartLocation().getWorld().getName() + ":" + lab.getStartLocation().getBlockX() + ":" + lab.getStartLocation().getBlockY() + ":" + lab.getStartLocation().getBlockZ();
                                    newLab.setStartLocation(startLoc);
                                    newLab.setWallSpace(lab.getWallSpace());
                                    H2Database.instance.insertLabirinto(newLab);
                                    for (int i=0;i<lab.getLocations().size();i++){
                                        H2Database.instance.insertLocation(lab.getLocations().get(i));
                                    }
                                    for (int i=0;i<lab.getCasesFromMatrix().size();i++){
                                        Case aCase = lab.getCasesFromMatrix().get(i);
                                        aCase.setNomeLabirinto(args[1]);
                                        H2Database.instance.insertCase(aCase);
                                    }
                                    Main.labyrinths.put(args[1], lab);
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegenWallSpace")));
                                }else{
                                    // trySolve(false) gives the same three outcomes as in the
                                    // console regenerate, and only result 1 replaces the stored
                                    // maze.
                                    int result = lab.trySolve(false);
                                    if (result == 0){
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                                    }else if (result == 1){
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
                                        newLab.setLarghezzaY(lab.getNbY()-2);
                                        newLab.setLunghezzaX(lab.getNbX()-2);
                                        newLab.setNomeLabirinto(args[1]);
                                        newLab.setPorte(lab.getDoors());
                                        String startLoc = lab.getStartLocation().getWorld().getName() + ":" + lab.getStartLocation().getBlockX() + ":" + lab.getStartLocation().getBlockY() + ":" + lab.getStartLocation().getBlockZ();
                                        newLab.setStartLocation(startLoc);
                                        newLab.setWallSpace(lab.getWallSpace());
                                        H2Database.instance.insertLabirinto(newLab);
                                        for (int i=0;i<lab.getLocations().size();i++){
                                            H2Database.instance.insertLocation(lab.getLocations().get(i));
                                        }
                                        for (int i=0;i<lab.getCasesFromMatrix().size();i++){
                                            Case aCase = lab.getCasesFromMatrix().get(i);
                                            aCase.setNomeLabirinto(args[1]);
                                            H2Database.instance.insertCase(aCase);
                                        }
                                        Main.labyrinths.put(args[1], lab);
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                                    }else{
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                                    }
                                }
                            }
                            if (showDimension){
                                lab.show();
                            }
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    }
                    // This works the same as the console reload, except that it is behind
                    // labyrinth.reload.command.
                    if (args[0].equalsIgnoreCase("reload")){
                        if (!p.hasPermission("labyrinth.reload.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length != 1){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabReloadHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                            @Override
                            public void run() {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Reloading..."));
                                ReloadUtil.reload();
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aReloaded!"));
                                if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                    debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                    debug.debug("Commands");
                                }
                            }
                        });
                        return;
                    }
                    // This does the same block clearing and row deletion as the console remove,
                    // except that it is behind labyrinth.remove.command.
                    if (args[0].equalsIgnoreCase("remove")){
                        if (!p.hasPermission("labyrinth.remove.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 2){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabRemoveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        // locations and lab come from the same map entry. The WALLS loop reads
                        // altezza through the map on every step, so the entry has to stay present
                        // until the loop ends.
                        if (Main.labyrinths.get(args[1]) != null){
                            ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            for (int i=0;i<locations.size();i++){
                                if (locations.get(i).getType().equalsIgnoreCase("GROUNDS")){
                                    Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY(), locations.get(i).getZ());
                                    lab.setTypeSync(loc, Material.AIR);
                                }else if (locations.get(i).getType().equalsIgnoreCase("WALLS")){
                                    for (int j=0;j<Main.labyrinths.get(args[1]).getAltezza();j++){
                                        Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY()+j, locations.get(i).getZ());
                                        lab.setTypeSync(loc, Material.AIR);
                                    }
                                }else if(locations.get(i).getType().equalsIgnoreCase("CHESTS")){
                                    Location loc = new Location(Bukkit.getWorld(locations.get(i).getWorld()), locations.get(i).getX(), locations.get(i).getY(), locations.get(i).getZ());
                                    lab.setTypeSync(loc, Material.AIR);
                                }
                            }
                            H2Database.instance.deleteLabirintoWithName(args[1]);
                            H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                            H2Database.instance.deleteCasesWithName(args[1]);
                            Main.labyrinths.remove(args[1]);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labSuccesfullyRemove));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }else{
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                    }
                    // Unlike the console path, an unknown name here gets the list of names.
                    if (args[0].equalsIgnoreCase("resolve")){
                        if (!p.hasPermission("labyrinth.resolve.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 2){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabResolveHelp));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (Main.labyrinths.get(args[1]) != null){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            if (lab.getWallSpace() != 2){
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegenWallSpace")));
                            }else{
                                int result = lab.trySolve(true);
                                if (result == 1){
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                                }else if (result == 0){
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                                }else{
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                                }
                            }
                        }else{
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // start teleports the player to the maze's start location. With no name, or
                    // with an unknown one, it lists the names instead.
                    if (args[0].equalsIgnoreCase("start")){
                        if (!p.hasPermission("labyrinth.start.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 2){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabStart));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (Main.labyrinths.get(args[1]) != null){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            // The teleport is queued for the main thread, and getStartLocation is
                            // read only when that task runs, so a setstart made in between is
                            // picked up.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
                                @Override
                                public void run() {
                                    p.teleport(lab.getStartLocation());
                                }
                            });
                        }else{
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // setstart moves the start to where the player stands, both in memory and in
                    // the stored row, and then runs a solve from there.
                    if (args[0].equalsIgnoreCase("setstart")){
                        if (!p.hasPermission("labyrinth.setstart.command")){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorInsufficientPermission));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length > 2){
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', commandLabSetStart));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (args.length == 1){
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                            if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                                debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                                debug.debug("Commands");
                            }
                            return;
                        }
                        if (Main.labyrinths.get(args[1]) != null){
                            Labyrinth lab = Main.labyrinths.get(args[1]);
                            // The Location object returned by getLocation is kept as the new
                            // start. The stored string is built from the block coordinates of a
                            // second getLocation call, in the same world:x:y:z form that
                            // regenerate saves.
                            lab.setStartLocation(p.getLocation());
                            String startLoc = p.getLocation().getWorld().getName() + ":" + p.getLocation().getBlockX() + ":" + p.getLocation().getBlockY() + ":" + p.getLocation().getBlockZ();
                            H2Database.instance.setStartLocation(args[1], startLoc);
                            // Unlike resolve, no wallSpace check comes first: trySolve(true) runs
                            // for every maze here. The new start is kept whatever the result, and
                            // only the reply changes.
                            int result = lab.trySolve(true);
                            if (result == 1){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.labSolve")));
                            }else if (result == 0){
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.errorNotSolve")));
                            }else{
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getFileConfiguration().getString("Message.warningRegen")));
                            }
                        }else{
                            String labirinti = "\n";
                            for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
                                labirinti = labirinti + entry.getKey() + "\n";
                            }
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
                        }
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                    // unknown subcommands and unmatched "modify" options fall through to the help listing
                    if (args.length == 0 || (!args[0].equalsIgnoreCase("create") && !args[0].equalsIgnoreCase("help") && !args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("remove"))){
                        // This listing is built exactly like the one for no arguments: the header,
                        // the lines the player's permissions allow, and the footer.
                        String finale = "&e&lLabyrinth &7● Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
                        if (p.hasPermission("labyrinth.create.command")){
                            finale = finale + commandLabCreateHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.help.command")){
                            finale = finale + commandLabHelpHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.modify.command")){
                            finale = finale + commandLabModifyHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.reload.command")){
                            finale = finale + commandLabReloadHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.remove.command")){
                            finale = finale + commandLabRemoveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.resolve.command")){
                            finale = finale + commandLabResolveHelp + "\n";
                        }
                        if (p.hasPermission("labyrinth.start.command")){
                            finale = finale + commandLabStart + "\n";
                        }
                        if (p.hasPermission("labyrinth.setstart.command")){
                            finale = finale + commandLabSetStart + "\n";
                        }
                        finale = finale + commandFooter;
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
                        if (Main.getFileConfiguration().getBoolean("Debug.Commands")){
                            debug.addLine("Commands execution time= "+ (System.currentTimeMillis() - tempo));
                            debug.debug("Commands");
                        }
                        return;
                    }
                }
            });
        }
        // Every path reaches this line except the player branch with a foreign command name.
        // Returning true keeps Bukkit from also sending the usage text from plugin.yml.
        return true;
    }
}
