/*
 * Handles the labyrinth command for both the console and players, turning the first argument into
 * one of the subcommands create, help, modify, reload, remove, resolve, start or set, or else
 * printing a help list. Console senders go down a reduced path that runs help, modify, reload,
 * remove and resolve. It answers create, start, set and the two-argument modify form with
 * errorNoPlayer, because those act at a player's position. Players get a per-subcommand permission
 * check first. Nearly all work runs inside a task queued with runTaskAsynchronously, while
 * teleports, reloads and location listings are handed back to sync tasks on the main server
 * thread. The shared state is the Main.labyrinths map keyed by labyrinth name and the three
 * H2Database tables for labyrinths, locations and cases, which regenerate and remove keep in step
 * by deleting and re-inserting rows under the same name.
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
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Every reply is a message template taken from the plugin configuration, passed through
 * translateAlternateColorCodes so that '&' colour codes in the configured text become chat
 * colours.
 */
public class Commands implements CommandExecutor{
	
	/**
	 * Each configuration value below is read once, when this executor object is constructed, and
	 * held in a final field. A changed configuration file is therefore only seen by a newly
	 * constructed Commands instance. The Debug.Commands flag, by contrast, is read again at every
	 * exit point.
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
	 * The wall and ground material names are kept as raw strings and handed straight to the
	 * Labyrinth constructor by create. Modify instead takes a material name typed by the user.
	 */
	private final String wallMaterial = Main.getFileConfiguration().getString("Configuration.WallMaterial");
	private final String groundMaterial = Main.getFileConfiguration().getString("Configuration.GroundMaterial");
	private final String errorLabAlreadyExist = Main.getFileConfiguration().getString("Message.errorLabAlreadyExist");
	private final String errorLabWallSpace = Main.getFileConfiguration().getString("Message.errorLabWallSpace");
	private final String commandLabRemoveHelp = Main.getFileConfiguration().getString("Message.commandLabRemoveHelp");
	/**
	 * The labList template is used by every branch that lists labyrinth names, with its "{list}"
	 * placeholder replaced by those names, one per line.
	 */
	private final String labList = Main.getFileConfiguration().getString("Message.labList");
	private final String labSuccesfullyRemove = Main.getFileConfiguration().getString("Message.labSuccesfullyRemove");
	private final String errorMaterialNotExist = Main.getFileConfiguration().getString("Message.errorMaterialNotExist");
	private final String errorLabNotExist = Main.getFileConfiguration().getString("Message.errorLabNotExist");
	private final String commandLabModifyHelp = Main.getFileConfiguration().getString("Message.commandLabModifyHelp");
	private final String commandLabResolveHelp = Main.getFileConfiguration().getString("Message.commandLabResolveHelp");
	/**
	 * When true, lab.show() is called after every create and regenerate attempt, whatever the
	 * outcome of solving.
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
	/**
	 * The two location-list templates also carry a "{list}" placeholder, filled with numbered
	 * entries built from the labyrinth's start or chest locations.
	 */
	private final String startLocationList = Main.getFileConfiguration().getString("Message.startLocationList");
	private final String chestLocationList = Main.getFileConfiguration().getString("Message.chestLocationList");
	private final String commandLabRemoveChest = Main.getFileConfiguration().getString("Message.commandLabRemoveChest");
	private final String commandLabRemoveStart = Main.getFileConfiguration().getString("Message.commandLabRemoveStart");
	/**
	 * This message is sent when removeStartLocation returns false for a parsed index.
	 */
	private final String errorLastStartLocation = Main.getFileConfiguration().getString("Message.errorLastStartLocation");
	
	/**
	 * The real work is queued on another thread, so the returned value cannot reflect whether the
	 * command succeeded. It is always true, so the server never adds the usage text.
	 */
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		
		// A fresh DebugUtils is created for each command. At the exit points it receives one
		// timing line and is then flushed under the "Commands" label, but only when Debug.Commands
		// is true in the live configuration.
		final DebugUtils debug = new DebugUtils();
        // The start time is taken before any task is queued. Each reported execution time
        // therefore includes the wait in the scheduler queue, and for reload also the wait until
        // the sync task ran. The variable is never reassigned, so the anonymous Runnables and the
        // lambda may read it.
        long tempo = System.currentTimeMillis();
        
