/*
 * Builds a random maze in a grid of Case objects, prints it to the console, places it as blocks in
 * a Minecraft world and checks that the start can be reached from the end. The constructor sizes
 * the grid and runs generate, which gives every open cell its own region number and then opens
 * walls between cells of different regions, merging their numbers, until the door count reaches
 * its target. exportToMc runs constructionMinecraft off the main thread. That method sleeps
 * between cells, hands every block change to the main thread through setTypeSync, and records
 * start, end and typed block positions. trySolve then runs a breadth-first search from end to
 * start, either over those recorded positions or over the grid itself.
 */
package io.dravivio.Labyrinth.Core;

import io.dravivio.Labyrinth.Database.CustomLocation;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.scheduler.BukkitRunnable;

public class Labyrinth {

	private String labyrinthName;
	private Case[][] cases;
	/**
	 * Length of the first dimension of cases, indexed by x in generate, including the two border
	 * rows; the constructor fills it from the height argument nbY.
	 */
	int nbX;
	/**
	 * Length of the second dimension of cases, including the two border columns; filled from the
	 * width argument nbX.
	 */
	int nbY;
	/**
	 * Walls opened so far by generate; doorsAreOpen compares it with the target.
	 */
	int doors;
	/**
	 * Interior indices divisible by this become wall cells; with 2, open cells sit at odd indices
	 * only.
	 */
	int wallSpace;
	int altezza;
	String wallMaterial;
	String groundMaterial;
	boolean ready;
	Location startLocation;
	Location endLocation;
	Location constructLocation;
	/**
	 * Milliseconds constructionMinecraft sleeps after each cell, read from
	 * Configuration.VelocityPlace.
	 */
	int velocityPlace;
	/**
	 * Filled by constructionMinecraft with WALLS, AIRS, CHESTS and GROUNDS entries and read by
	 * trySolve(true); building again appends to the same list.
	 */
	ArrayList<CustomLocation> locations = new ArrayList<CustomLocation>();
	/**
	 * Explored grid cells of the last trySolve(false) call, kept between calls.
	 */
	private ArrayList<CordXY> alreadyExplored = new ArrayList<CordXY>();

	public Labyrinth(int nbX, int nbY, int wallSpace, int altezza,
			String wallMaterial, String groundMaterial,
			Location constructLocation, String labyrinthName) {
		this.doors = 0;
		// Even counts are lowered to odd, e.g. 10 becomes 9, so that with wallSpace 2 each
		// interior row runs open, wall, ..., open.
		if (nbX % 2 == 0) {
			nbX--;
		}
		if (nbY % 2 == 0) {
			nbY--;
		}
		this.wallSpace = wallSpace;
		this.altezza = altezza;
		this.wallMaterial = wallMaterial;
		this.groundMaterial = groundMaterial;
		// The array is [height + 2][width + 2] and nbX/nbY are swapped to match its dimensions:
		// width 10 and height 6 become 9 and 5, giving cases[7][11] with this.nbX 7 and this.nbY
		// 11.
		this.cases = new Case[nbY + 2][nbX + 2];
		this.nbX = nbY + 2;
		this.nbY = nbX + 2;
		this.constructLocation = constructLocation;
		this.labyrinthName = labyrinthName;
		velocityPlace = Main.getFileConfiguration().getInt(
				"Configuration.VelocityPlace");

		// generate only returns true, so ready is true once the constructor returns.
		ready = generate();
	}

	private boolean doorsAreOpen() {
		// Each factor n − (n/2 − 1) − 2 counts the odd interior indices of a dimension of length
		// n. For nbX 7 and nbY 11 that is 3 × 5 − 1 = 14, the number of merges needed to join 15
		// separate cells into one region.
		if (doors == (((nbX - ((nbX / 2) - 1))) - 2)
				* (((nbY - ((nbY / 2) - 1))) - 2) - 1) {
			return true;
		} else {
			return false;
		}
	}

