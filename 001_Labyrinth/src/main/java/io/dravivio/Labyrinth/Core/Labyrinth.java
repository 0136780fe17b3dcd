/*
 * Builds a random maze as a grid of Case objects, lays it out as blocks in a Minecraft world and
 * checks whether a start can reach the end. The constructor makes the sizes odd, then generate
 * labels every cell, picks a start and opens doors between differently labelled cells until
 * doorsAreOpen holds. exportToMc then places each case off the main thread, queueing block edits
 * through setTypeSync and recording blocks in locations, starts in startLocations and the end in
 * endLocation. trySolve runs a breadth-first search from the end, over either the grid or those
 * recorded blocks.
 */
package io.dravivio.Labyrinth.Core;

import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.scheduler.BukkitRunnable;

public class Labyrinth {

	/**
	 * Indexed cases[x][y]; x runs over the first dimension (size nbX) and y over the second (size
	 * nbY), both including the border.
	 */
	private Case[][] cases;
	private String labyrinthName;

	/**
	 * Padded sizes: nbX is the constructor's nbY plus 2 and nbY its nbX plus 2, matching the
	 * array's dimensions.
	 */
	int nbX;
	int nbY;
	int doors;
	int wallSpace;
	int altezza;
	/**
	 * Milliseconds slept after each case in constructionMinecraft.
	 */
	int velocityPlace;
	boolean ready;
	String wallMaterial;
	String groundMaterial;
	String resolvabilityMaterial;
	String endLocationMaterial;
	Location endLocation;
	Location constructLocation;

	ArrayList<Location> startLocations = new ArrayList<>();
	/**
	 * One entry per recorded block, typed WALLS, AIRS, CHESTS, CHEST or GROUNDS; trySolve walks
	 * only the AIRS ones.
	 */
	ArrayList<CustomLocation> locations = new ArrayList<>();
	ArrayList<Location> chestLocations = new ArrayList<>();
	/**
	 * It is kept between calls, so a later search whose start was already reached returns 1 at
	 * once.
	 */
	private ArrayList<CordXY> alreadyExplored = new ArrayList<>();// used to prevent loops
	private ArrayList<Location> alreadyExploredLocation = new ArrayList<>();
	/**
	 * Set true when the constructor ends; while true, the chest and start editors below do
	 * nothing.
	 */
	private boolean saving = false;

	// labyrinth generation
	public Labyrinth(int nbX, int nbY, int wallSpace, int altezza, String wallMaterial,
			String groundMaterial, Location constructLocation, String labyrinthName) {
		doors = 0;

		// only odd sizes are allowed
		if (nbX % 2 == 0) {
			// With wallSpace 2 this keeps the last interior index odd, so it holds cells rather
			// than a wall row beside the border; e.g. 9 gives indexes 0 to 10 with cells at 1, 3,
			// ..., 9.
			nbX--;
		}
		if (nbY % 2 == 0) {
			nbY--;
		}

		this.wallSpace = wallSpace;
		this.altezza = altezza;
		this.wallMaterial = wallMaterial;
		this.groundMaterial = groundMaterial;
		this.resolvabilityMaterial = Main.instance.getConfigGestion().getResolveMaterial();
		this.endLocationMaterial = Main.instance.getConfigGestion().getEndLocationMaterial();

		// I have to add +2 because of the borders
		cases = new Case[nbY + 2][nbX + 2];

		// Swapped because the array is declared [nbY + 2][nbX + 2] and generate walks x over its
		// first dimension.
		this.nbX = nbY + 2;
		this.nbY = nbX + 2;

		this.constructLocation = constructLocation;

		this.labyrinthName = labyrinthName;

		this.velocityPlace = Main.instance.getConfigGestion().getVelocityPlace();

		ready = generate();
		saving = true;
	}

	/**
	 * Target is cells per row times cells per column minus one, since each door merges two labels;
	 * e.g. nbX = nbY = 11 gives 11 - 4 - 2 = 5 per side, 25 cells, so joining stops at 24 doors.
	 */
	private boolean doorsAreOpen() {
		return doors == (nbX - (((nbX / 2) - 1)) - 2) * (nbY - (((nbY / 2) - 1)) - 2) - 1;
	}