		// Non-player senders, typically the server console, take this branch. Every check below,
		// including the command-name check, runs inside the queued async task rather than on the
		// calling thread.
		if(!(sender instanceof Player)){
			// Everything up to the matching close of this Runnable runs off the main thread. This
			// includes the block changes made through lab.setTypeSync and the H2Database calls.
			Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
		        public void run() {
		        	
				// The command name is compared case-insensitively with "labyrinth". Any other
				// command routed to this executor gets errorCommandNotFound and nothing else.
				if(!command.getName().equalsIgnoreCase("labyrinth")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', errorCommandNotFound));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// With no arguments the console gets the full help text. It is built from every
				// help template in a fixed order, with no permission filtering, and ends with
				// commandFooter.
				if(args.length == 0){
					// The header includes the plugin version taken from the plugin description,
					// and each help template below is followed by a newline.
					String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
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

					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Create builds the maze at the sender's own location, which the console does not
				// have, so only the errorNoPlayer message is sent.
				if(args[0].equalsIgnoreCase("create")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNoPlayer ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Help takes no extra words. For example, "help x" has two arguments and gets only
				// the help line for the help command, not the full list.
				if(args[0].equalsIgnoreCase("help")){
					if(args.length != 1){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabHelpHelp ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
					// This is the same full, unfiltered help list that a bare command produces.
					String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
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

					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Console modify takes "modify <name> <option>". The name must already be a key in
				// Main.labyrinths before any option is looked at.
				if(args[0].equalsIgnoreCase("modify")){
					// Only two or three arguments pass. "modify" alone or "modify a b c" gets the
					// modify usage line.
					if(args.length < 2 || args.length > 3){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabModifyHelp ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					if(Main.labyrinths.get(args[1]) == null){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLabNotExist ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// With only a name, the player branch lists labyrinth names, but the console
					// gets errorNoPlayer.
					if(args.length == 2){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNoPlayer ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
						return ;
					}
				
					// The option key is the text before the first colon. For "wallMaterial:stone",
					// split(":")[0] is "wallMaterial", indexOf(":") is 12 and substring(13) is
					// "stone", which is upper-cased to "STONE" for Material.getMaterial. With no
					// colon, indexOf returns -1 and substring(0) keeps the whole word, so
					// "wallMaterial" alone is looked up as "WALLMATERIAL".
					if(args[2].split(":")[0].equalsIgnoreCase("wallMaterial")){
						Labyrinth lab =  Main.labyrinths.get(args[1]);
						// An unknown material name makes getMaterial return null, and nothing is
						// changed. The same lookup is repeated for each block below and gives the
						// value already checked here.
						if(Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase())==null){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorMaterialNotExist ));
							if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
								debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
								debug.debug("Commands");
							}
							return ;
						}
						// Only stored locations typed "WALLS" are touched. Each one holds the base
						// block of a wall column, so the loop raises Y by 0 to getAltezza()-1. For
						// example, with a height of 3 and a base at Y 64, blocks 64, 65 and 66 are
						// set.
						for(int i = 0;i<lab.getLocations().size();i++){
							if(lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")){
								for(int j = 0;j<lab.getAltezza();j++){
									// The world is found again by the stored world name for every
									// block.
									Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
									lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
							}
						}
					}
						// A successful material change sends no reply to the sender, only the
						// optional debug line.
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// This is the same key:value parsing as the wall option, applied to
					// "groundMaterial".
					if(args[2].split(":")[0].equalsIgnoreCase("groundMaterial")){
						Labyrinth lab =  Main.labyrinths.get(args[1]);
						if(Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase())==null){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorMaterialNotExist ));
							if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
								debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
								debug.debug("Commands");
							}
							return ;
						}
						for(int i = 0;i<lab.getLocations().size();i++){
							// Ground entries are single blocks, so only the stored Y is changed
							// and no height loop is needed.
							if(lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")){
								Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
								lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
							}
						}
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// Regenerate builds a fresh Labyrinth and carries over the old one's wall
					// spacing, height, materials, anchor, end and start locations. The constructor
					// takes getNbY()-2 and getNbX()-2, the values later stored as
					// LarghezzaY/LunghezzaX, swapped because its first size becomes the second grid
					// index, so the new maze keeps the old dimensions.
					if(args[2].equalsIgnoreCase("regenerate")){
						// The old object stays in the map until the new one has been built and,
						// where required, solved. If construction or solving fails, the existing
						// labyrinth and its stored rows stay as they were.
						Labyrinth labVecchio =  Main.labyrinths.get(args[1]);
						Labyrinth lab = new Labyrinth(labVecchio.getNbY() - 2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
						lab.setEndLocation(labVecchio.getEndLocation());
						lab.setStartLocations(labVecchio.getStartLocations());
						// When the new object is not ready, nothing is built, deleted or stored,
						// and no message is sent. Control still reaches the show and debug steps
						// below.
						if(lab.isReady()){
						// Only a wall spacing of 2 goes through trySolve. Any other spacing is
						// rebuilt and stored without a solve check, and the sender is warned with
						// warningRegenWallSpace.
						if(lab.getWallSpace() != 2){
							// The order matters: build the new blocks here, off the main thread, so
							// every location exists before it is stored, delete the old rows from
							// all three tables by name, drop the map entry, insert the new rows,
							// then mark the new object stored (setSaving(false)) so it accepts
							// starts and chests, and put it back under the same name. Until the
							// final put, the name is absent from Main.labyrinths.
							lab.constructionMinecraft(labVecchio.getConstructLocation());
							
							// The old rows are removed by name from the labyrinth, location and
							// case tables before any new rows are written, so the name holds only
							// one set of rows afterwards.
							H2Database.instance.deleteLabirintoWithName(args[1]);
							H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
							H2Database.instance.deleteCasesWithName(args[1]);
							
							Main.labyrinths.remove(args[1]);
							// Labirinto is the row object written to the labyrinth table, filled
							// field by field from the new Labyrinth.
							final Labirinto newLab = new Labirinto();
							newLab.setAltezza(lab.getAltezza());
							// Locations are stored as "world:x:y:z" using block coordinates. For
							// example, world "maze" at (10.7, 64.0, -3.2) becomes "maze:10:64:-4",
							// because getBlockX and getBlockZ floor the values.
							String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":"+ lab.getConstructLocation().getBlockY()+ ":"+ lab.getConstructLocation().getBlockZ();
							newLab.setConstructLocation(constructLoc);
							String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":"+ lab.getEndLocation().getBlockY()+ ":"+ lab.getEndLocation().getBlockZ();
							newLab.setEndLocation(endLoc);
							// The stored sizes are getNbY()-2 and getNbX()-2, the same values the
							// constructor above was given. Loading the row back therefore gives a
							// maze of the same dimensions.
							newLab.setLarghezzaY(lab.getNbY()-2);
							newLab.setLunghezzaX(lab.getNbX()-2);
							newLab.setNomeLabirinto(args[1]);
							newLab.setPorte(lab.getDoors());
							// Start locations are joined as "world:x:y:z/" entries, each with a
							// trailing slash. Two starts give, for example,
							// "maze:1:64:2/maze:5:64:9/", and an empty start list gives "".
							String startLocationString = "";
							for(Location startLoc : lab.getStartLocations()){
								startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":"+ startLoc.getBlockY()+ ":"+ startLoc.getBlockZ() + "/";
							}
							newLab.setStartLocation(startLocationString);
							newLab.setWallSpace(lab.getWallSpace());
							// The labyrinth row is written first, then one row per entry from
							// getLocations(), then one row per entry from getCasesFromMatrix().
							H2Database.instance.insertLabirinto(newLab);
							for(int i = 0;i<lab.getLocations().size();i++){
								H2Database.instance.insertLocation(lab.getLocations().get(i));
							}
							for(int i = 0;i<lab.getCasesFromMatrix().size();i++){
								// Each case is tagged with the labyrinth name before insertion,
								// which is the key later used by deleteCasesWithName.
								final Case aCase = lab.getCasesFromMatrix().get(i);
								aCase.setNomeLabirinto(args[1]);
								H2Database.instance.insertCase(aCase);
							}
							lab.setSaving(false);
							Main.labyrinths.put(args[1], lab);
				            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegenWallSpace));
						}else{
						// With wall spacing 2 the new maze must be solvable before anything is
						// replaced. The solver is called with true and no start location. A result
						// of 0 sends errorNotSolve, 1 rebuilds and stores the maze, and any other
						// value sends warningRegen.
						int result = lab.trySolve(true,null);
						if(result==0){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve));
						}else if(result==1){
							// This is the same build, delete and insert sequence as the spacing
							// branch above, reached only after a result of 1.
							lab.constructionMinecraft(labVecchio.getConstructLocation());
							
							H2Database.instance.deleteLabirintoWithName(args[1]);
							H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
							H2Database.instance.deleteCasesWithName(args[1]);
							
							Main.labyrinths.remove(args[1]);
							final Labirinto newLab = new Labirinto();
							newLab.setAltezza(lab.getAltezza());
							String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":"+ lab.getConstructLocation().getBlockY()+ ":"+ lab.getConstructLocation().getBlockZ();
							newLab.setConstructLocation(constructLoc);
							String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":"+ lab.getEndLocation().getBlockY()+ ":"+ lab.getEndLocation().getBlockZ();
							newLab.setEndLocation(endLoc);
							newLab.setLarghezzaY(lab.getNbY()-2);
							newLab.setLunghezzaX(lab.getNbX()-2);
							newLab.setNomeLabirinto(args[1]);
							newLab.setPorte(lab.getDoors());
							String startLocationString = "";
							for(Location startLoc : lab.getStartLocations()){
								startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":"+ startLoc.getBlockY()+ ":"+ startLoc.getBlockZ() + "/";
							}
							newLab.setStartLocation(startLocationString);
							newLab.setWallSpace(lab.getWallSpace());
							H2Database.instance.insertLabirinto(newLab);
							for(int i = 0;i<lab.getLocations().size();i++){
								H2Database.instance.insertLocation(lab.getLocations().get(i));
							}
							for(int i = 0;i<lab.getCasesFromMatrix().size();i++){
								final Case aCase = lab.getCasesFromMatrix().get(i);
								aCase.setNomeLabirinto(args[1]);
								H2Database.instance.insertCase(aCase);
							}
							lab.setSaving(false);
							Main.labyrinths.put(args[1], lab);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
						}else{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
						}
						}
						}
						// Dimensions are shown for the new object even when it was not ready or
						// could not be solved and so was never stored.
						if(showDimension) lab.show();
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// Any third word other than the three options returns here without a reply or
					// a debug line.
					return ;
				}
				
				// Reload takes no further words. "reload x" gets the reload usage line.
				if(args[0].equalsIgnoreCase("reload")){
					if(args.length != 1){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabReloadHelp ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
						// The reload and both of its messages run in a sync task on the main
						// server thread, on a later tick than this async task. The elapsed time
						// logged there includes that delay.
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, () -> {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Reloading..."));
							ReloadUtil.reload();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aReloaded!"));
							if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
								debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
								debug.debug("Commands");
							}
						});
					
					return ;
				}
				