	private boolean generate() {
		int number = 1;
		int borderCount = 0;
		ArrayList<Case> airLocations = new ArrayList<Case>();
		for (int x = 0; x < this.nbX; x++) {
			for (int y = 0; y < this.nbY; y++) {
				// Interior cells on a wallSpace multiple become walls; the rest are open and get
				// region numbers 1, 2, 3 and so on in scan order.
				if (!(x == 0 || y == 0 || x == nbX - 1 || y == nbY - 1)) {
					if (x % wallSpace == 0 || y % wallSpace == 0) {
						cases[x][y] = new Case(false, false, true, x, y);
					} else {
						cases[x][y] = new Case(false, false, false, x, y);
						cases[x][y].setNumber(number);
						airLocations.add(cases[x][y]);
						number++;
					}
				} else {
					// The second border cell visited, row 0 column 1, becomes the end. It takes
					// the counter, still 1 because row 0 holds only border, without advancing it,
					// so it shares number 1 with cell (1,1), the first open cell, right next to
					// it.
					if (borderCount == 1) {
						cases[x][y] = new Case(false, true, false, x, y);
						cases[x][y].setNumber(number);
					} else {
						cases[x][y] = new Case(false, false, true, x, y);
						cases[x][y].setBorder(true);
					}
					borderCount++;
				}
			}
		}
		Random random = new Random();
		// Start and chest are two different open cells; the redraw loop needs at least two open
		// cells to end, and an empty list makes nextInt throw.
		Case starter = airLocations.get(random.nextInt(airLocations.size()));
		Case chest = airLocations.get(random.nextInt(airLocations.size()));
		while (chest.getX() == starter.getX() && chest.getY() == starter.getY()) {
			chest = airLocations.get(random.nextInt(airLocations.size()));
		}
		cases[starter.getX()][starter.getY()].setStarter(true);
		cases[chest.getX()][chest.getY()].setChest(true);
		int cellLabyrinthX;
		int cellLabyrinthY;
		int side;
		int randomCellLabyrinthX;
		int randomCellLabyrinthY;
		// A random cell and direction are drawn on each pass. Passes that hit a wall, the end (whose
		// steps of two land on walls and doors) or an invalid neighbour do nothing.
		while (!doorsAreOpen()) {
			cellLabyrinthX = random.nextInt(nbX);
			cellLabyrinthY = random.nextInt(nbY);
			if (cases[cellLabyrinthX][cellLabyrinthY].isWall() || cases[cellLabyrinthX][cellLabyrinthY].isEnder()) {
				continue;
			}
			side = random.nextInt(4);
			randomCellLabyrinthX = cellLabyrinthX;
			randomCellLabyrinthY = cellLabyrinthY;
			int wallCellLabyrinthX = cellLabyrinthX;
			int wallCellLabyrinthY = cellLabyrinthY;
			if (side == 0) {
				cellLabyrinthY += 2;
				wallCellLabyrinthY++;
			} else if (side == 1) {
				cellLabyrinthY -= 2;
				wallCellLabyrinthY--;
			} else if (side == 2) {
				cellLabyrinthX += 2;
				wallCellLabyrinthX++;
			} else {
				cellLabyrinthX -= 2;
				wallCellLabyrinthX--;
			}
			// The neighbour two steps away must lie inside the outer bounds, not on the border,
			// and carry another region number; the cell between the two is the wall that gets
			// opened.
			if (cellLabyrinthX < this.nbX && cellLabyrinthY < this.nbY
					&& cellLabyrinthX > 0 && cellLabyrinthY > 0
					&& !cases[cellLabyrinthX][cellLabyrinthY].isBorder()
					&& cases[cellLabyrinthX][cellLabyrinthY].getNumber() != cases[randomCellLabyrinthX][randomCellLabyrinthY]
							.getNumber()) {
				// merge the two regions by giving them the same number, then open the wall between them
				int num = cases[cellLabyrinthX][cellLabyrinthY].getNumber();
				// Relabelling scans the whole grid on each merge, so every cell of the absorbed
				// region joins the origin's region; merging region 4 into region 1 turns every 4
				// into 1.
				for (Case cellLabyrinthRow[] : cases) {
					for (Case cc : cellLabyrinthRow) {
						if (cc.getNumber() == num)
							cc.setNumber(cases[randomCellLabyrinthX][randomCellLabyrinthY]
									.getNumber());
					}
				}
				// The opened wall becomes a fresh open Case with no region number set.
				cases[wallCellLabyrinthX][wallCellLabyrinthY] = new Case(false,
						false, false, wallCellLabyrinthX, wallCellLabyrinthY);
				doors++;
			}
		}
		return true;
	}

	/**
	 * Flattens the grid row by row, first dimension outer, into a new list holding the same Case
	 * objects.
	 */
	public ArrayList<Case> getCasesFromMatrix() {
		ArrayList<Case> cases = new ArrayList<Case>();
		for (Case[] rowArray : this.cases) {
			for (Case aCase : rowArray) {
				cases.add(aCase);
			}
		}
		return cases;
	}

