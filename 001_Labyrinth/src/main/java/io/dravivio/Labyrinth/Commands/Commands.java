/*
 * Handles the labyrinth command for both the console and players. The first argument picks a
 * subcommand that lists, creates, recolours, regenerates, removes or solves the labyrinths held in
 * Main.labyrinths, or sets, lists or removes their start and chest points. Message texts and
 * settings are copied from the config into final fields once, when the executor is built.
 * Subcommand work runs in an asynchronous scheduler task, while teleports, the reload and the
 * numbered coordinate lists are passed back to the server thread with scheduleSyncDelayedTask. The
 * console has no permission checks but cannot use create, start or set, which need a player's
 * position. Players are checked against labyrinth.*.command permission nodes. Removal deletes the
 * H2Database rows and the Main.labyrinths entry for a name, and regeneration rewrites them.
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
 * Bukkit calls onCommand for each command routed to this executor. Any command name other than
 * labyrinth only gets the CommandNotFound message, so every subcommand below is a branch of that
 * one name.
 */
public class Commands implements CommandExecutor{

  /**
   * Each message field is looked up by key in the config's message map and cast to String while
   * this executor is being constructed. Because the fields are final, later edits to the config
   * reach them only through a new Commands instance.
   */
  private final String errorNoPlayer = (String) Main.instance.getConfigGestion().getMessages().get("Errors.NoPlayer");
  private final String commandFooter = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Footer");
  private final String errorCommandNotFound = (String) Main.instance.getConfigGestion().getMessages().get("Errors.CommandNotFound");
  private final String errorInsufficientPermission = (String) Main.instance.getConfigGestion().getMessages().get("Errors.InsufficientPermission");

  private final String commandLabCreateHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Create");
  private final String commandLabHelpHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Help");
  private final String commandLabReloadHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Reload");
  private final String errorLabTooSmall = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabTooSmall");
  /**
   * The material names come from their own getters rather than the message map. They are the
   * materials a new labyrinth is built with on create, while regenerate takes its materials from
   * the labyrinth it replaces.
   */
  private final String wallMaterial = Main.instance.getConfigGestion().getWallMaterial();
  private final String groundMaterial = Main.instance.getConfigGestion().getGroundMaterial();

  private final String errorLabAlreadyExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabAlreadyExist");
  private final String errorLabWallSpace = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabWallSpace");
  private final String commandLabRemoveHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Remove");
  /**
   * Lists.Commands is a template with a {list} placeholder. The branches below fill it with
   * labyrinth names, one per line, whenever a name is missing or unknown.
   */
  private final String labList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.Commands");
  private final String labSuccesfullyRemove = (String) Main.instance.getConfigGestion().getMessages().get("Success.Remove");
  private final String errorMaterialNotExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.MaterialNotExist");
  private final String errorPercentage = (String) Main.instance.getConfigGestion().getMessages().get("Errors.Percentage");

  private final String errorLabNotExist = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LabNotExist");
  private final String commandLabModifyHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Modify");
  private final String commandLabResolveHelp = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Resolve");

  /**
   * When true, create and regenerate call the labyrinth's show method after their attempt, whether
   * or not the build succeeded.
   */
  private final boolean showDimension = Main.instance.getConfigGestion().isShowDimensionInConsole();
  private final String commandLabSetStart = (String) Main.instance.getConfigGestion().getMessages().get("Commands.SetStart");
  private final String commandLabStart = (String) Main.instance.getConfigGestion().getMessages().get("Commands.Start");
  private final String commandLabSetChest = (String) Main.instance.getConfigGestion().getMessages().get("Commands.SetChest");
  private final String errorLocationChest = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LocationChest");
  private final String errorNotSolve = (String) Main.instance.getConfigGestion().getMessages().get("Errors.NotSolve");
  private final String labSolve = (String) Main.instance.getConfigGestion().getMessages().get("Success.Solve");
  private final String warningRegen = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.Regen");
  /**
   * These two list templates also carry a {list} placeholder, filled with numbered coordinate
   * lines for start points and chest points.
   */
  private final String startLocationList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.StartLocations");
  private final String chestLocationList = (String) Main.instance.getConfigGestion().getMessages().get("Lists.ChestLocations");
  private final String commandLabRemoveChest = (String) Main.instance.getConfigGestion().getMessages().get("Commands.RemoveChest");
  private final String commandLabRemoveStart = (String) Main.instance.getConfigGestion().getMessages().get("Commands.RemoveStart");
  private final String commandLabList = (String) Main.instance.getConfigGestion().getMessages().get("Commands.List");
  /**
   * Sent when removeStartLocation returns false in the player's remove start branch.
   */
  private final String errorLastStartLocation = (String) Main.instance.getConfigGestion().getMessages().get("Errors.LastStartLocation");
  /**
   * The two warnings below answer an addStartLocation or addChest call that returned false after
   * the point had passed trySolve.
   */
  private final String warningSetStartLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetStartLocation");
  private final String warningSetChestLocation = (String) Main.instance.getConfigGestion().getMessages().get("Warnings.SetChestLocation");

  /**
   * The debug map must hold a Commands entry: the cast value is unboxed into a primitive boolean,
   * so a missing entry throws while the executor is being constructed.
   */
  private final boolean debugCommands = (Boolean) Main.instance.getConfigGestion().getDebug().get("Commands");