	/**
	 * Border cases become border walls, except the second one visited, (0, 1), which becomes the
	 * end with label 1. Interior cases whose indexes are both not multiples of wallSpace become
	 * cells labelled 1, 2, 3, ... in visiting order, so the end shares label 1 with cell (1, 1)
	 * beside it; the rest are walls. It always returns true.
	 */
	private boolean generate() {
		int n = 1;
		int borderCount = 0;
		// I use to genetate the counter and to put the starter
		ArrayList<Case> airLocations = new ArrayList<Case>();

		// creation on y e x
		for (int x = 0; x < nbX; x++) {
			for (int y = 0; y < nbY; y++) {
				// border
				if ((x == 0 || y == 0 || x == nbX - 1 || y == nbY - 1)) {
					if (borderCount == 1) {
						cases[x][y] = new Case(false, true, false, x, y);
						cases[x][y].setNumber(n);
					}

					else {
						cases[x][y] = new Case(false, false, true, x, y);
						cases[x][y].setBorder(true);
					}
					borderCount++;

				}
				// raw and col with wal
				else if (x % wallSpace != 0 && y % wallSpace != 0) {
					
					cases[x][y] = new Case(false, false, false, x, y);
					cases[x][y].setNumber(n);
					airLocations.add(cases[x][y]);
					n++;
				}
				// all wall
				else {
					cases[x][y] = new Case(false, false, true, x, y);
				}
			}
		}

		Random random = new Random();
		// The start is a random interior cell; its label is unchanged.
		Case starter = airLocations.get(random.nextInt(airLocations.size()));
		cases[starter.getX()][starter.getY()].setStarter(true);

		// unite all possible ways
		int x;
		int y;
		while (!doorsAreOpen()) {
			x = random.nextInt(nbX);
			y = random.nextInt(nbY);
			// if it is a wall it can't be an auxiliary point, nor the end, whose steps of two land
			// on walls and doors instead of cells
			if (!cases[x][y].isWall() && !cases[x][y].isEnder()) {

				// Sides 0 and 1 step along y, 2 and 3 along x; (x1, y1) is the case two steps away
				// and (x2, y2) the case between.
				int side = random.nextInt(4);

				// random choice auxiliary point
				int x2 = x;
				int y2 = y;
				int x1 = x;
				int y1 = y;
				if (side == 0) {
					y1 += 2;
					y2 = y + 1;
				} else if (side == 1) {
					y1 -= 2;
					y2 = y - 1;
				} else if (side == 2) {
					x1 += 2;
					x2 = x + 1;
				} else {
					x1 -= 2;
					x2 = x - 1;
				}

				// I make sure I'm inside the maze
				if (x1 < nbX && y1 < nbY && x1 > 0 && y1 > 0) {
					// I'm not on the edge or on the same path
					if (!cases[x1][y1].isBorder() && cases[x1][y1].getNumber() != cases[x][y].getNumber()) {

						int num = cases[x1][y1].getNumber();

						// I uniform the number of both locations
						for (Case[] array : cases) {
							for (Case c : array) {
								if (c.getNumber() == num) {
									c.setNumber(cases[x][y].getNumber());
								}
							}
						}

						// put the door

						cases[x2][y2] = new Case(false, false, false, x2, y2);
						doors++;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Flattens the grid first index outermost, returning the same Case objects.
	 */
	public ArrayList<Case> getCasesFromMatrix() {
		ArrayList<Case> cases = new ArrayList<>();
		for (Case[] array : this.cases) {
			for (Case c : array) {
				cases.add(c);
			}
		}
		return cases;
	}

	/**
	 * Prints one console line per first-index row; start wins over end, then walls and borders.
	 */
	public void show() {
		Bukkit.getServer().getConsoleSender()
				.sendMessage(ChatColor.WHITE + "S=start, E=end, #=wall, Space=void");
		for (Case[] array : cases) {
			String stampa = "";
			for (Case c : array) {
				if (c.isStarter())
					stampa += "&c&lS";
				else if (c.isEnder())
					stampa += "&a&lE";
				else if (c.isBorder() || c.isWall())
					stampa += "&f#";
				else
					stampa += " ";
			}
			Bukkit.getServer().getConsoleSender().sendMessage(ColorUtils.applyColor(stampa));
		}

	}

	/**
	 * @param firstTime if its first time or not
	 */
	public int trySolve(boolean firstTime, Location startLocation) {

		// Returns 1 when the start can be reached from the end, 0 when not, and 2 in the grid
		// branch when no grid exists. With firstTime false it walks recorded world blocks and
		// colours visited ones; otherwise it walks the grid and ignores startLocation.
		if (!firstTime) {
			ArrayList<Location> airs = new ArrayList<Location>();
			for (CustomLocation location : locations) {
				if (location.getType().equalsIgnoreCase("AIRS")) {
					airs.add(new Location(Bukkit.getWorld(location.getWorld()), location.getX(),
							location.getY(), location.getZ()));
				}
			}

			// The starts are not stored among AIRS, so they are added to make them reachable and
			// passable.
			airs.add(startLocation);
			airs.addAll(startLocations);
			// A start seen by an earlier search was reached from the end then.
			if (containAirLocation(alreadyExploredLocation, startLocation)) {
				return 1;
			} else {

				alreadyExploredLocation.clear();
				ArrayList<Location> proxCord = new ArrayList<>();
				// proxCord is a queue taken from index 0; a location can be queued twice, so it is
				// checked again when taken.
				proxCord.add(endLocation);
				boolean trovato = false;
				Location currentCheckLoc = null;

				HashMap<Location, Material> route = new HashMap<Location, Material>();
				while (!proxCord.isEmpty()) {
					currentCheckLoc = new Location(proxCord.get(0).getWorld(),
							proxCord.get(0).getBlockX(), proxCord.get(0).getBlockY(),
							proxCord.get(0).getBlockZ());
					if (containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
						proxCord.remove(0);
						continue;
					} else {
						alreadyExploredLocation.add(new Location(proxCord.get(0).getWorld(),
								proxCord.get(0).getBlockX(), proxCord.get(0).getBlockY(),
								proxCord.get(0).getBlockZ()));

						// Every visited air block, not just one path, is saved in route and turned
						// to the resolve material.
						if (currentCheckLoc.getBlock().getType() == Material.AIR) {
							route.put(
									new Location(currentCheckLoc.getWorld(),
											currentCheckLoc.getBlockX(), currentCheckLoc.getBlockY(),
											currentCheckLoc.getBlockZ()),
									currentCheckLoc.getBlock().getType());

							setTypeSync(currentCheckLoc,
									Material.getMaterial(resolvabilityMaterial));
						}

						proxCord.remove(0);
					}

					// Trovato?
					if (currentCheckLoc.getBlockX() == startLocation.getBlockX()
							&& currentCheckLoc.getBlockZ() == startLocation.getBlockZ()) {
						trovato = true;
						break;
					}

					// controlli successivi
					currentCheckLoc.setX(currentCheckLoc.getBlockX() - 1);
					if (containAirLocation(airs, currentCheckLoc)
							&& !containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
						proxCord.add(
								new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(),
										currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
					}
					currentCheckLoc.setX(currentCheckLoc.getBlockX() + 2);
					if (containAirLocation(airs, currentCheckLoc)
							&& !containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
						proxCord.add(
								new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(),
										currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
					}

					currentCheckLoc.setX(currentCheckLoc.getBlockX() - 1);
					currentCheckLoc.setZ(currentCheckLoc.getBlockZ() + 1);
					if (containAirLocation(airs, currentCheckLoc)
							&& !containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
						proxCord.add(
								new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(),
										currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
					}
					currentCheckLoc.setZ(currentCheckLoc.getBlockZ() - 2);
					if (containAirLocation(airs, currentCheckLoc)
							&& !containAirLocation(alreadyExploredLocation, currentCheckLoc)) {
						proxCord.add(
								new Location(currentCheckLoc.getWorld(), currentCheckLoc.getBlockX(),
										currentCheckLoc.getBlockY(), currentCheckLoc.getBlockZ()));
					}
					currentCheckLoc.setZ(currentCheckLoc.getBlockZ() + 1);
				}
				
				// restore the marked route block by block after a delay; a block changed since it
				// was marked, such as a chest set where the player stands, stays as it is
				Bukkit.getScheduler().runTaskLaterAsynchronously(Main.instance,() ->{
					// The outer task waits 100 ticks; inner task i waits i more, so blocks revert
					// one per tick in HashMap order.
					int i=0;
					for (Map.Entry<Location, Material> blocco : route.entrySet()) {
						Bukkit.getScheduler().runTaskLaterAsynchronously(Main.instance,() ->{
							if (blocco.getKey().getBlock().getType() == Material.getMaterial(resolvabilityMaterial))
								setTypeSync(blocco.getKey(), blocco.getValue());
						},i);
						i++;
					}
				},100L);
				
				if (trovato) {
					return 1;
				}
				return 0;
			}

		}

		// rigo and colonna count the first and second index; the end is not put in airs but seeds
		// the search.
		int rigo = 0;
		int colonna = 0;
		ArrayList<CordXY> airs = new ArrayList<CordXY>();
		int rigoEnd = 0;
		int colonnaEnd = 0;
		int rigoStart = 0;
		int colonnaStart = 0;

		if (cases == null) {
			return 2;
		}

		for (Case[] array : cases) {
			String stampa = "";
			for (Case c : array) {
				if (c.isStarter()) {
					stampa += "S";
					rigoStart = rigo;
					colonnaStart = colonna;
					airs.add(new CordXY(rigo, colonna));
				} else if (c.isEnder()) {
					stampa += "E";
					rigoEnd = rigo;
					colonnaEnd = colonna;
				} else if (c.isBorder() || c.isWall())
					stampa += "#";
				else {
					stampa += " ";
					airs.add(new CordXY(rigo, colonna));
				}
				colonna++;
			}
			colonna = 0;
			rigo++;
		}

		if (containAirLocation(alreadyExplored, new CordXY(rigoStart, colonnaStart))) {
			return 1;
		} else {
			alreadyExplored.clear();
			int tempRigo = 0;
			int tempColonna = 0;
			ArrayList<CordXY> proxCord = new ArrayList<CordXY>();
			proxCord.add(new CordXY(rigoEnd, colonnaEnd));
			boolean trovato = false;
			// Same search over grid indexes: first index down then up, second index up then down,
			// restoring the centre each time.
			while (!proxCord.isEmpty()) {
				tempRigo = proxCord.get(0).getX();
				tempColonna = proxCord.get(0).getY();
				if (containAirLocation(alreadyExplored, new CordXY(tempRigo, tempColonna))) {
					proxCord.remove(0);
					continue;
				} else {
					alreadyExplored.add(new CordXY(tempRigo, tempColonna));
					proxCord.remove(0);
				}

				// Trovato?
				if (tempRigo == rigoStart && tempColonna == colonnaStart) {
					trovato = true;
					break;
				}

				// controlli successivi
				tempRigo--;
				if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))
						&& !containAirLocation(alreadyExplored, new CordXY(tempRigo, tempColonna))) {
					proxCord.add(new CordXY(tempRigo, tempColonna));
				}
				tempRigo++;
				tempRigo++;
				if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))
						&& !containAirLocation(alreadyExplored, new CordXY(tempRigo, tempColonna))) {
					proxCord.add(new CordXY(tempRigo, tempColonna));
				}
				tempRigo--;
				tempColonna++;
				if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))
						&& !containAirLocation(alreadyExplored, new CordXY(tempRigo, tempColonna))) {
					proxCord.add(new CordXY(tempRigo, tempColonna));
				}
				tempColonna--;
				tempColonna--;
				if (containAirLocation(airs, new CordXY(tempRigo, tempColonna))
						&& !containAirLocation(alreadyExplored, new CordXY(tempRigo, tempColonna))) {
					proxCord.add(new CordXY(tempRigo, tempColonna));
				}
				tempColonna++;
			}
			if (trovato)
				return 1;
			return 0;
		}

	}

	/**
	 * Runs construction off the main thread so its per-case sleep does not stall the server; block
	 * edits still go to the main thread through setTypeSync.
	 */
	public void exportToMc(Location loc) {

		new BukkitRunnable() {
			public void run() {

				constructionMinecraft(loc);
				cancel();

			}
		}.runTaskAsynchronously(Main.instance);

	}

	/**
	 * Maps index i to world x and j to world z from loc, one column of altezza blocks per case
	 * plus ground one below. It fills endLocation, startLocations and locations, which trySolve
	 * with firstTime false needs.
	 */
	public void constructionMinecraft(Location loc) {

		int x = loc.getBlockX();
		int z = loc.getBlockZ();
		for (int i = 0; i < nbX; i++) {
			for (int j = 0; j < nbY; j++) {

				// constructing the ender end then the walls and after the rest
				if (cases[i][j].isEnder()) {
					// The end gets one block and no locations entry; endLocation is its only
					// record.
					endLocation = new Location(loc.getWorld(), x, loc.getBlockY(), z);
					setTypeSync(endLocation, Material.getMaterial(endLocationMaterial));
					
				} else if (cases[i][j].isWall()) {

					for (int k = 0; k < altezza; k++) {
						Location location = new Location(loc.getWorld(), x, loc.getBlockY() + k, z);
						setTypeSync(location, Material.getMaterial(wallMaterial));
						

						// getX, getY and getZ are doubles, so a string reads like
						// world:10.0:64.0:5.0.
						String locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
						
						// Only the bottom block is recorded, one WALLS entry per wall case.
						if (k == 0) {
							locations.add(new CustomLocation(0, locString, labyrinthName, "WALLS"));
						}
					}
				} else {
					for (int k = 0; k < altezza; k++) {
						Location location = new Location(loc.getWorld(), x, loc.getBlockY() + k, z);
						setTypeSync(location, Material.AIR);
						

						if (k == 0) {
							// Starts go to startLocations and get no locations entry.
							if (cases[i][j].isStarter()) 
								startLocations.add(new Location(loc.getWorld(), x, loc.getBlockY() + k, z));
							else {
								
								// Get locations string        world:x:y:z
								String locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
								
								if (cases[i][j].isChest()) {
									setTypeSync(location, Material.CHEST);
									locations.add(new CustomLocation(0, locString, labyrinthName, "CHESTS"));
								}else
									locations.add(new CustomLocation(0, locString, labyrinthName, "AIRS"));
							}
						}
					}
				}
				// Every case, the end included, gets a ground block recorded as GROUNDS.
				Location location = new Location(loc.getWorld(), x, loc.getBlockY() -1, z);
				setTypeSync(location, Material.getMaterial(groundMaterial));
				

				String locString = location.getWorld().getName() + ":" + location.getX() + ":" + location.getY() + ":" + location.getZ();
				
				locations.add(new CustomLocation(0, locString, labyrinthName, "GROUNDS"));

				// An interrupt is printed and construction continues.
				try {
					Thread.sleep(velocityPlace);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				z++;
			}
			z = loc.getBlockZ();
			x++;
		}
	}

	/**
	 * Queues the edit for the main thread's next tick, so it may be called from async tasks; the
	 * block is unchanged when this returns.
	 */
	public void setTypeSync(Location location, Material material) {
		new BukkitRunnable() {
			public void run() {
				location.getBlock().setType(material);
			}
		}.runTask(Main.instance);
	}

	public String getLabyrinthName() {
		return labyrinthName;
	}

	public void setLabyrinthName(String labyrinthName) {
		this.labyrinthName = labyrinthName;
	}

	public ArrayList<CustomLocation> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<CustomLocation> locations) {
		// Entries typed CHEST (set by a player) or CHESTS (placed by construction), in any case,
		// are loaded into chestLocations.
		for(CustomLocation location : locations) {
			if (location.getType().equalsIgnoreCase("CHEST") || location.getType().equalsIgnoreCase("CHESTS")) {
				this.chestLocations.add(new Location(Bukkit.getWorld(location.getWorld()), location.getX(),
						location.getY(), location.getZ()));
			}
		}
		// The given list is stored; chestLocations is only appended to above, so earlier entries
		// stay.
		this.locations = locations;
	}

	/**
	 * Padded size of the first dimension.
	 */
	public int getNbX() {
		return nbX;
	}

	public void setNbX(int nbX) {
		this.nbX = nbX;
	}

	public int getNbY() {
		return nbY;
	}

	public void setNbY(int nbY) {
		this.nbY = nbY;
	}

	public int getDoors() {
		return doors;
	}

	public void setDoors(int doors) {
		this.doors = doors;
	}

	public int getWallSpace() {
		return wallSpace;
	}

	public void setWallSpace(int wallSpace) {
		this.wallSpace = wallSpace;
	}

	public int getAltezza() {
		return altezza;
	}

	public void setAltezza(int altezza) {
		this.altezza = altezza;
	}

	public String getWallMaterial() {
		return wallMaterial;
	}

	public void setWallMaterial(String wallMaterial) {
		this.wallMaterial = wallMaterial;
	}

	public String getGroundMaterial() {
		return groundMaterial;
	}

	public void setGroundMaterial(String groundMaterial) {
		this.groundMaterial = groundMaterial;
	}

	public boolean isReady() {
		return ready;
	}

	public ArrayList<Location> getStartLocations() {
		return startLocations;
	}

	public void setStartLocations(ArrayList<Location> startLocations) {
		this.startLocations = startLocations;
	}

	public Location getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(Location endLocation) {
		this.endLocation = endLocation;
	}

	public Location getConstructLocation() {
		return constructLocation;
	}

	public void setConstructLocation(Location constructLocation) {
		this.constructLocation = constructLocation;
	}

	public Case[][] getCases() {
		return cases;
	}

	public void setCases(Case[][] cases) {
		this.cases = cases;
	}

	/**
	 * Linear scan comparing both indexes.
	 */
	private static final boolean containAirLocation(ArrayList<CordXY> airs, CordXY cord) {
		for (CordXY aCord : airs) {
			if (aCord.getX() == cord.getX() && aCord.getY() == cord.getY()) 
				return true;
		}
		return false;
	}

	/**
	 * Compares x and z only; y and world are ignored, so any block of a column matches.
	 */
	private static final boolean containAirLocation(ArrayList<Location> airs, Location cord) {
		for (Location aCord : airs) {
			if (aCord.getX() == cord.getX() && aCord.getZ() == cord.getZ())
				return true;
		}
		return false;

	}

	public ArrayList<Location> getChestLocations() {
		return chestLocations;
	}

	public void setChestLocations(ArrayList<Location> chestLocations) {
		this.chestLocations = chestLocations;
	}

	public void removeChest(int id) {
		// id indexes chestLocations; the entry of locations to change is the one equal to it.
		if (this.saving) return;
		for (int i = 0; i < locations.size(); i++) {
			CustomLocation location = locations.get(i);
			// An id outside chestLocations throws here once locations has an entry.
			if (location.equals(chestLocations.get(id))) {
				location.setType("AIRS");
				setTypeSync(chestLocations.get(id), Material.AIR);
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {

					@Override
					public void run() {
						
						H2Database.instance.setChestLocation(location);
						
					}
				});
				// Removing by index shifts later chests down one id.
				this.chestLocations.remove(id);
				break;
			}
		}
	}
	
	/**
	 * Returns false while saving or when no entry of locations matches loc; otherwise retypes the
	 * first match as CHEST, places the block and queues the database write.
	 */
	public boolean addChest(Location loc) {
		if (this.saving) return false;
		for (CustomLocation location : locations) {
			if (location.equals(loc)) {
				this.chestLocations.add(loc);
				location.setType("CHEST");
				setTypeSync(loc, Material.CHEST);
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
					
					@Override
					public void run() {
						H2Database.instance.setChestLocation(location);
					}
				});
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Keeps at least one start. Removal and save run later on the main thread, so true is returned
	 * before the list changes and a bad id fails inside that task.
	 */
	public boolean removeStartLocation(int id) {
		if (startLocations.size() == 1 || this.saving) {
			return false;
		} else {
			Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {
				
				@Override
				public void run() {
					
					startLocations.remove(id);
					// Each start becomes world:x:y:z followed by a slash, e.g. two starts give
					// w:1:64:2/w:3:64:4/.
					String startLocationString="";
					for (Location startLoc : startLocations) {
						startLocationString += startLoc.getWorld().getName()+":"+startLoc.getBlockX()+":"+startLoc.getBlockY()+":"+startLoc.getBlockZ()+"/";
					}
					H2Database.instance.setStartLocation(labyrinthName, startLocationString);
				}
			});
		}
		return true;
	}
	
	/**
	 * Appends and saves in the format of removeStartLocation on the main thread; false only while
	 * saving.
	 */
	public boolean addStartLocation(Location loc) {
		if (this.saving) return false;
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.instance, new Runnable() {

			@Override
			public void run() {
				startLocations.add(loc);
				String startLocationString="";
				for (Location startLoc : startLocations) {
					startLocationString += startLoc.getWorld().getName()+":"+startLoc.getBlockX()+":"+startLoc.getBlockY()+":"+startLoc.getBlockZ()+"/";
				}
				H2Database.instance.setStartLocation(labyrinthName, startLocationString);
			}
		});
		return true;
	}

	public boolean isSaving() {
		return saving;
	}

	/**
	 * Clearing this enables the chest and start editors.
	 */
	public void setSaving(boolean saving) {
		this.saving = saving;
	}
	
}