				// Console remove takes "remove" or "remove <name>". Unlike the player form, it has
				// no chest or start sub-options.
				if(args[0].equalsIgnoreCase("remove")){
					// More than one name, such as "remove a b", gets the remove usage line.
					if(args.length > 2){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabRemoveHelp ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// The name list starts with a newline so that it begins on its own line inside
					// the template. Labs named "a" and "b" give "\na\nb\n", in the iteration order
					// of Main.labyrinths.
					if(args.length==1){
						String labirinti = "\n";
						for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
							labirinti = labirinti + entry.getKey() + "\n";
						}
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
				
					// Removal clears the built blocks first, using the stored locations, then
					// deletes the database rows, and only then drops the map entry. The location
					// list is read while the labyrinth is still registered.
					if(Main.labyrinths.get(args[1])!=null){
						ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
						Labyrinth lab = Main.labyrinths.get(args[1]);
						for(CustomLocation location : locations){
							if(location.getType().equalsIgnoreCase("GROUNDS")){
							Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
							lab.setTypeSync(loc, Material.AIR);
							}else if(location.getType().equalsIgnoreCase("WALLS")){
								// A wall entry stands for a whole column, so the same height loop
								// as the material change sets getAltezza() blocks to AIR, starting
								// at the stored base Y.
								for(int j=0;j<Main.labyrinths.get(args[1]).getAltezza();j++){
									Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY()+j, location.getZ());
									lab.setTypeSync(loc, Material.AIR);
								}
							}else if(location.getType().equalsIgnoreCase("CHEST")){
								Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
								lab.setTypeSync(loc, Material.AIR);
							}
						}
							// Rows are deleted by name from all three tables, the same set that
							// regenerate clears.
							H2Database.instance.deleteLabirintoWithName(args[1]);
							H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
							H2Database.instance.deleteCasesWithName(args[1]);
						Main.labyrinths.remove(args[1]);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',labSuccesfullyRemove ));
					}else {
						String labirinti = "\n";
						for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
							labirinti = labirinti + entry.getKey() + "\n";
						}
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
					}
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Console resolve takes "resolve", "resolve <name>" or "resolve <name>
				// <startIndex>". More than three words gets the usage line.
				if(args[0].equalsIgnoreCase("resolve")){
					if(args.length > 3){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabResolveHelp ));
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
					if(args.length==1){
						String labirinti = "\n";
						for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
							labirinti = labirinti + entry.getKey() + "\n";
						}
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));

					}else if(Main.labyrinths.get(args[1])!=null){
						final Labyrinth lab = Main.labyrinths.get(args[1]);
						// Solving is only attempted for labyrinths with wall spacing 2. Any other
						// spacing only gets warningRegenWallSpace.
						if(lab.getWallSpace() != 2){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegenWallSpace ));
						}else{
							// The start location must come from the labyrinth's own list, because
							// the console has no position to fall back on.
							Location startLoc = null;
							try{
								// One catch covers every way the index can fail. "resolve maze"
								// has no args[2] and throws ArrayIndexOutOfBoundsException,
								// "resolve maze x" throws NumberFormatException, and "resolve maze
								// 9" with three starts throws IndexOutOfBoundsException. Each case
								// shows the numbered start list instead.
								startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
							}catch(Exception ex){
								// The listing is built in a sync task on the main server thread,
								// and this async task returns at once.
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
							        public void run() {
							        	String locations = "";
							        	int i = 0;
							        	for(Location location : lab.getStartLocations()){
							        		// Entries are numbered from 0 in list order, which
							        		// matches the index parsed above. The first start at
							        		// maze (10, 64, -4) reads "\n 0:  World: maze X: 10 Y:
							        		// 64 Z: -4".
							        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
							        		i++;
							        	}
							        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
							        }
							    });
								if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
									debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
									debug.debug("Commands");
								}
								return ;
							}
							// Here the solver gets false and the chosen start location, unlike the
							// true-and-null call used when building. The results map to messages
							// as 1 for labSolve, 0 for errorNotSolve and anything else for
							// warningRegen.
							int result = lab.trySolve(false,startLoc);
							if(result==1){
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
							}else if(result==0){
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve ));
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
							}
						}
					}else {
						String labirinti = "\n";
						for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
							labirinti = labirinti + entry.getKey() + "\n";
						}
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
					}
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Start teleports the sender, so the console only gets errorNoPlayer.
				if(args[0].equalsIgnoreCase("start")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNoPlayer ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// Set records the sender's own position as a start or chest, so the console only
				// gets errorNoPlayer.
				if(args[0].equalsIgnoreCase("set")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNoPlayer ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				// Any first word not matched above falls through to the full, unfiltered help
				// list.
				String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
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
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
		        	
		        	}});
		}else{
		// From here on the sender is handled as a player, and its permissions and location drive
		// each subcommand.
		final Player p = (Player) sender;
		
		// Unlike the console path, the player's command-name check runs on the calling thread
		// before anything is queued, and it returns true straight away.
		if(!command.getName().equalsIgnoreCase("labyrinth")){
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorCommandNotFound));
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return true;
		}
		
		// The rest of the player handling runs in this async task. Each subcommand block returns
		// from run() on success. Blocks that fall through reach the permission-filtered help list
		// at the end.
		Bukkit.getScheduler().runTaskAsynchronously(Main.instance, new Runnable() {
	        public void run() {
	        	
		
		// A bare command lists only the help lines whose permission the player holds, in the same
		// order as the console list. The header and commandFooter are always included.
		if(args.length == 0){
			String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
			
			// Each permission node gates exactly one help line. A player with none of them sees
			// only the header and the footer.
			if(p.hasPermission("labyrinth.create.command")) finale = finale + commandLabCreateHelp + "\n";
			if(p.hasPermission("labyrinth.help.command")) finale = finale + commandLabHelpHelp + "\n";
			if(p.hasPermission("labyrinth.modify.command")) finale = finale + commandLabModifyHelp + "\n";
			if(p.hasPermission("labyrinth.reload.command")) finale = finale + commandLabReloadHelp + "\n";
			if(p.hasPermission("labyrinth.remove.command")) finale = finale + commandLabRemoveHelp + "\n";
			if(p.hasPermission("labyrinth.remove.chest.command")) finale = finale + commandLabRemoveChest + "\n";
			if(p.hasPermission("labyrinth.remove.start.command")) finale = finale + commandLabRemoveStart + "\n";
			if(p.hasPermission("labyrinth.resolve.command")) finale = finale + commandLabResolveHelp + "\n";
			if(p.hasPermission("labyrinth.start.command")) finale = finale + commandLabStart + "\n";
			if(p.hasPermission("labyrinth.set.start.command")) finale = finale + commandLabSetStart + "\n";
			if(p.hasPermission("labyrinth.set.chest.command")) finale = finale + commandLabSetChest + "\n";
			finale = finale + commandFooter;


			p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// Create takes "create <name> <x> <y> <height> <wallSpace>" and builds at the player's
		// current position. Its checks run in order: permission, argument count, unused name,
		// numeric parsing, minimum size, and even spacing.
		if(args[0].equalsIgnoreCase("create")){
			if(!p.hasPermission("labyrinth.create.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Exactly six words are required, counting "create", so "create maze 10 10 3" gets the
			// create usage line.
			if(args.length != 6){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabCreateHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Names are unique keys in Main.labyrinths, so an existing name is rejected before any
			// parsing.
			if(Main.labyrinths.get(args[1]) != null){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLabAlreadyExist ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// These starting values only satisfy definite assignment. All four are overwritten
			// below, or the method returns.
			int x = 0,y = 0,height = 2, wallSpace = 2;
			// Any non-integer value among the four numbers, such as "10.5" or "ten", gets the
			// create usage line.
			try{
				 x = Integer.parseInt(args[2]);
				 y = Integer.parseInt(args[3]);
				 height = Integer.parseInt(args[4]);
				 wallSpace = Integer.parseInt(args[5]);
			}catch(Exception e){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabCreateHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Both dimensions must be at least 3. For example, "create maze 2 10 3 2" is rejected
			// as too small.
			if(x<3 || y<3){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLabTooSmall ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Wall spacing must be even. A spacing of 3 gives 3 % 2 = 1 and is rejected, while 4
			// passes and later skips solving.
			if(wallSpace%2!=0){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLabWallSpace ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// The labyrinth is anchored at the player's location when this async task runs, and
			// uses the wall and ground materials from the configuration.
			Labyrinth lab = new Labyrinth(x,y,wallSpace,height, wallMaterial, groundMaterial, p.getLocation(), args[1]);
			// If the new object is not ready, nothing is exported or registered and no message is
			// sent. Only show and the debug line may still run.
			if(lab.isReady()){
				// A spacing other than 2 is exported and registered without a solve check, and the
				// player is warned with warningRegenWallSpace.
				if(wallSpace != 2){
					lab.exportToMc(p.getLocation());
				// The copy is needed because height is assigned more than once and so cannot be
				// captured by the anonymous Runnable.
				final int finalHeight = height;
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
			        public void run() {
			        	// The teleport runs in a sync task and takes the player's location at that
			        	// moment, then moves it finalHeight+1 blocks up. With a height of 3 the
			        	// player lands 4 blocks above that spot.
			        	p.teleport(p.getLocation().add(0, finalHeight+1, 0));
			        }
			    });
				// This branch only adds the object to Main.labyrinths. It makes no H2Database call
				// of its own.
				Main.labyrinths.put(args[1], lab);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegenWallSpace ));
				}else{
				// With spacing 2 the maze is exported, the player lifted and the object registered
				// only when the solver returns 1. A result of 0 sends errorNotSolve, and any other
				// value sends warningRegen without exporting.
				int result = lab.trySolve(true,null);
				if(result==1){
					lab.exportToMc(p.getLocation());
					final int finalHeight = height;
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				        public void run() {
				        	p.teleport(p.getLocation().add(0, finalHeight+1, 0));
				        }
				    });
					Main.labyrinths.put(args[1], lab);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
				}else if(result==0){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve ));
				}else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
				} 
			}
			}
			// Dimensions are shown for every created object when the option is on, including ones
			// that were not ready or not solvable.
			if(showDimension) lab.show();
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// The help subcommand needs its own permission. Past that check it gives the same filtered
		// list as a bare command.
		if(args[0].equalsIgnoreCase("help")){
			if(!p.hasPermission("labyrinth.help.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length != 1){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabHelpHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
			
			if(p.hasPermission("labyrinth.create.command")) finale = finale + commandLabCreateHelp + "\n";
			if(p.hasPermission("labyrinth.help.command")) finale = finale + commandLabHelpHelp + "\n";
			if(p.hasPermission("labyrinth.modify.command")) finale = finale + commandLabModifyHelp + "\n";
			if(p.hasPermission("labyrinth.reload.command")) finale = finale + commandLabReloadHelp + "\n";
			if(p.hasPermission("labyrinth.remove.command")) finale = finale + commandLabRemoveHelp + "\n";
			if(p.hasPermission("labyrinth.remove.chest.command")) finale = finale + commandLabRemoveChest + "\n";
			if(p.hasPermission("labyrinth.remove.start.command")) finale = finale + commandLabRemoveStart + "\n";
			if(p.hasPermission("labyrinth.resolve.command")) finale = finale + commandLabResolveHelp + "\n";
			if(p.hasPermission("labyrinth.start.command")) finale = finale + commandLabStart + "\n";
			if(p.hasPermission("labyrinth.set.start.command")) finale = finale + commandLabSetStart + "\n";
			if(p.hasPermission("labyrinth.set.chest.command")) finale = finale + commandLabSetChest + "\n";
			finale = finale + commandFooter;
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// Player modify has the same option syntax as the console form. The differences are the
		// permission check and that "modify <name>" lists labyrinth names.
		if(args[0].equalsIgnoreCase("modify")){
			if(!p.hasPermission("labyrinth.modify.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length < 2 || args.length > 3){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabModifyHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(Main.labyrinths.get(args[1]) == null){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLabNotExist ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// With only a valid name, the player gets the list of labyrinth names rather than an
			// error.
			if(args.length == 2){
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// For wallMaterial:<name>, every stored wall column is re-filled to the full height
			// with the chosen material, found the same way as on the console path. The player gets
			// no reply on success.
			if(args[2].split(":")[0].equalsIgnoreCase("wallMaterial")){
				final Labyrinth lab = Main.labyrinths.get(args[1]);
				if(Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase())==null){
					// Here sender and p are the same object, so the reply reaches the same player.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorMaterialNotExist ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				for(int i = 0;i<lab.getLocations().size();i++){
					if(lab.getLocations().get(i).getType().equalsIgnoreCase("WALLS")){
						for(int j = 0;j<lab.getAltezza();j++){
							Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY()+j, lab.getLocations().get(i).getZ());
							lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
					}
				}
			}
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// For groundMaterial:<name>, only the single ground blocks are changed.
			if(args[2].split(":")[0].equalsIgnoreCase("groundMaterial")){
				final Labyrinth lab = Main.labyrinths.get(args[1]);
				if(Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase())==null){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorMaterialNotExist ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				for(int i = 0;i<lab.getLocations().size();i++){
					if(lab.getLocations().get(i).getType().equalsIgnoreCase("GROUNDS")){
						Location loc = new Location(Bukkit.getWorld(lab.getLocations().get(i).getWorld()), lab.getLocations().get(i).getX(), lab.getLocations().get(i).getY(), lab.getLocations().get(i).getZ());
						lab.setTypeSync(loc, Material.getMaterial(args[2].substring(args[2].indexOf(":") + 1).toUpperCase()));
					}
				}
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Any third word other than the three options leaves the modify block without
			// returning, so the player ends up at the filtered help list at the end of run().
			if(args[2].equalsIgnoreCase("regenerate")){
				final Labyrinth labVecchio =  Main.labyrinths.get(args[1]);
				// Same rebuild as the console branch: the size passed is getNbY()-2 by getNbX()-2,
				// and the end and start locations are kept.
				final Labyrinth lab = new Labyrinth(labVecchio.getNbY() - 2, labVecchio.getNbX()-2, labVecchio.getWallSpace(), labVecchio.getAltezza(), labVecchio.getWallMaterial(), labVecchio.getGroundMaterial(), labVecchio.getConstructLocation(), args[1]);
				lab.setEndLocation(labVecchio.getEndLocation());
				lab.setStartLocations(labVecchio.getStartLocations());
				// Readiness and spacing decide the outcome exactly as on the console path. Only a
				// result of 1, or a spacing other than 2, replaces the stored labyrinth.
				if(lab.isReady()){
				if(lab.getWallSpace() != 2){
					// The new maze is built at the old anchor location, not at the player's
					// position.
					lab.constructionMinecraft(labVecchio.getConstructLocation());
					
					H2Database.instance.deleteLabirintoWithName(args[1]);
					H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
					H2Database.instance.deleteCasesWithName(args[1]);
					
					Main.labyrinths.remove(args[1]);
					Labirinto newLab = new Labirinto();
					newLab.setAltezza(lab.getAltezza());
					String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":"+ lab.getConstructLocation().getBlockY()+ ":"+ lab.getConstructLocation().getBlockZ();
					newLab.setConstructLocation(constructLoc);
					String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":"+ lab.getEndLocation().getBlockY()+ ":"+ lab.getEndLocation().getBlockZ();
					newLab.setEndLocation(endLoc);
					newLab.setLarghezzaY(lab.getNbY()-2);
					newLab.setLunghezzaX(lab.getNbX()-2);
					newLab.setNomeLabirinto(args[1]);
					newLab.setPorte(lab.getDoors());
					String startLocationString = "";
					for(Location startLoc : lab.getStartLocations()){
						startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":"+ startLoc.getBlockY()+ ":"+ startLoc.getBlockZ() + "/";
					}
					newLab.setStartLocation(startLocationString);
					newLab.setWallSpace(lab.getWallSpace());
					H2Database.instance.insertLabirinto(newLab);
					for(int i = 0;i<lab.getLocations().size();i++){
						H2Database.instance.insertLocation(lab.getLocations().get(i));
					}
					for(int i = 0;i<lab.getCasesFromMatrix().size();i++){
						final Case aCase = lab.getCasesFromMatrix().get(i);
						aCase.setNomeLabirinto(args[1]);
						H2Database.instance.insertCase(aCase);
					}
					lab.setSaving(false);
					Main.labyrinths.put(args[1], lab);
		            p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegenWallSpace));
				}else{
				int result = lab.trySolve(true,null);
				// A result of 0 keeps the old labyrinth in the map and the database and only sends
				// errorNotSolve.
				if(result==0){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve));
				}else if(result==1){
					lab.constructionMinecraft(labVecchio.getConstructLocation());
					
					H2Database.instance.deleteLabirintoWithName(args[1]);
					H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
					H2Database.instance.deleteCasesWithName(args[1]);
					
					Main.labyrinths.remove(args[1]);
					Labirinto newLab = new Labirinto();
					newLab.setAltezza(lab.getAltezza());
					String constructLoc = lab.getConstructLocation().getWorld().getName() + ":" + lab.getConstructLocation().getBlockX() + ":"+ lab.getConstructLocation().getBlockY()+ ":"+ lab.getConstructLocation().getBlockZ();
					newLab.setConstructLocation(constructLoc);
					String endLoc = lab.getEndLocation().getWorld().getName() + ":" + lab.getEndLocation().getBlockX() + ":"+ lab.getEndLocation().getBlockY()+ ":"+ lab.getEndLocation().getBlockZ();
					newLab.setEndLocation(endLoc);
					newLab.setLarghezzaY(lab.getNbY()-2);
					newLab.setLunghezzaX(lab.getNbX()-2);
					newLab.setNomeLabirinto(args[1]);
					newLab.setPorte(lab.getDoors());
					String startLocationString = "";
					for(Location startLoc : lab.getStartLocations()){
						startLocationString += startLoc.getWorld().getName() + ":" + startLoc.getBlockX() + ":"+ startLoc.getBlockY()+ ":"+ startLoc.getBlockZ() + "/";
					}
					newLab.setStartLocation(startLocationString);
					newLab.setWallSpace(lab.getWallSpace());
					H2Database.instance.insertLabirinto(newLab);
					for(int i = 0;i<lab.getLocations().size();i++){
						H2Database.instance.insertLocation(lab.getLocations().get(i));
					}
					for(int i = 0;i<lab.getCasesFromMatrix().size();i++){
						final Case aCase = lab.getCasesFromMatrix().get(i);
						aCase.setNomeLabirinto(args[1]);
						H2Database.instance.insertCase(aCase);
					}
					lab.setSaving(false);
					Main.labyrinths.put(args[1], lab);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
				}else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
				}
				}
				}
				// As on the console path, show runs even when the regenerated object was never
				// stored.
				if(showDimension) lab.show();
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
		}
		
		// The player reload adds a permission check but otherwise matches the console form, with
		// the reload and its messages run in a sync task.
		if(args[0].equalsIgnoreCase("reload")){
			if(!p.hasPermission("labyrinth.reload.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length != 1){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabReloadHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			// ReloadUtil.reload() runs on the main server thread, and the replies are sent from
			// there.
			Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
		        public void run() {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Reloading..."));
			ReloadUtil.reload();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aReloaded!"));
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
		        }
		    });
			return ;
		}
		
		// Player remove takes "remove", "remove <name>", "remove <name> chest [index]" or "remove
		// <name> start [index]". The chest and start forms have their own additional permissions.
		if(args[0].equalsIgnoreCase("remove")){
			if(!p.hasPermission("labyrinth.remove.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Up to four words are accepted. "remove a chest 1 x" has five and gets the usage
			// line.
			if(args.length > 4){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabRemoveHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Without a name, the player gets the name list with the two sub-option help lines
			// appended inside it, so one message shows both.
			if(args.length==1){
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				
				labirinti = labirinti + commandLabRemoveChest + "\n";
				labirinti = labirinti + commandLabRemoveStart + "\n";
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// Two words remove a whole labyrinth. The blocks are cleared in the same order as on
			// the console path, then the rows are deleted and the map entry is dropped.
			if(args.length==2){
			// An unknown name gets no reply here. Control falls through to the final check, which
			// returns silently for "remove".
			if(Main.labyrinths.get(args[1])!=null){
				ArrayList<CustomLocation> locations = Main.labyrinths.get(args[1]).getLocations();
				Labyrinth lab = Main.labyrinths.get(args[1]);
				for(CustomLocation location : locations){
					if(location.getType().equalsIgnoreCase("GROUNDS")){
					Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
					lab.setTypeSync(loc, Material.AIR);
					}else if(location.getType().equalsIgnoreCase("WALLS")){
						for(int j=0;j<Main.labyrinths.get(args[1]).getAltezza();j++){
							Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY()+j, location.getZ());
							lab.setTypeSync(loc, Material.AIR);
						}
					}else if(location.getType().equalsIgnoreCase("CHEST")){
						Location loc = new Location(Bukkit.getWorld(location.getWorld()), location.getX(), location.getY(), location.getZ());
						lab.setTypeSync(loc, Material.AIR);
					}
				}
					H2Database.instance.deleteLabirintoWithName(args[1]);
					H2Database.instance.deleteLocationWithLabyrinthName(args[1]);
					H2Database.instance.deleteCasesWithName(args[1]);
				Main.labyrinths.remove(args[1]);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',labSuccesfullyRemove ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			}else{
			// The chest sub-option lists the chests when given no index, and removes the chest at
			// the given index when given one.
			if(args[2].equalsIgnoreCase("chest")){
				if(!p.hasPermission("labyrinth.remove.chest.command")){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				// With three words the chests are listed, numbered from 0, in a sync task. An
				// unknown name gets no reply.
				if(args.length==3){
				if(Main.labyrinths.get(args[1])!=null){
					final Labyrinth lab = Main.labyrinths.get(args[1]);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				        public void run() {
				        	String locations = "";
				        	int i = 0;
				        	for(Location location : lab.getChestLocations()){
				        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
				        		i++;
				        	}
				        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', chestLocationList.replace("{list}", locations)));
				        }
				    });
				}
				}else{
					if(Main.labyrinths.get(args[1])!=null){
						final Labyrinth lab = Main.labyrinths.get(args[1]);
						try{
							// The index is parsed and handed to removeChest. A number or index
							// error from either step shows the chest list instead.
							lab.removeChest(Integer.parseInt(args[3]));
						}catch(Exception ex){
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
						        public void run() {
						        	String locations = "";
						        	int i = 0;
						        	for(Location location : lab.getChestLocations()){
						        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
						        		i++;
						        	}
						        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', chestLocationList.replace("{list}", locations)));
						        }
						    });
						}
					}
				}
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			// The start sub-option mirrors the chest one, but works on the start locations and has
			// its own permission.
			if(args[2].equalsIgnoreCase("start")){
				if(!p.hasPermission("labyrinth.remove.start.command")){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				if(args.length==3){
				if(Main.labyrinths.get(args[1])!=null){
					final Labyrinth lab = Main.labyrinths.get(args[1]);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				        public void run() {
				        	String locations = "";
				        	int i = 0;
				        	for(Location location : lab.getStartLocations()){
				        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
				        		i++;
				        	}
				        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
				        }
				    });
				}
				}else{
					if(Main.labyrinths.get(args[1])!=null){
						final Labyrinth lab = Main.labyrinths.get(args[1]);
						try{
							// A false return from removeStartLocation sends
							// errorLastStartLocation. A parse failure or thrown error shows the
							// numbered start list instead.
							if(!lab.removeStartLocation(Integer.parseInt(args[3]))){
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', errorLastStartLocation));
							}
						}catch(Exception ex){
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
						        public void run() {
						        	String locations = "";
						        	int i = 0;
						        	for(Location location : lab.getStartLocations()){
						        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
						        		i++;
						        	}
						        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
						        }
						    });
						}
					}
				}
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			}
		}
		
		// Player resolve behaves like the console form, with a permission check added. It still
		// needs an explicit start index.
		if(args[0].equalsIgnoreCase("resolve")){
			if(!p.hasPermission("labyrinth.resolve.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length > 3){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabResolveHelp ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			if(args.length==1){
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));

			}else if(Main.labyrinths.get(args[1])!=null){
				final  Labyrinth lab = Main.labyrinths.get(args[1]);
				if(lab.getWallSpace() != 2){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegenWallSpace ));
				}else{
					// The player's position is only an initial value. It is replaced by the
					// indexed start, or the method returns from the catch, so solving always uses
					// a listed start.
					Location startLoc = p.getLocation();
					try{
						startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
					}catch(Exception ex){
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
					        public void run() {
					        	String locations = "";
					        	int i = 0;
					        	for(Location location : lab.getStartLocations()){
					        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
					        		i++;
					        	}
					        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
					        }
					    });
						if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
							debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
							debug.debug("Commands");
						}
						return ;
					}
					// The result codes are the same as on the console path: 1 for labSolve, 0 for
					// errorNotSolve and anything else for warningRegen.
					int result = lab.trySolve(false,startLoc);
					if(result==1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
					}else if(result==0){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve ));
					}else{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
					}
				}
			}else {
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
			}
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// Start takes "start", "start <name>", "start <name> <index>" or "start <name> random" and
		// teleports the player to one of the labyrinth's start locations.
		if(args[0].equalsIgnoreCase("start")){
			if(!p.hasPermission("labyrinth.start.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// More than three words, such as "start maze 1 x", gets the start usage line.
			if(args.length > 3){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabStart ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length==1){
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(Main.labyrinths.get(args[1])!=null){
				final Labyrinth lab = Main.labyrinths.get(args[1]);
				// With only a name, the numbered start list is shown so that the player can pick
				// an index.
				if(args.length == 2){
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
			        public void run() {
			        	String locations = "";
			        	int i = 0;
			        	for(Location location : lab.getStartLocations()){
			        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
			        		i++;
			        	}
			        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
			        }
			    });
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
				}
				Location startLoc = p.getLocation();
				// For "random", nextInt(size) picks an index from 0 to size-1. With three starts
				// it picks 0, 1 or 2 with equal chance.
				if(args[2].equalsIgnoreCase("random")){
					Random random = new Random();
					startLoc = lab.getStartLocations().get(random.nextInt(lab.getStartLocations().size()));
				}else{
				try{
					// A non-numeric or out-of-range index shows the start list instead of
					// teleporting.
					startLoc = lab.getStartLocations().get(Integer.parseInt(args[2]));
				}catch(Exception ex){
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				        public void run() {
				        	String locations = "";
				        	int i = 0;
				        	for(Location location : lab.getStartLocations()){
				        		locations = locations + "\n " + i + ":  World: " + location.getWorld().getName() + " X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ() ;
				        		i++;
				        	}
				        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', startLocationList.replace("{list}", locations)));
				        }
				    });
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				}
				// A final copy is needed because startLoc is reassigned above and could not be
				// captured by the Runnable.
				final Location finalStartLoc = startLoc;
				// Teleporting is done in a sync task on the main server thread. No message is sent
				// on success.
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
			        public void run() {
			        	p.teleport(finalStartLoc);
			        }
			    });
			}else {
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
			}
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// Set has two forms, "set start <name>" and "set chest <name>". Here the labyrinth name is
		// args[2], because args[1] selects the form.
		if(args[0].equalsIgnoreCase("set")){
			// "set" alone gets errorCommandNotFound. It then falls to the shared debug line and
			// return at the end of this block.
			if(args.length == 1){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorCommandNotFound ));
			}else if(args[1].equalsIgnoreCase("start")){
				if(!p.hasPermission("labyrinth.set.start.command")){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				if(args.length > 3){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabSetStart ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				if(args.length==2){
					String labirinti = "\n";
					for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
						labirinti = labirinti + entry.getKey() + "\n";
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
				
				if(Main.labyrinths.get(args[2]) != null){
					final Labyrinth lab = Main.labyrinths.get(args[2]);
					// The player's current position is only added as a start when the solver,
					// given that position, returns 1. A result of 0 sends errorNotSolve and any
					// other value sends warningRegen, and in both cases nothing is added.
					int result = lab.trySolve(false,p.getLocation());
					if(result==1){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',labSolve ));
						lab.addStartLocation(p.getLocation());
					}else if(result==0){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',errorNotSolve ));
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',warningRegen ));
					}
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}else {
					String labirinti = "\n";
					for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
						labirinti = labirinti + entry.getKey() + "\n";
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
				}
			}else{//set chest
			
			
			// Any second word other than "start", not only "chest", reaches this branch and is
			// checked against the set.chest permission.
			if(!p.hasPermission("labyrinth.set.chest.command")){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorInsufficientPermission ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(args.length > 3){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',commandLabSetChest ));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			// "set chest" with no name lists the labyrinth names instead.
			if(args.length==2){
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
				if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
					debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
					debug.debug("Commands");
				}
				return ;
			}
			
			if(Main.labyrinths.get(args[2]) != null){
				final Labyrinth lab = Main.labyrinths.get(args[2]);
				// addChest decides whether the player's position is accepted. A false return sends
				// errorLocationChest and records nothing in this method.
				if(lab.addChest(p.getLocation())){
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				        public void run() {
				        	// After an accepted chest, a sync task lifts the player one block from
				        	// their position at that moment. No message is sent.
				        	p.teleport(p.getLocation().add(0, 1, 0));
				        }
				    });
				}else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',errorLocationChest ));
					if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
						debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
						debug.debug("Commands");
					}
					return ;
				}
			}else {
				String labirinti = "\n";
				for(Map.Entry<String, Labyrinth> entry : Main.labyrinths.entrySet()){
					labirinti = labirinti + entry.getKey() + "\n";
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', labList.replace("{list}", labirinti)));
			}
			}
			if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
				debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
				debug.debug("Commands");
			}
			return ;
		}
		
		// Only "remove" can reach this point among the four listed words, through an unknown name
		// or an unmatched sub-option. It returns without a reply. Other unmatched input, including
		// an unknown modify option, falls through to the help list below.
		if(args.length != 0 && (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("remove"))){
			return ;
		}
		// The fallback help list is filtered by the player's permissions, exactly as for a bare
		// command.
		String finale = "&e&lLabyrinth &7\u25CF Version "+Main.instance.getDescription().getVersion()+" created by mazeMaker & wallBuilder\n\n";
		
		if(p.hasPermission("labyrinth.create.command")) finale = finale + commandLabCreateHelp + "\n";
		if(p.hasPermission("labyrinth.help.command")) finale = finale + commandLabHelpHelp + "\n";
		if(p.hasPermission("labyrinth.modify.command")) finale = finale + commandLabModifyHelp + "\n";
		if(p.hasPermission("labyrinth.reload.command")) finale = finale + commandLabReloadHelp + "\n";
		if(p.hasPermission("labyrinth.remove.command")) finale = finale + commandLabRemoveHelp + "\n";
		if(p.hasPermission("labyrinth.remove.chest.command")) finale = finale + commandLabRemoveChest + "\n";
		if(p.hasPermission("labyrinth.remove.start.command")) finale = finale + commandLabRemoveStart + "\n";
		if(p.hasPermission("labyrinth.resolve.command")) finale = finale + commandLabResolveHelp + "\n";
		if(p.hasPermission("labyrinth.start.command")) finale = finale + commandLabStart + "\n";
		if(p.hasPermission("labyrinth.set.start.command")) finale = finale + commandLabSetStart + "\n";
		if(p.hasPermission("labyrinth.set.chest.command")) finale = finale + commandLabSetChest + "\n";
		finale = finale + commandFooter;
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', finale));
		if(Main.getFileConfiguration().getBoolean("Debug.Commands")){
			debug.addLine("Commands execution time= " + (System.currentTimeMillis()-tempo));
			debug.debug("Commands");
		}
		
	}});
	}
	// This is reached on the calling thread as soon as the task is queued, for both console and
	// player senders, so it does not depend on any work inside the tasks.
	return true;}
}