  /**
   * Every path returns true, so Bukkit never adds its own usage text. Replies come from the
   * asynchronous task or from server-thread tasks queued by it, often after this method has
   * already returned.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // A new DebugUtils is made for each call and collects the single timing line. tempo is taken
    // on entry, so the reported time also covers the wait before the asynchronous task starts:
    // entry at 1000 ms and a reply at 1042 ms log Commands execution time= 42.
    DebugUtils debug = new DebugUtils();
    long tempo = System.currentTimeMillis();
    // Any sender that is not a Player, such as the console, takes this branch. All of its
    // handling, including the command name check, runs in one asynchronous task and no permission
    // is checked on it.
    if (!(sender instanceof Player)) {
      Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {
        if (command.getName().equalsIgnoreCase("labyrinth")) {

          // With no arguments the console gets every help line, since there are no permissions to
          // filter them by.
          if (args.length == 0) {

            // The header and each help entry are joined with newlines into one string, so the
            // whole help reaches the sender in a single sendMessage call after
            // ColorUtils.applyColor.
            String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
            finale += commandLabCreateHelp + "\n";
            finale += commandLabHelpHelp + "\n";
            finale += commandLabList + "\n";
            finale += commandLabModifyHelp + "\n";
            finale += commandLabReloadHelp + "\n";
            finale += commandLabRemoveHelp + "\n";
            finale += commandLabRemoveChest + "\n";
            finale += commandLabRemoveStart + "\n";
            finale += commandLabResolveHelp + "\n";
            finale += commandLabStart + "\n";
            finale += commandLabSetStart + "\n";
            finale += commandLabSetChest + "\n\n";
            finale += commandFooter;

            sender.sendMessage(ColorUtils.applyColor(finale));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;

          }else if (args[0].equalsIgnoreCase("create")) {

            // create builds at the caller's own location, as the player form passes
            // p.getLocation() to the Labyrinth constructor. A console has no location, so it only
            // gets the NoPlayer error.
            sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;

          }else if (args[0].equalsIgnoreCase("help")) {

            // Any argument after help is answered with the help command's own usage line. Only a
            // bare help prints the full list.
            if (args.length != 1) {

              sender.sendMessage(ColorUtils.applyColor(commandLabHelpHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;

            }else {

              String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
              finale += commandLabCreateHelp + "\n";
              finale += commandLabHelpHelp + "\n";
              finale += commandLabList + "\n";
              finale += commandLabModifyHelp + "\n";
              finale += commandLabReloadHelp + "\n";
              finale += commandLabRemoveHelp + "\n";
              finale += commandLabRemoveChest + "\n";
              finale += commandLabRemoveStart + "\n";
              finale += commandLabResolveHelp + "\n";
              finale += commandLabStart + "\n";
              finale += commandLabSetStart + "\n";
              finale += commandLabSetChest + "\n\n";
              finale += commandFooter;

              sender.sendMessage(ColorUtils.applyColor(finale));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }

            }
          }else if (args[0].equalsIgnoreCase("list")) {
            if (args.length != 1) {
              // list takes no further arguments; list Maze1 gets the list usage line instead of
              // the names.
              sender.sendMessage(ColorUtils.applyColor(commandLabList));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              // The text starts with a newline and adds each key of Main.labyrinths on its own
              // line, then replaces {list} in the Lists.Commands message. With no labyrinths
              // loaded, the placeholder becomes a single newline.
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("modify")) {
            // modify accepts a name and at most one action, so only two or three arguments pass.
            // The name is checked before the action, so an unknown name is reported even when the
            // action text is malformed.
            if (args.length < 2 || args.length > 3) {
              sender.sendMessage(ColorUtils.applyColor(commandLabModifyHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (Main.labyrinths.get(args[1]) == null) {
              sender.sendMessage(ColorUtils.applyColor(errorLabNotExist));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // A valid name with no action is answered with the labyrinth list, not with the modify
            // usage line.
            if (args.length == 2) {
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // The part after the first ":" is split on ",", each entry being MATERIAL.weight; a
            // missing weight counts as a bad one. Example: wallMaterial:stone.70,cobblestone.30
            // fills the list with 70 STONE and 30 COBBLESTONE entries.
            if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")) {
              // Only the text after the first colon is used, so any further colon stays inside the
              // material list. If the argument has no colon, indexOf returns -1, substring(0)
              // keeps the whole argument, and wallMaterial alone becomes one entry that fails the
              // material lookup.
              String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
              // each material is added once per percentage point, so a shuffle picks it by weight
              ArrayList<String> materialsList = new ArrayList<>();
              for (String material : materials) {
                // split takes a regular expression, so the dot is quoted. An unquoted dot matches
                // every character, and stone.70 would then split into an empty array.
                String[] splitMaterial = material.split(Pattern.quote("."));
                // Material.getMaterial matches enum names, which are upper case, so stone is
                // turned into STONE before the lookup.
                String materialString = splitMaterial[0].toUpperCase();
                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";

                // An unknown material sends its own error and is skipped, while the remaining
                // entries are still processed. Two bad names therefore give two messages, and the
                // good ones are applied.
                if (Material.getMaterial(materialString) == null) {
                  sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                }else {
                  try {
                    // The weight is a count of list entries, not a share of 100. Zero or a
                    // negative number adds nothing, and weights are relative: stone.1,dirt.3 gives
                    // a four-entry list, so STONE has a one-in-four chance per block.
                    int percentageInt = Integer.parseInt(percentage);
                    for (int i = 0; i < percentageInt; i++) {
                      materialsList.add(materialString);
                    }
                  } catch (Exception ex) {
                    // The NumberFormatException from parseInt lands here, so a weight such as 70%
                    // or an empty one drops only that material.
                    sender.sendMessage(ColorUtils.applyColor(errorPercentage));
                  }
                }
              }
              // If every entry failed, the list is empty and no block changes; the sender has only
              // received the error messages.
              if (!materialsList.isEmpty()) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                // Only locations typed WALLS are recoloured. Each stored wall location is the base
                // of a column altezza blocks tall, which the inner loop walks upward from getY().
                for (int i = 0; i < lab.getLocations().size(); i++) {
                  if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")) {

                    for (int j = 0; j < lab.getAltezza(); j++) {
                      // Shuffling before each block and taking index 0 picks a uniformly random
                      // entry, so each material is chosen with the chance of its weight over the
                      // total. With 70 STONE and 30 COBBLESTONE entries, each wall block becomes
                      // STONE with a chance of 70 in 100.
                      Collections.shuffle(materialsList);
                      // The stored world name is resolved through Bukkit.getWorld for every block,
                      // and the block is offset from the stored location only along Y, by j.
                      Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
                      // This branch makes no H2Database call; it only sets blocks at the
                      // labyrinth's stored locations.
                      lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
                    }
                  }
                }
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }else if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")) {
              // The ground form uses the same weighted list format. It sets one block per GROUNDS
              // location with no height loop, so wall columns and chests keep their blocks.
              String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
              ArrayList<String> materialsList = new ArrayList<>();
              for (String material : materials) {
                String[] splitMaterial = material.split(Pattern.quote("."));
                String materialString = splitMaterial[0].toUpperCase();
                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";

                if (Material.getMaterial(materialString) == null) {
                  sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                }else {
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

                    // As for walls, one shuffle per ground block makes each block an independent
                    // weighted pick.
                    Collections.shuffle(materialsList);
                    Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
                    lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
                  }
                }
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }else if (args[2].equalsIgnoreCase("regenerate")) {
              // The name was confirmed to exist above, so labVecchio is not null here. It is read
              // only for its settings and its points; the new maze is a separate object.
              Labyrinth labVecchio = Main.labyrinths.get(args[1]);
              // The size is passed as getNbY()-2 and getNbX()-2, the form stored in the record
              // below, swapped because the constructor's first size becomes the second grid index.
              // The new maze keeps the old dimensions, spacing, height, materials and origin.
              Labyrinth lab = new Labyrinth(labVecchio.getNbY()-2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
              // The old end point and start list are given to the new maze before isReady and
              // trySolve run, so those calls see the same points the stored labyrinth had.
              // setStartLocations receives the old labyrinth's list object itself; no copy is made
              // here.
              lab.setEndLocation(labVecchio.getEndLocation());
              lab.setStartLocations(labVecchio.getStartLocations());
              // If isReady is false nothing is built, stored or sent to the sender, and the old
              // labyrinth stays in the map and the database. Only show and the timing line still
              // run.
              if (lab.isReady()) {
                // trySolve(true, null) is the same call create makes on a fresh maze. A result of
                // 1 counts as success, 0 answers NotSolve and any other value the Regen warning,
                // and only the success path changes blocks, database rows or the map.
                int result = lab.trySolve(true, null);
                if (result == 0) {
                  sender.sendMessage(ColorUtils.applyColor(errorNotSolve));
                }else if (result == 1) {
                  // The new layout is built at the old construction point, over the old blocks.
                  // It is built here, already off the main thread, so that every location exists
                  // before the locations are stored below.
                  lab.constructionMinecraft(labVecchio.getConstructLocation());
                  // The old rows and the map entry go before the new ones are written below.
                  H2Database.instance.deleteLabirintoWithName(args[1]);
                  // Location rows and case rows are deleted by labyrinth name as well, so the
                  // inserts below start from an empty set for this name.
                  H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                  H2Database.instance.deleteCasesWithName(args[1]);

                  Main.labyrinths.remove(args[1]);
                  // The Labirinto record mirrors the new maze in stored form: height, points as
                  // text, grid sizes, doors and wall spacing.
                  Labirinto newLab = new Labirinto();
                  newLab.setAltezza(lab.getAltezza());
                  // Points are stored as world:x:y:z using block coordinates, which getBlockX and
                  // its siblings round down. A construct point at X 10.7, Y 64.3, Z -0.5 in the
                  // world named world is stored as world:10:64:-1.
                  String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":" + lab.getConstructLocation().getBlockY() + ":" + lab.getConstructLocation().getBlockZ();
                  newLab.setConstructLocation(constructLoc);
                  String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":" + lab.getEndLocation().getBlockY() + ":" + lab.getEndLocation().getBlockZ();
                  newLab.setEndLocation(endLoc);
                  // The grid sizes are stored minus two, the same form the Labyrinth constructor
                  // takes above; a getNbY() of 12 is stored as LarghezzaY 10.
                  newLab.setLarghezzaY(lab.getNbY()-2);
                  newLab.setLunghezzaX(lab.getNbX()-2);
                  newLab.setNomeLabirinto(args[1]);
                  newLab.setPorte(lab.getDoors());
                  // Start points are joined with a slash after each one, trailing slash included.
                  // Two starts give world:1:64:2/world:5:64:8/, and an empty start list gives an
                  // empty string.
                  String startLocationString = "";
                  for (Location startLoc : lab.getStartLocations()) {
                    startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ() + "/";
                  }
                  newLab.setStartLocation(startLocationString);
                  newLab.setWallSpace(lab.getWallSpace());
                  // The labyrinth record is inserted first, then every location of the new layout,
                  // then every case.
                  H2Database.instance.insertLabirinto(newLab);
                  for (int i = 0; i < lab.getLocations().size(); i++) {
                    H2Database.instance.insertLocation(lab.getLocations().get(i));
                  }
                  // Each case is tagged with the labyrinth name before insertion; that name is
                  // what deleteCasesWithName matches when the labyrinth is later removed or
                  // regenerated again.
                  for (int i = 0; i < lab.getCasesFromMatrix().size(); i++) {
                    Case aCase = lab.getCasesFromMatrix().get(i);
                    aCase.setNomeLabirinto(args[1]);
                    H2Database.instance.insertCase(aCase);
                  }
                  // Stored, so its starts and chests can change, as after a backup.
                  lab.setSaving(false);
                  // The new object goes into the map under the same name only after every row has
                  // been written.
                  Main.labyrinths.put(args[1], lab);
                  sender.sendMessage(ColorUtils.applyColor(labSolve));
                }else {
                  sender.sendMessage(ColorUtils.applyColor(warningRegen));
                }
              }
              // show runs after any attempt, including a failed one, as long as showDimension is
              // set.
              if (showDimension) {
                lab.show();
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("reload")) {
            if (args.length != 1) {
              // reload takes no arguments; anything after it gets the reload usage line.
              sender.sendMessage(ColorUtils.applyColor(commandLabReloadHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              // The reload runs in a task on the server thread instead of this asynchronous task.
              // Its timing line is written inside that task after ReloadUtils.reload returns, so
              // the reported time includes the reload itself.
              Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                sender.sendMessage(ColorUtils.applyColor("&6Reloading..."));
                ReloadUtils.reload();
                sender.sendMessage(ColorUtils.applyColor("&aReloaded!"));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
              });
            }
          }else if (args[0].equalsIgnoreCase("remove")) {
            // The console form accepts only a name after remove; the chest and start removals are
            // offered on the player path only.
            if (args.length > 2) {
              sender.sendMessage(ColorUtils.applyColor(commandLabRemoveHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              // A bare remove lists the labyrinth names so the sender can pick one.
              if (args.length == 1) {
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
              if (Main.labyrinths.get(args[1]) != null) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                // Blocks are cleared from the labyrinth's in-memory location list. GROUNDS and
                // CHEST locations are single blocks, WALLS locations are columns of altezza
                // blocks, and a location with any other type is left as it is.
                for (CustomLocation location : lab.getLocations()) {
                  if (location.getType().equalsIgnoreCase("GROUNDS")) {

                    Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                    lab.setTypeSync(loc, Material.AIR);

                  }else if (location.getType().equalsIgnoreCase("WALLS")) {

                    for (int j = 0; j < lab.getAltezza(); j++) {
                      Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY()+j, location.getZ());
                      lab.setTypeSync(loc, Material.AIR);
                    }

                  }else if (location.getType().equalsIgnoreCase("CHEST")) {

                    Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                    lab.setTypeSync(loc, Material.AIR);


                  }
                }
                // The rows for the labyrinth record, its locations and its cases are deleted after
                // the blocks are cleared, and the map entry goes last, so the name stays listed
                // until its blocks are gone.
                H2Database.instance.deleteLabirintoWithName(args[1]);
                H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                H2Database.instance.deleteCasesWithName(args[1]);
                Main.labyrinths.remove(args[1]);
                sender.sendMessage(ColorUtils.applyColor(labSuccesfullyRemove));
              }else {
                // An unknown name answers with the list of current labyrinth names instead of an
                // error message.
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("resolve")) {
            // resolve takes a name and a start index, so more than three arguments gets the usage
            // line.
            if (args.length > 3) {
              sender.sendMessage(ColorUtils.applyColor(commandLabResolveHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // A bare resolve lists the labyrinth names. Unlike the other list replies on this path
            // it does not return, but nothing follows this if-else except the end of the branch.
            if (args.length == 1) {
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }

            }else {
              if (Main.labyrinths.get(args[1]) != null) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                Location startLoc;
                try {
                  // The index selects from the labyrinth's start list. A missing index (resolve
                  // with only a name), a non-number and an out-of-range value all throw here and
                  // lead to the numbered start list instead: with three starts, resolve Maze1 5
                  // lists indices 0 to 2.
                  startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                } catch (Exception ex) {
                  // The numbered list is built in a task on the server thread. Each line reads as
                  // a space, the index, a colon, and the world name with block X, Y and Z; the
                  // index shown is the value resolve and start accept.
                  Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                    String locations = "";
                    int i = 0;
                    for (Location location : lab.getStartLocations()) {
                      locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                      i++;
                    }
                    sender.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                  });
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // The chosen start point is passed with false as the first argument, where create
                // and regenerate pass true and null. The reply follows the same three outcomes as
                // create.
                int result = lab.trySolve(false, startLoc);
                if (result == 1) {
                  sender.sendMessage(ColorUtils.applyColor(labSolve));
                }else if (result == 0) {
                  sender.sendMessage(ColorUtils.applyColor(errorNotSolve));
                }else {
                  sender.sendMessage(ColorUtils.applyColor(warningRegen));
                }
              }else {
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                sender.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("start")) {
            // start ends in a teleport of the sender to a start point, which a console cannot
            // receive.
            sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;
          }else if (args[0].equalsIgnoreCase("set")) {
            // Both set forms record the sender's current position as a start or chest point, so
            // the console only gets the NoPlayer error.
            sender.sendMessage(ColorUtils.applyColor(errorNoPlayer));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;

          }else {

            // An unrecognised first argument gets the full help again rather than an error
            // message.
            String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
            finale += commandLabCreateHelp + "\n";
            finale += commandLabHelpHelp + "\n";
            finale += commandLabList + "\n";
            finale += commandLabModifyHelp + "\n";
            finale += commandLabReloadHelp + "\n";
            finale += commandLabRemoveHelp + "\n";
            finale += commandLabRemoveChest + "\n";
            finale += commandLabRemoveStart + "\n";
            finale += commandLabResolveHelp + "\n";
            finale += commandLabStart + "\n";
            finale += commandLabSetStart + "\n";
            finale += commandLabSetChest + "\n";
            finale += commandFooter;

            sender.sendMessage(ColorUtils.applyColor(finale));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
          }
        }else {
          // A command name other than labyrinth answers CommandNotFound; on the console even this
          // check happens inside the asynchronous task.
          sender.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
          if (debugCommands) {
            debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
            debug.debug("Commands");
          }
        }
      });

    }else {
      // For a player the command name is checked before any task is queued, so a wrong name is
      // answered at once and nothing is scheduled.
      Player p = (Player) sender;
      if (command.getName().equalsIgnoreCase("labyrinth")) {

        // Every player subcommand runs in this asynchronous task. Each checks its permission node
        // before reading further arguments, except set, which picks its node from args[1].
        Bukkit.getScheduler().runTaskAsynchronously(Main.instance, () -> {
          if (args.length == 0) {

            String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
            // Each help line is added only when the player holds the matching permission node, so
            // a player holding none of them sees just the header and the footer.
            if (p.hasPermission("labyrinth.create.command")) {
              finale += commandLabCreateHelp + "\n";
            }
            if (p.hasPermission("labyrinth.help.command")) {
              finale += commandLabHelpHelp + "\n";
            }
            if (p.hasPermission("labyrinth.list.command")) {
              finale += commandLabList + "\n";
            }
            if (p.hasPermission("labyrinth.modify.command")) {
              finale += commandLabModifyHelp + "\n";
            }
            if (p.hasPermission("labyrinth.reload.command")) {
              finale += commandLabReloadHelp + "\n";
            }
            if (p.hasPermission("labyrinth.remove.command")) {
              finale += commandLabRemoveHelp + "\n";
            }
            if (p.hasPermission("labyrinth.remove.chest.command")) {
              finale += commandLabRemoveChest + "\n";
            }
            if (p.hasPermission("labyrinth.remove.start.command")) {
              finale += commandLabRemoveStart + "\n";
            }
            if (p.hasPermission("labyrinth.resolve.command")) {
              finale += commandLabResolveHelp + "\n";
            }
            if (p.hasPermission("labyrinth.start.command")) {
              finale += commandLabStart + "\n";
            }
            if (p.hasPermission("labyrinth.set.start.command")) {
              finale += commandLabSetStart + "\n";
            }
            if (p.hasPermission("labyrinth.set.chest.command")) {
              finale += commandLabSetChest + "\n";
            }
            finale += commandFooter;

            p.sendMessage(ColorUtils.applyColor(finale));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;

          }else if (args[0].equalsIgnoreCase("create")) {
            // The permission is checked before the argument count, so a player without it never
            // sees the create usage line.
            if (!p.hasPermission("labyrinth.create.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // create needs exactly five values after the subcommand: name, x, y, height and wall
            // spacing, as in create Maze1 15 15 3 2.
            if (args.length != 6) {
              p.sendMessage(ColorUtils.applyColor(commandLabCreateHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
                return;
              }
            }else {
              int x, y, height, wallSpace;

              // The name must not already be a key of Main.labyrinths; this is checked before the
              // numbers are parsed.
              if (Main.labyrinths.get(args[1]) != null) {
                p.sendMessage(ColorUtils.applyColor(errorLabAlreadyExist));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
              try {

                // A non-integer in any of the four positions gives the create usage line. Height
                // is parsed but not range-checked in this method.
                x = Integer.parseInt(args[2]);
                y = Integer.parseInt(args[3]);
                height = Integer.parseInt(args[4]);
                wallSpace = Integer.parseInt(args[5]);

              } catch (Exception e) {
                p.sendMessage(ColorUtils.applyColor(commandLabCreateHelp));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }

              // Both grid sizes must be at least 3: 3 by 3 passes, while 2 by 10 gets the
              // LabTooSmall error.
              if (x < 3 || y < 3) {
                p.sendMessage(ColorUtils.applyColor(errorLabTooSmall));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
              // The wall spacing must be even, so 2 and 0 pass and 3 fails. Java's remainder keeps
              // the sign, so -3 % 2 is -1 and is rejected while -2 gives 0 and passes.
              if (wallSpace % 2 != 0) {
                p.sendMessage(ColorUtils.applyColor(errorLabWallSpace));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
              // The maze is anchored at the player's current location and uses the wall and ground
              // materials read from the config.
              Labyrinth lab = new Labyrinth(x,y,wallSpace,height,wallMaterial,groundMaterial,p.getLocation(),args[1]);
              if (lab.isReady()) {
                // Only a result of 1 exports and registers the maze. After 0 or any other value
                // the name is not added to Main.labyrinths, so the same create can be tried again
                // under that name.
                int result = lab.trySolve(true, null);
                if (result == 1) {
                  // The player's location is read again here, in the asynchronous task, rather
                  // than reusing the value given to the constructor.
                  lab.exportToMc(p.getLocation());
                  // The teleport is handed to the server thread. It lifts the player height+1
                  // blocks above wherever they stand when the task runs, one block more than the
                  // height given to the constructor.
                  Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                    p.teleport(p.getLocation().add(0,height+1,0));
                  });
                  // The map entry is added after the export; it is the entry the existence check
                  // above reads on later create calls.
                  Main.labyrinths.put(args[1], lab);
                  p.sendMessage(ColorUtils.applyColor(labSolve));
                }else if (result == 0) {
                  p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                }else {
                  p.sendMessage(ColorUtils.applyColor(warningRegen));
                }

              }
              // As on regenerate, show runs after any attempt when showDimension is set.
              if (showDimension) {
                lab.show();
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("help")) {
            // The help permission gates both the usage line and the filtered list.
            if (!p.hasPermission("labyrinth.help.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (args.length != 1) {
              p.sendMessage(ColorUtils.applyColor(commandLabHelpHelp));
            }else {
              // The same permission filter as the bare command applies, so the help text lists
              // only subcommands this player may run.
              String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
              if (p.hasPermission("labyrinth.create.command")) {
                finale += commandLabCreateHelp + "\n";
              }
              if (p.hasPermission("labyrinth.help.command")) {
                finale += commandLabHelpHelp + "\n";
              }
              if (p.hasPermission("labyrinth.list.command")) {
                finale += commandLabList + "\n";
              }
              if (p.hasPermission("labyrinth.modify.command")) {
                finale += commandLabModifyHelp + "\n";
              }
              if (p.hasPermission("labyrinth.reload.command")) {
                finale += commandLabReloadHelp + "\n";
              }
              if (p.hasPermission("labyrinth.remove.command")) {
                finale += commandLabRemoveHelp + "\n";
              }
              if (p.hasPermission("labyrinth.remove.chest.command")) {
                finale += commandLabRemoveChest + "\n";
              }
              if (p.hasPermission("labyrinth.remove.start.command")) {
                finale += commandLabRemoveStart + "\n";
              }
              if (p.hasPermission("labyrinth.resolve.command")) {
                finale += commandLabResolveHelp + "\n";
              }
              if (p.hasPermission("labyrinth.start.command")) {
                finale += commandLabStart + "\n";
              }
              if (p.hasPermission("labyrinth.set.start.command")) {
                finale += commandLabSetStart + "\n";
              }
              if (p.hasPermission("labyrinth.set.chest.command")) {
                finale += commandLabSetChest + "\n";
              }
              finale += commandFooter;

              p.sendMessage(ColorUtils.applyColor(finale));
            }
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
          }else if (args[0].equalsIgnoreCase("list")) {
            // Listing names needs labyrinth.list.command, although the same list also appears as
            // the reply to incomplete commands on other branches.
            if (!p.hasPermission("labyrinth.list.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (args.length != 1) {
              p.sendMessage(ColorUtils.applyColor(commandLabList));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              // The reply is built as on the console path, one labyrinth name per line in place of
              // {list}.
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("modify")) {
            // modify is checked against its own node before the argument count and the labyrinth
            // name.
            if (!p.hasPermission("labyrinth.modify.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // Argument count, name check and the two-argument list reply behave as in the console
            // form above.
            if (args.length < 2 || args.length > 3) {
              p.sendMessage(ColorUtils.applyColor(commandLabModifyHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (Main.labyrinths.get(args[1]) == null) {
              p.sendMessage(ColorUtils.applyColor(errorLabNotExist));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (args.length == 2) {
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // Wall recolouring parses the weighted material list the same way as the console form
            // and sets each block of every WALLS column independently.
            if (args[2].split(":")[0].equalsIgnoreCase("wallMaterial")) {
              String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
              ArrayList<String> materialsList = new ArrayList<>();
              for (String material : materials) {
                String[] splitMaterial = material.split(Pattern.quote("."));
                String materialString = splitMaterial[0].toUpperCase();
                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";

                if (Material.getMaterial(materialString) == null) {
                  p.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                }else {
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
              // With an empty weighted list, for instance when all material names were unknown, no
              // block is changed.
              if (!materialsList.isEmpty()) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                for (int i = 0; i < lab.getLocations().size(); i++) {
                  if (lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")) {

                    for (int j = 0; j < lab.getAltezza(); j++) {
                      Collections.shuffle(materialsList);
                      Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
                      lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
                    }
                  }
                }
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }else if (args[2].split(":")[0].equalsIgnoreCase("groundMaterial")) {
              // The ground form replies through sender, which is the same object as p on this
              // path.
              String[] materials = args[2].substring(args[2].indexOf(":") + 1).split(",");
              ArrayList<String> materialsList = new ArrayList<>();
              for (String material : materials) {
                String[] splitMaterial = material.split(Pattern.quote("."));
                String materialString = splitMaterial[0].toUpperCase();
                String percentage = splitMaterial.length > 1 ? splitMaterial[1] : "";

                if (Material.getMaterial(materialString) == null) {
                  sender.sendMessage(ColorUtils.applyColor(errorMaterialNotExist));
                }else {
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
              // One weighted pick per GROUNDS location, with no height loop, as on the console
              // path.
              if (!materialsList.isEmpty()) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                for (int i = 0; i < lab.getLocations().size(); i++) {
                  if (lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")) {

                    Collections.shuffle(materialsList);
                    Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
                    lab.setTypeSync(loc, Material.getMaterial(materialsList.get(0)));
                  }
                }
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }else if (args[2].equalsIgnoreCase("regenerate")) {
              // The player's own position plays no part in regenerate; everything comes from the
              // labyrinth being replaced, whose name was confirmed above.
              Labyrinth labVecchio = Main.labyrinths.get(args[1]);
              // The sizes go in swapped and reduced by two, the same call as on the console path,
              // so the new grid matches the old one.
              Labyrinth lab = new Labyrinth(labVecchio.getNbY()-2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
              lab.setEndLocation(labVecchio.getEndLocation());
              lab.setStartLocations(labVecchio.getStartLocations());
              // A labyrinth that is not ready is left untouched, with no reply to the player.
              if (lab.isReady()) {
                int result = lab.trySolve(true, null);
                if (result == 0) {
                  p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                }else if (result == 1) {
                  // constructionMinecraft gets the old construction point, the same one passed to
                  // the constructor above, so the new layout replaces the old blocks in place.
                  lab.constructionMinecraft(labVecchio.getConstructLocation());
                  // The old rows for the name are deleted only after the new layout is built and
                  // before the new rows are written.
                  H2Database.instance.deleteLabirintoWithName(args[1]);
                  H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                  H2Database.instance.deleteCasesWithName(args[1]);

                  Main.labyrinths.remove(args[1]);
                  Labirinto newLab = new Labirinto();
                  newLab.setAltezza(lab.getAltezza());
                  // Points are written as world:x:y:z with block coordinates, the same text form
                  // the console path stores.
                  String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":" + lab.getConstructLocation().getBlockY() + ":" + lab.getConstructLocation().getBlockZ();
                  newLab.setConstructLocation(constructLoc);
                  String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":" + lab.getEndLocation().getBlockY() + ":" + lab.getEndLocation().getBlockZ();
                  newLab.setEndLocation(endLoc);
                  newLab.setLarghezzaY(lab.getNbY()-2);
                  newLab.setLunghezzaX(lab.getNbX()-2);
                  newLab.setNomeLabirinto(args[1]);
                  newLab.setPorte(lab.getDoors());
                  // Start points are joined with a trailing slash after each, as on the console
                  // path.
                  String startLocationString = "";
                  for (Location startLoc : lab.getStartLocations()) {
                    startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":" + startLoc.getBlockY() + ":" + startLoc.getBlockZ() + "/";
                  }
                  newLab.setStartLocation(startLocationString);
                  newLab.setWallSpace(lab.getWallSpace());
                  // The record, then every location, then every case is inserted, with each case
                  // tagged with the name first.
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
                  // The new object takes the map entry under the same name only after all rows are
                  // in place.
                  Main.labyrinths.put(args[1], lab);
                  p.sendMessage(ColorUtils.applyColor(labSolve));
                }else {
                  p.sendMessage(ColorUtils.applyColor(warningRegen));
                }
              }
              if (showDimension) {
                lab.show();
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
            }
          }else if (args[0].equalsIgnoreCase("reload")) {
            // Reload needs its own node; without it the player gets the InsufficientPermission
            // error and nothing is scheduled.
            if (!p.hasPermission("labyrinth.reload.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            if (args.length != 1) {
              p.sendMessage(ColorUtils.applyColor(commandLabReloadHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              // sender and p are the same object here. The reload and its two messages run on the
              // server thread, and the timing line includes the reload.
              Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                sender.sendMessage(ColorUtils.applyColor("&6Reloading..."));
                ReloadUtils.reload();
                sender.sendMessage(ColorUtils.applyColor("&aReloaded!"));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
              });
            }
          }else if (args[0].equalsIgnoreCase("remove")) {
            // labyrinth.remove.command gates every remove form, including the chest and start
            // removals further down.
            if (!p.hasPermission("labyrinth.remove.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // The player form allows up to four arguments so that it can reach remove name, remove
            // name chest, remove name chest index and remove name start index.
            if (args.length > 4) {
              p.sendMessage(ColorUtils.applyColor(commandLabRemoveHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }else {
              if (args.length == 1) {
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                // With no name, the reply also carries the usage lines for removing chests and
                // starts, appended after the labyrinth names.
                labirinti += commandLabRemoveChest + "\n";
                labirinti += commandLabRemoveStart + "\n";
                p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
              // With just a name, the whole labyrinth is removed: blocks, database rows and the
              // map entry.
              if (args.length == 2) {
                if (Main.labyrinths.get(args[1]) != null) {
                  Labyrinth lab = Main.labyrinths.get(args[1]);
                  // GROUNDS and CHEST locations are single blocks set to AIR, WALLS locations are
                  // columns of altezza blocks, and other types are left untouched.
                  for (CustomLocation location : lab.getLocations()) {
                    if (location.getType().equalsIgnoreCase("GROUNDS")) {

                      Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                      lab.setTypeSync(loc, Material.AIR);

                    }else if (location.getType().equalsIgnoreCase("WALLS")) {

                      for (int j = 0; j < lab.getAltezza(); j++) {
                        Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY()+j, location.getZ());
                        lab.setTypeSync(loc, Material.AIR);
                      }

                    }else if (location.getType().equalsIgnoreCase("CHEST")) {

                      Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
                      lab.setTypeSync(loc, Material.AIR);


                    }
                  }
                  // The record, location and case rows for the name are deleted after the blocks,
                  // and the map entry goes last.
                  H2Database.instance.deleteLabirintoWithName(args[1]);
                  H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
                  H2Database.instance.deleteCasesWithName(args[1]);
                  Main.labyrinths.remove(args[1]);
                  p.sendMessage(ColorUtils.applyColor(labSuccesfullyRemove));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // An unknown name answers with the list of labyrinths, as on the console.
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              }else {
                // Chest removal needs labyrinth.remove.chest.command in addition to
                // labyrinth.remove.command, which was checked above.
                if (args[2].equalsIgnoreCase("chest")) {
                  if (!p.hasPermission("labyrinth.remove.chest.command")) {
                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                    if (debugCommands) {
                      debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                      debug.debug("Commands");
                    }
                    return;
                  }
                  // With no index, the chest points are listed with the indices removeChest
                  // accepts.
                  if (args.length == 3) {

                    if (Main.labyrinths.get(args[1]) != null) {

                      Labyrinth lab = Main.labyrinths.get(args[1]);
                      // The chest list is built on the server thread, one numbered line per point,
                      // index first.
                      Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                        String locations = "";
                        int i = 0;
                        for (Location location : lab.getChestLocations()) {
                          locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                          i++;
                        }
                        p.sendMessage(ColorUtils.applyColor(chestLocationList.replace("{list}", locations)));
                      });
                    }

                  }else {

                    if (Main.labyrinths.get(args[1]) != null) {
                      Labyrinth lab = Main.labyrinths.get(args[1]);
                      try {
                        // A non-number, or any exception thrown by removeChest, leads to the
                        // numbered chest list instead. A removal that goes through sends no
                        // message on this path.
                        lab.removeChest(Integer.parseInt(args[3]));
                      } catch (Exception ex) {

                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                          String locations = "";
                          int i = 0;
                          for (Location location : lab.getChestLocations()) {
                            locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                            i++;
                          }
                          p.sendMessage(ColorUtils.applyColor(chestLocationList.replace("{list}", locations)));
                        });
                      }
                    }
                  }
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;

                }else if (args[2].equalsIgnoreCase("start")) {
                  // Start point removal needs labyrinth.remove.start.command as well as
                  // labyrinth.remove.command.
                  if (!p.hasPermission("labyrinth.remove.start.command")) {
                    p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                    if (debugCommands) {
                      debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                      debug.debug("Commands");
                    }
                    return;
                  }
                  // With no index, the start points are listed with the indices
                  // removeStartLocation accepts.
                  if (args.length == 3) {

                    if (Main.labyrinths.get(args[1]) != null) {

                      Labyrinth lab = Main.labyrinths.get(args[1]);
                      Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                        String locations = "";
                        int i = 0;
                        for (Location location : lab.getStartLocations()) {
                          locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                          i++;
                        }
                        p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                      });
                    }

                  }else {

                    if (Main.labyrinths.get(args[1]) != null) {
                      Labyrinth lab = Main.labyrinths.get(args[1]);
                      try {
                        // A false return from removeStartLocation is answered with the
                        // LastStartLocation error. A parse failure or any exception from the call
                        // lists the start points instead.
                        if (!lab.removeStartLocation(Integer.parseInt(args[3]))) {
                          p.sendMessage(ColorUtils.applyColor(errorLastStartLocation));
                        }
                      } catch (Exception ex) {

                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                          String locations = "";
                          int i = 0;
                          for (Location location : lab.getStartLocations()) {
                            locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                            i++;
                          }
                          p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                        });
                      }
                    }
                  }
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
              }
            }
          }else if (args[0].equalsIgnoreCase("resolve")) {
            // resolve checks its node first; the argument count and name are read only after that.
            if (!p.hasPermission("labyrinth.resolve.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // As on the console, more than a name and an index gets the resolve usage line.
            if (args.length > 3) {
              p.sendMessage(ColorUtils.applyColor(commandLabResolveHelp));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // A bare resolve answers with the labyrinth names.
            if (args.length == 1) {
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }

            }else {
              if (Main.labyrinths.get(args[1]) != null) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                // startLoc starts as the player's location only so the variable is definitely
                // assigned. It is always replaced by a start point in the try, or the catch
                // returns before it is used.
                Location startLoc = p.getLocation();
                try {
                  // A missing, non-numeric or out-of-range index throws here, so resolve Maze1
                  // alone shows the numbered start list.
                  startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                } catch (Exception ex) {
                  Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                    String locations = "";
                    int i = 0;
                    for (Location location : lab.getStartLocations()) {
                      locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                      i++;
                    }
                    p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                  });
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // The chosen start point is passed with false as the first argument, and the reply
                // follows the three outcomes used by create.
                int result = lab.trySolve(false, startLoc);
                if (result == 1) {
                  p.sendMessage(ColorUtils.applyColor(labSolve));
                }else if (result == 0) {
                  p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                }else {
                  p.sendMessage(ColorUtils.applyColor(warningRegen));
                }
              }else {
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              }
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
          }else if (args[0].equalsIgnoreCase("start")) {
            // Teleporting to a start needs labyrinth.start.command.
            if (!p.hasPermission("labyrinth.start.command")) {
              p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // start takes a name and one choice, either an index or random; more than three
            // arguments gets the usage line.
            if (args.length > 3) {
              p.sendMessage(ColorUtils.applyColor(commandLabStart));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;
            }
            // A bare start lists the labyrinth names.
            if (args.length == 1) {
              String labirinti = "\n";
              for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                labirinti += entry.getKey() + "\n";
              }
              p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
              if (debugCommands) {
                debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                debug.debug("Commands");
              }
              return;

            }else {
              if (Main.labyrinths.get(args[1]) != null) {
                Labyrinth lab = Main.labyrinths.get(args[1]);
                // start with only a name lists the start points instead of teleporting the player.
                if (args.length == 2) {
                  Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                    String locations = "";
                    int i = 0;
                    for (Location location : lab.getStartLocations()) {
                      locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                      i++;
                    }
                    p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                  });
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // As in resolve, the player's location only gives the variable a value; it is
                // replaced below or the branch returns.
                Location startLoc = p.getLocation();
                // random is matched ignoring case, before any number parsing, so random and RANDOM
                // both pick a random start.
                if (args[2].equalsIgnoreCase("random")) {
                  Random random = new Random();
                  // nextInt(size) returns a value from 0 to size-1, so with three starts each one
                  // is chosen with a chance of one in three. It needs at least one start, because
                  // nextInt(0) throws.
                  startLoc = lab.getStartLocations().get(random.nextInt(lab.getStartLocations().size()));
                }else {
                  try {
                    // A number picks that start. A non-number or an index past the end shows the
                    // numbered list and returns before any teleport.
                    startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
                  } catch (Exception ex) {
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {

                      String locations = "";
                      int i = 0;
                      for (Location location : lab.getStartLocations()) {
                        locations += "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                        i++;
                      }
                      p.sendMessage(ColorUtils.applyColor(startLocationList.replace("{list}", locations)));
                    });
                    if (debugCommands) {
                      debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                      debug.debug("Commands");
                    }
                    return;
                  }
                }
                // A lambda may capture only effectively final locals, and startLoc is reassigned
                // above, so its value is copied into a new variable for the task.
                Location finalStartLoc = startLoc;
                // The teleport runs in a task on the server thread, while the choice of start was
                // made in the asynchronous task.
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                  p.teleport(finalStartLoc);
                });
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }else {
                String labirinti = "\n";
                for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                  labirinti += entry.getKey() + "\n";
                }
                p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                if (debugCommands) {
                  debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                  debug.debug("Commands");
                }
                return;
              }
            }
          }else if (args[0].equalsIgnoreCase("set")) {
            // set with nothing after it answers CommandNotFound, and no permission is checked on
            // that path.
            if (args.length == 1) {
              p.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
            }else {

              // Only start is matched by name. Any other word in args[1], chest included, goes to
              // the chest branch, so set foo Maze1 is handled as set chest Maze1.
              if (args[1].equalsIgnoreCase("start")) {
                if (!p.hasPermission("labyrinth.set.start.command")) {
                  p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // The labyrinth name comes third, as in set start Maze1; more than three arguments
                // gets the usage line.
                if (args.length > 3) {
                  p.sendMessage(ColorUtils.applyColor(commandLabSetStart));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // With no name, the labyrinth names are listed.
                if (args.length == 2) {
                  String labirinti = "\n";
                  for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                    labirinti += entry.getKey() + "\n";
                  }
                  p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }else if (Main.labyrinths.get(args[2]) != null) {
                  Labyrinth lab = Main.labyrinths.get(args[2]);

                  // The player's position is tried as a start with trySolve. Only a result of 1
                  // goes on to addStartLocation, so a point is added only when that call succeeds.
                  int result = lab.trySolve(false, p.getLocation());
                  if (result == 1) {
                    // A false return from addStartLocation gives the SetStartLocation warning
                    // instead of the success message.
                    if (lab.addStartLocation(p.getLocation())) {
                      p.sendMessage(ColorUtils.applyColor(labSolve));
                    }else {
                      p.sendMessage(ColorUtils.applyColor(warningSetStartLocation));
                    }
                  }else if (result == 0) {
                    p.sendMessage(ColorUtils.applyColor(errorNotSolve));
                  }else {
                    p.sendMessage(ColorUtils.applyColor(warningRegen));
                  }
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }else {
                  String labirinti = "\n";
                  for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                    labirinti += entry.getKey() + "\n";
                  }
                  p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                }

              }else {

                // Every form that is not set start is checked against labyrinth.set.chest.command.
                if (!p.hasPermission("labyrinth.set.chest.command")) {
                  p.sendMessage(ColorUtils.applyColor(errorInsufficientPermission));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                // More than three arguments gets the set chest usage line.
                if (args.length > 3) {
                  p.sendMessage(ColorUtils.applyColor(commandLabSetChest));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }
                if (args.length == 2) {
                  String labirinti = "\n";
                  for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                    labirinti += entry.getKey() + "\n";
                  }
                  p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                  if (debugCommands) {
                    debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
                    debug.debug("Commands");
                  }
                  return;
                }else if (Main.labyrinths.get(args[2]) != null) {
                  Labyrinth lab = Main.labyrinths.get(args[2]);

                  // The player's position must also pass trySolve before a chest is added. Every
                  // result other than 1 gives the LocationChest error, whereas set start tells 0
                  // apart from other values.
                  int result = lab.trySolve(false, p.getLocation());
                  if (result == 1) {
                    if (lab.addChest(p.getLocation())) {
                      // After a chest is added, the player is moved one block up on the server
                      // thread, and no success message is sent.
                      Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
                        p.teleport(p.getLocation().add(0,1,0));
                      });
                    }else {
                      p.sendMessage(ColorUtils.applyColor(warningSetChestLocation));
                    }
                  }else {
                    // Both 0 and any other result end here, with the same LocationChest error.
                    p.sendMessage(ColorUtils.applyColor(errorLocationChest));
                  }
                }else {
                  String labirinti = "\n";
                  for (Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()) {
                    labirinti += entry.getKey() + "\n";
                  }
                  p.sendMessage(ColorUtils.applyColor(labList.replace("{list}", labirinti)));
                }
              }
            }
            // Every set form that did not return earlier ends here with the timing line, including
            // the bare set and the unknown name replies.
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;

          }else {

            // An unrecognised subcommand gets the same permission-filtered help as the bare
            // command.
            String finale = "&e&lLabyrinth &7\u25cf Version " + Main.instance.getDescription().getVersion() + " created by DevOne & DevTwo\n\n";
            if (p.hasPermission("labyrinth.create.command")) {
              finale += commandLabCreateHelp + "\n";
            }
            if (p.hasPermission("labyrinth.help.command")) {
              finale += commandLabHelpHelp + "\n";
            }
            if (p.hasPermission("labyrinth.list.command")) {
              finale += commandLabList + "\n";
            }
            if (p.hasPermission("labyrinth.modify.command")) {
              finale += commandLabModifyHelp + "\n";
            }
            if (p.hasPermission("labyrinth.reload.command")) {
              finale += commandLabReloadHelp + "\n";
            }
            if (p.hasPermission("labyrinth.remove.command")) {
              finale += commandLabRemoveHelp + "\n";
            }
            if (p.hasPermission("labyrinth.remove.chest.command")) {
              finale += commandLabRemoveChest + "\n";
            }
            if (p.hasPermission("labyrinth.remove.start.command")) {
              finale += commandLabRemoveStart + "\n";
            }
            if (p.hasPermission("labyrinth.resolve.command")) {
              finale += commandLabResolveHelp + "\n";
            }
            if (p.hasPermission("labyrinth.start.command")) {
              finale += commandLabStart + "\n";
            }
            if (p.hasPermission("labyrinth.set.start.command")) {
              finale += commandLabSetStart + "\n";
            }
            if (p.hasPermission("labyrinth.set.chest.command")) {
              finale += commandLabSetChest + "\n";
            }
            finale += commandFooter;

            p.sendMessage(ColorUtils.applyColor(finale));
            if (debugCommands) {
              debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
              debug.debug("Commands");
            }
            return;
          }
        });

      }else {
        // This reply is sent before any task is queued, so the timing line here covers only the
        // name check.
        p.sendMessage(ColorUtils.applyColor(errorCommandNotFound));
        if (debugCommands) {
          debug.addLine("Commands execution time= " + (System.currentTimeMillis() - tempo));
          debug.debug("Commands");
        }
        // Returning true here, as at the end of the method, keeps Bukkit from adding the usage
        // text after the CommandNotFound message.
        return true;
      }
    }
    // Reached by every console call, and by players' labyrinth calls once their task is queued.
    // Their replies come from the task, so Bukkit is not to add the command's usage text.
    return true;
  }
}