	/**
	 * Prints one console line per first-dimension row with & colour codes; start wins over end,
	 * end over wall, and a chest only shows on an open cell.
	 */
	public void show() {
		Bukkit.getServer()
				.getConsoleSender()
				.sendMessage(
						ChatColor.WHITE
								+ "S=start, E=end, C=chest, #=wall, Space=void");
		for (Case[] rowLabyrinthArray : this.cases) {
			String stampa = "";
			for (Case rowLabyrinthCase : rowLabyrinthArray) {
				if (rowLabyrinthCase.isStarter()) {
					stampa = stampa + "&c&lS";
				} else if (rowLabyrinthCase.isEnder()) {
					stampa = stampa + "&c&lE";
				} else if (rowLabyrinthCase.isBorder()
						|| rowLabyrinthCase.isWall()) {
					stampa = stampa + "&f#";
				} else if (!rowLabyrinthCase.isBorder()
						&& !rowLabyrinthCase.isWall()) {
					if (rowLabyrinthCase.isChest()) {
						stampa = stampa + "&e&lC";
					} else {
						stampa += " ";
					}
				}
			}
			Bukkit.getServer()
					.getConsoleSender()
					.sendMessage(ChatColor.translateAlternateColorCodes('&',
							stampa));
		}
	}

	/**
	 * Returns 1 if a breadth-first search from the end reaches the start, 0 if the queue runs dry,
	 * and 2 in grid mode when there is no grid.
	 */
	public int trySolve(boolean inMinecraft) {
		if (inMinecraft) {
			// This mode reads startLocation, endLocation and locations, which
			// constructionMinecraft fills, so it needs construction to have finished first.
			ArrayList<CustomLocation> airs = new ArrayList<CustomLocation>();
			// Only AIRS entries and the start are walkable in this mode.
			for (CustomLocation location : locations) {
				if (location.getType().equalsIgnoreCase("AIRS")) {
					airs.add(location);
				}
			}
			// Positions are joined as world:x:y:z; the CustomLocation overload of
			// containAirLocation compares only X and Z, so the Y part does not affect matching.
			String startLoc = startLocation.getWorld().getName() + ":"
					+ startLocation.getBlockX() + ":"
					+ startLocation.getBlockY() + ":"
					+ startLocation.getBlockZ();

			String endLoc = endLocation.getWorld().getName() + ":"
					+ endLocation.getBlockX() + ":" + endLocation.getBlockY()
					+ ":" + endLocation.getBlockZ();
			ArrayList<CustomLocation> alreadyExplored = new ArrayList<CustomLocation>();
			CustomLocation customStartLocation = new CustomLocation(0,
					startLoc, labyrinthName, "AIRS");
			// constructionMinecraft records no locations entry for the start, so it is added here
			// to be reachable.
			airs.add(customStartLocation);
			if (containAirLocation(alreadyExplored, customStartLocation)) {
				return 1;
			}
			int tempRigo = 0;
			int tempColonna = 0;
			ArrayList<CustomLocation> proxCord = new ArrayList<CustomLocation>();

			// proxCord is the FIFO queue, seeded with the end, which has no locations entry
			// either.
			proxCord.add(new CustomLocation(0, endLoc, labyrinthName, "AIRS"));
			boolean trovato = false;
			while (!(proxCord.isEmpty())) {
				tempRigo = proxCord.get(0).getX();
				tempColonna = proxCord.get(0).getZ();
				// Cells are marked explored when taken off the queue, not when added, so a cell
				// can be queued twice; the repeat is expanded again without changing the result.
				alreadyExplored.add(proxCord.get(0));
				proxCord.remove(0);
				if ((tempRigo == customStartLocation.getX())
						&& (tempColonna == customStartLocation.getZ())) {
					trovato = true;
					break;
				}

				// The four probes visit (x−1,z), (x+1,z), (x,z+1) and (x,z−1), queueing each
				// walkable, unexplored neighbour; the last step restores (x,z).
				tempRigo -= 1;
				String locString = startLocation.getWorld().getName() + ":"
						+ tempRigo + ":" + startLocation.getY() + ":"
						+ tempColonna;

				if (containAirLocation(airs, new CustomLocation(0, locString,
						labyrinthName, "AIRS"))) {
					if (!containAirLocation(alreadyExplored, new CustomLocation(
							0, locString, labyrinthName, "AIRS"))) {
						proxCord.add(new CustomLocation(0, locString,
								labyrinthName, "AIRS"));
					}
				}
				tempRigo += 1 + 1;
				locString = startLocation.getWorld().getName() + ":" + tempRigo
						+ ":" + startLocation.getY() + ":" + tempColonna;

				if (containAirLocation(airs, new CustomLocation(0, locString,
						labyrinthName, "AIRS"))) {
					if (!containAirLocation(alreadyExplored, new CustomLocation(
							0, locString, labyrinthName, "AIRS"))) {
						proxCord.add(new CustomLocation(0, locString,
								labyrinthName, "AIRS"));
					}
				}
				tempRigo -= 1;
				tempColonna += 1;
				locString = startLocation.getWorld().getName() + ":" + tempRigo
						+ ":" + startLocation.getY() + ":" + tempColonna;

				if (containAirLocation(airs, new CustomLocation(0, locString,
						labyrinthName, "AIRS"))) {
					if (!containAirLocation(alreadyExplored, new CustomLocation(
							0, locString, labyrinthName, "AIRS"))) {
						proxCord.add(new CustomLocation(0, locString,
								labyrinthName, "AIRS"));
					}
				}
				tempColonna -= 1 + 1;
				locString = startLocation.getWorld().getName() + ":" + tempRigo
						+ ":" + startLocation.getY() + ":" + tempColonna;

				if (containAirLocation(airs, new CustomLocation(0, locString,
						labyrinthName, "AIRS"))) {
					if (!containAirLocation(alreadyExplored, new CustomLocation(
							0, locString, labyrinthName, "AIRS"))) {
						proxCord.add(new CustomLocation(0, locString,
								labyrinthName, "AIRS"));
					}
				}
				tempColonna += 1;
			}
			if (trovato) {
				return 1;
			} else {
				return 0;
			}
		} else {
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
			// rigo and colonna count positions as the loops go, so they equal the first and second
			// array indices. Walkable cells are the start and every cell that is not border, wall
			// or chest, so a path cannot pass through the chest.
			for (Case[] caseRow : cases) {
				for (Case c : caseRow) {
					if (c.isStarter()) {
						rigoStart = rigo;
						colonnaStart = colonna;
						airs.add(new CordXY(rigo, colonna));
					} else if (c.isEnder()) {
						rigoEnd = rigo;
						colonnaEnd = colonna;
					} else {
						if (!(c.isBorder()) && !(c.isWall())
								&& !(c.isChest())) {
							airs.add(new CordXY(rigo, colonna));
						}
					}
					colonna++;
				}
				colonna = 0;
				rigo++;
			}
			// Since a successful search adds the start to the field before breaking, a repeat call
			// returns 1 without searching again.
			if (containAirLocation(this.alreadyExplored, new CordXY(rigoStart,
					colonnaStart))) {
				return 1;
			}
			alreadyExplored.clear();
			int tempRigo = 0;
			int tempColonna = 0;
			ArrayList<CordXY> proxCord = new ArrayList<CordXY>();
			proxCord.add(new CordXY(rigoEnd, colonnaEnd));
			boolean trovato = false;
			while (!(proxCord.isEmpty())) {
				tempRigo = (proxCord.get(0).getX());
				tempColonna = (proxCord.get(0).getY());
				alreadyExplored.add(new CordXY(tempRigo, tempColonna));
				proxCord.remove(0);
				if ((tempRigo == rigoStart) && (tempColonna == colonnaStart)) {
					trovato = true;
					break;
				}

				// Same four probes as above on grid indices: up, down, right, left, then back to
				// the dequeued cell.
				tempRigo -= 1;
				if (containAirLocation(airs,
						new CordXY(tempRigo, tempColonna))) {
					if (!containAirLocation(alreadyExplored, new CordXY(
							tempRigo, tempColonna))) {
						proxCord.add(new CordXY(tempRigo, tempColonna));
					}
				}
				tempRigo += 1 + 1;
				if (containAirLocation(airs,
						new CordXY(tempRigo, tempColonna))) {
					if (!containAirLocation(alreadyExplored, new CordXY(
							tempRigo, tempColonna))) {
						proxCord.add(new CordXY(tempRigo, tempColonna));
					}
				}
				tempRigo -= 1;
				tempColonna += 1;
				if (containAirLocation(airs,
						new CordXY(tempRigo, tempColonna))) {
					if (!containAirLocation(alreadyExplored, new CordXY(
							tempRigo, tempColonna))) {
						proxCord.add(new CordXY(tempRigo, tempColonna));
					}
				}
				tempColonna -= 1 + 1;
				if (containAirLocation(airs,
						new CordXY(tempRigo, tempColonna))) {
					if (!containAirLocation(alreadyExplored, new CordXY(
							tempRigo, tempColonna))) {
						proxCord.add(new CordXY(tempRigo, tempColonna));
					}
				}
				tempColonna += 1;
			}
			if (trovato) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Runs constructionMinecraft on a scheduler worker thread so its per-cell sleeps do not stall
	 * the server; this method returns before any block is placed.
	 */
	public void exportToMc(Location loc) {
		new BukkitRunnable() {
			@Override
			public void run() {
				constructionMinecraft(loc);
				this.cancel();
			}
		}.runTaskAsynchronously(Main.instance);
	}

	/**
	 * x follows the first array index and z the second, both starting at loc; each cell becomes a
	 * column altezza blocks tall from loc's Y upward, with one ground block below.
	 */
	public void constructionMinecraft(Location loc) {
		int x = loc.getBlockX();
		int z = loc.getBlockZ();
		for (int i = 0; i < this.nbX; i++) {
			for (int j = 0; j < this.nbY; j++) {
				// The end gets no blocks above ground and no locations entry, only endLocation.
				if (cases[i][j].isEnder()) {
					endLocation = new Location(loc.getWorld(), x,
							loc.getBlockY(), z);
				} else if (cases[i][j].isWall()) {
					for (int k = 0; k < this.altezza; k++) {
						Location location = new Location(loc.getWorld(), x,
								(loc.getBlockY() + k), z);
						setTypeSync(location,
								Material.getMaterial(wallMaterial));
						String locString = location.getWorld().getName() + ":"
								+ location.getX() + ":" + location.getY() + ":"
								+ location.getZ();
						// Only the bottom block of each column is recorded, so there is one WALLS
						// entry per wall cell, not one per block.
						if (k == 0) {
							locations.add(new CustomLocation(0, locString,
									labyrinthName, "WALLS"));
						}
					}
				} else {
					for (int k = 0; k < this.altezza; k++) {
						Location location = new Location(loc.getWorld(), x,
								(loc.getBlockY() + k), z);
						setTypeSync(location, Material.AIR);
						if (k == 0) {
							// The start is kept only as startLocation, which trySolve(true) adds
							// back as walkable.
							if (cases[i][j].isStarter()) {
								startLocation = new Location(loc.getWorld(), x,
										(loc.getBlockY() + k), z);
							} else {
								String locString = location.getWorld()
										.getName()
										+ ":"
										+ location.getX()
										+ ":"
										+ location.getY()
										+ ":"
										+ location.getZ();
								if (cases[i][j].isChest()) {
									// The CHEST is scheduled after the AIR for the same block.
									setTypeSync(location, Material.CHEST);
									locations.add(new CustomLocation(0,
											locString, labyrinthName, "CHESTS"));
								} else {
									locations
											.add(new CustomLocation(0,
													locString, labyrinthName,
													"AIRS"));
								}
							}
						}
					}
				}
				// Every cell, including start and end, gets a ground block and a GROUNDS entry.
				Location location = new Location(loc.getWorld(), x,
						(loc.getBlockY() - 1), z);
				setTypeSync(location, Material.getMaterial(groundMaterial));
				String locString = location.getWorld().getName() + ":"
						+ location.getX() + ":" + location.getY() + ":"
						+ location.getZ();
				locations.add(new CustomLocation(0, locString, labyrinthName,
						"GROUNDS"));
				// The sleep paces how fast block tasks are queued for the main thread.
				try {
					Thread.sleep(velocityPlace);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				z += 1;
			}
			z = loc.getBlockZ();
			x += 1;
		}
	}

	/**
	 * Bukkit block changes belong on the main thread, so each one is queued there as a task;
	 * callers get no signal when it has run.
	 */
	public void setTypeSync(final Location location, final Material material) {
		new BukkitRunnable() {
			@Override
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
		this.locations = locations;
	}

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

	public Location getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(Location startLocation) {
		this.startLocation = startLocation;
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
	 * Linear scan matching on X and Z only, so each lookup in the search costs one pass over the
	 * list.
	 */
	private static final boolean containAirLocation(
			ArrayList<CustomLocation> airs, CustomLocation cord) {
		for (CustomLocation aCord : airs)
			if (aCord.getX() == cord.getX() && aCord.getZ() == cord.getZ())
				return true;

		return false;
	}

	/**
	 * Same linear scan for grid coordinates, matching X and Y.
	 */
	private static final boolean containAirLocation(ArrayList<CordXY> airs,
			CordXY cord) {
		for (CordXY aCord : airs)
			if (aCord.getX() == cord.getX() && aCord.getY() == cord.getY())
				return true;

		return false;
	}
}
