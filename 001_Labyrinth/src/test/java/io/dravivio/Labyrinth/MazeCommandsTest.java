/*
 * Drives the plug-in with console lines. "join" places a player, "as <player>" runs a command as
 * that player, and a line without it runs from the console. Each expect consumes output up to its
 * match, so expects must follow the order in which answers are printed. All tests share one server
 * and the static Main.labyrinths, so each test uses its own maze name and its own x offset, 100
 * blocks apart, to keep blocks and rows separate. Work done off the main thread is checked through
 * eventually, and sync waits for queued main-thread tasks.
 */
package io.dravivio.Labyrinth;

import static io.dravivio.Labyrinth.StandIn.block;
import static io.dravivio.Labyrinth.StandIn.eventually;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dravivio.Labyrinth.Core.Case;
import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;
import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The maze commands run by players and the console on the stand-in server; each test builds its
 * own maze at its own place.
 */
class MazeCommandsTest {

	/**
	 * Its read position carries across tests, so an expect never matches a line that an earlier
	 * test already consumed.
	 */
	static StandIn server;

	@BeforeAll
	static void start() throws Exception {
		server = StandIn.quick();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * The world holds the maze's grid from (x0, 64, z0): walls `height` tall, air above open cells,
	 * the end block, and ground under every cell.
	 */
	static void assertBuilt(Labyrinth lab, int x0, int z0, int height) {
		// Cell [i][j] sits at block x0 + i, z0 + j. For height 3 and origin 0, 0, cell [2][4]
		// needs ground at (2, 63, 4), wall or air at y 64 to 66, and air at 67.
		Case[][] cases = lab.getCases();
		for (int i = 0; i < cases.length; i++) {
			for (int j = 0; j < cases[i].length; j++) {
				assertEquals(Material.GRASS_BLOCK, block(x0 + i, 63, z0 + j));
				// For the end cell only the plate at y 64 is checked, not the layers above it.
				if (cases[i][j].isEnder()) {
					assertEquals(Material.LIGHT_WEIGHTED_PRESSURE_PLATE, block(x0 + i, 64, z0 + j));
				} else {
					for (int k = 0; k < height; k++) {
						assertEquals(cases[i][j].isWall() ? Material.STONE_BRICKS : Material.AIR, block(x0 + i, 64 + k, z0 + j));
					}
				}
				assertEquals(Material.AIR, block(x0 + i, 64 + height, z0 + j));
			}
		}
	}

	@Test
	void createBuildsTheMazeAndLiftsThePlayer() throws Exception {
		// Sizes 9 and 7 give a grid of 9 by 11: 7 + 2 is the length of the first index and 9 + 2
		// the length of the second.
		Labyrinth lab = server.create("ann", "create", 0, 0, "9 7 3 2");
		assertEquals(9, lab.getNbX());
		assertEquals(11, lab.getNbY());
		assertBuilt(lab, 0, 0, 3);
		// Cell [0][1], on the border, is the end, so its block lies at x0, z0 + 1.
		assertTrue(lab.getCases()[0][1].isEnder());
		server.console("where ann");
		// With walls 3 high, the creator ends up at y 68, four blocks above where they joined.
		server.expect("^ann is at world 0\\.0 68\\.0 0\\.0$");
		server.console("labyrinth list");
		server.expect("^create$");
	}

	@Test
	void carvingJoinsEveryOpenCellToTheEnd() {
		// The layout is random, so 200 mazes are checked. Each is built with no location, and only
		// its grid is read.
		for (int n = 0; n < 200; n++) {
			Case[][] cases = new Labyrinth(5, 5, 2, 2, "STONE_BRICKS", "GRASS_BLOCK", null, "carved").getCases();
			// A breadth-first search from the end. reached.add returns false for a cell already
			// seen, so each open cell is queued once.
			ArrayDeque<Case> queue = new ArrayDeque<>(List.of(cases[0][1]));
			Set<Case> reached = new HashSet<>(queue);
			while (!queue.isEmpty()) {
				Case c = queue.poll();
				for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
					int i = c.getX() + step[0], j = c.getY() + step[1];
					if (i >= 0 && j >= 0 && i < cases.length && j < cases[i].length && !cases[i][j].isWall() && reached.add(cases[i][j])) {
						queue.add(cases[i][j]);
					}
				}
			}
			// Equal counts mean that no open cell is cut off from the end.
			assertEquals(Arrays.stream(cases).flatMap(Arrays::stream).filter(c -> !c.isWall()).count(), reached.size());
		}
	}

	@Test
	void createRefusesBadInput() throws Exception {
		// The maze "taken" is made first so that the name clash below has a name to hit.
		server.create("bea", "taken", 100, 0, "5 5 2 2");
		// Each refused create answers with one line, read in the order sent. A size of 2 is under
		// the least allowed, 3.
		server.console("as bea labyrinth create small 2 9 3 2");
		server.expect("^\\[bea\\] A maze must be at least 3 by 3\\.$");
		server.console("as bea labyrinth create odd 9 9 3 3");
		server.expect("^\\[bea\\] The wall space must be an even number\\.$");
		server.console("as bea labyrinth create taken 9 9 3 2");
		server.expect("^\\[bea\\] A maze with that name already exists\\.$");
		server.console("as bea labyrinth create word nine 9 3 2");
		// A size that is not a number gets the usage line, matched only by its start.
		server.expect("^\\[bea\\] /labyrinth create ");
		// No refused name may have reached the map.
		assertFalse(Main.labyrinths.containsKey("small") || Main.labyrinths.containsKey("odd") || Main.labyrinths.containsKey("word"));
	}

	@Test
	void commandsRefusePlayerWithoutPermission() throws Exception {
		// dan joins and is deopped, so every subcommand below, each with well-formed arguments,
		// must answer with the permission message.
		server.console("join dan 200 64 0");
		server.console("deop dan");
		for (String command : new String[] {"create d 9 9 3 2", "list", "modify d regenerate", "remove d", "resolve d 0", "start d 0", "set start d", "set chest d"}) {
			server.console("as dan labyrinth " + command);
			server.expect("^\\[dan\\] You do not have permission to do that\\.$");
		}
		assertFalse(Main.labyrinths.containsKey("d"));
	}

	@Test
	void modifyWallMaterialRedrawsEveryWallBlock() throws Exception {
		Labyrinth lab = server.create("eve", "walls", 300, 0, "7 7 2 2");
		// Each entry is material.weight. The set read from both layers of the 2-high WALLS blocks
		// must be exactly stone and cobblestone, so no wall may keep stone bricks.
		server.console("as eve labyrinth modify walls wallMaterial:stone.70,cobblestone.30");
		eventually(() -> {
			Set<Material> seen = EnumSet.noneOf(Material.class);
			for (CustomLocation wall : lab.getLocations()) {
				if (wall.getType().equals("WALLS")) {
					for (int k = 0; k < 2; k++) {
						seen.add(block(wall.getX(), wall.getY() + k, wall.getZ()));
					}
				}
			}
			assertEquals(EnumSet.of(Material.STONE, Material.COBBLESTONE), seen);
		});
	}

	@Test
	void modifyGroundMaterialRedrawsEveryGroundBlock() throws Exception {
		server.create("fay", "ground", 400, 0, "7 7 2 2");
		// Run from the console, with no player. A 7 by 7 maze covers the 9 by 9 blocks from (400,
		// 0) to (408, 8), and their ground at y 63 may hold only dirt and gravel.
		server.console("labyrinth modify ground groundMaterial:dirt.50,gravel.50");
		eventually(() -> {
			Set<Material> seen = EnumSet.noneOf(Material.class);
			for (int x = 400; x < 409; x++) {
				for (int z = 0; z < 9; z++) {
					seen.add(block(x, 63, z));
				}
			}
			assertEquals(EnumSet.of(Material.DIRT, Material.GRAVEL), seen);
		});
	}

	@Test
	void modifyReportsBadEntriesAndUnknownMaze() throws Exception {
		server.create("gil", "bad", 500, 0, "5 5 2 2");
		// Each bad entry answers once, in entry order: "nothing" is no material, and "x" is no
		// weight.
		server.console("as gil labyrinth modify bad wallMaterial:nothing.50,stone.x");
		server.expect("^\\[gil\\] That material does not exist\\.$");
		server.expect("^\\[gil\\] The weight must be a whole number\\.$");
		// Once the queued tasks have run, the corner wall must still be stone bricks, so a list
		// with bad entries changes no block.
		server.sync();
		assertEquals(Material.STONE_BRICKS, block(500, 64, 0));
		// modify answers an unknown name with this plain line.
		server.console("labyrinth modify missing regenerate");
		server.expect("^No maze has that name\\.$");
	}

	@Test
	void regenerateBuildsNewLayoutInPlaceUnderTheSameName() throws Exception {
		Labyrinth old = server.create("hal", "regen", 600, 0, "5 11 2 2");
		Labyrinth lab = old;
		// Regenerate is sent until it answers that the maze can be solved and the map holds a new
		// object, for at most 50 tries. A "cannot" answer leaves lab unchanged.
		for (int tries = 0; tries < 50 && lab == old; tries++) {
			server.console("labyrinth modify regen regenerate");
			if (server.expect("^The maze (can|cannot) be solved\\.$").group(1).equals("can")) {
				lab = Main.labyrinths.get("regen");
			}
		}
		assertNotSame(old, lab);
		assertEquals(old.getNbX(), lab.getNbX());
		assertEquals(old.getNbY(), lab.getNbY());
		// A copy the lambda can capture, since lab is reassigned above and so is not effectively
		// final.
		Labyrinth regenerated = lab;
		eventually(() -> assertBuilt(regenerated, 600, 0, 2));
		// The map, the single database row and the stored locations must all follow the new maze,
		// and its saving flag must be down.
		assertEquals(lab, Main.labyrinths.get("regen"));
		assertEquals(1, H2Database.instance.getLabirintoWithName("regen").size());
		assertEquals(lab.getLocations().size(), H2Database.instance.getAllLocazioniWithLabyrinthName("regen").size());
		assertFalse(lab.isSaving());
	}

	@Test
	void removeClearsBlocksAndRows() throws Exception {
		// Walls are 3 high here, so the bottom and top layers of every stored location are read.
		Labyrinth lab = server.create("ida", "gone", 700, 0, "5 5 3 2");
		server.console("as ida labyrinth remove gone");
		server.expect("^\\[ida\\] Maze removed\\.$");
		server.sync();
		assertFalse(Main.labyrinths.containsKey("gone"));
		for (CustomLocation location : lab.getLocations()) {
			assertEquals(Material.AIR, block(location.getX(), location.getY(), location.getZ()));
			assertEquals(Material.AIR, block(location.getX(), location.getY() + 2, location.getZ()));
		}
		// Rows are deleted off the main thread, so the three lookups are retried until they pass.
		eventually(() -> {
			assertTrue(H2Database.instance.getLabirintoWithName("gone").isEmpty());
			assertTrue(H2Database.instance.getAllLocazioniWithLabyrinthName("gone").isEmpty());
			assertTrue(H2Database.instance.getCasesWithName("gone").isEmpty());
		});
	}

	@Test
	void resolveShowsThePathThenPutsItBack() throws Exception {
		// Cell [1][1] is the end's only inner neighbour, so every path from start 0 passes block
		// (801, 64, 1).
		server.create("joe", "solve", 800, 0, "7 7 2 2");
		server.console("labyrinth resolve solve 0");
		server.expect("^The maze can be solved\\.$");
		server.sync();
		// Right after the queued tasks run, the path is marked in redstone; later the block is air
		// again.
		assertEquals(Material.REDSTONE_BLOCK, block(801, 64, 1));
		eventually(() -> assertEquals(Material.AIR, block(801, 64, 1)));
	}

	@Test
	void startTeleportsThePlayerToTheStartPoint() throws Exception {
		Labyrinth lab = server.create("kim", "go", 900, 0, "7 7 2 2");
		// Taken before the command, because the player is moved and then compared to it by
		// toString.
		Location start = lab.getStartLocations().get(0);
		server.console("as kim labyrinth start go 0");
		eventually(() -> assertEquals(start.toString(), server.where("kim")));
		server.console("join kim 900 70 0");
		// With a single start point, "random" has only that one to pick.
		server.console("as kim labyrinth start go random");
		eventually(() -> assertEquals(start.toString(), server.where("kim")));
	}

	@Test
	void setAndRemoveStartPoints() throws Exception {
		Labyrinth lab = server.create("lea", "starts", 1000, 0, "7 7 2 2");
		// A spot far outside the maze is refused as a start, while cell [1][1], next to the end,
		// is accepted.
		server.console("join lea 1050 64 50");
		server.console("as lea labyrinth set start starts");
		server.expect("^\\[lea\\] The maze cannot be solved\\.$");
		server.console("join lea 1001 64 1");
		server.console("as lea labyrinth set start starts");
		server.expect("^\\[lea\\] The maze can be solved\\.$");
		// With no index the command lists the points. The new one is number 1, shown with whole
		// coordinates.
		server.console("as lea labyrinth start starts");
		server.expect("^\\[lea\\]  1:  World: world X: 1001 Y: 64 Z: 1$");
		// The stored form is world:x:y:z entries, each followed by a slash, so the new point ends
		// the string.
		eventually(() -> assertTrue(H2Database.instance.getLabirintoWithName("starts").get(0).getStartLocation()
				.endsWith("/world:1001:64:1/")));

		// Removing index 0 leaves only the new point, both in memory and in the row.
		server.console("as lea labyrinth remove starts start 0");
		eventually(() -> assertEquals("world:1001:64:1/", H2Database.instance.getLabirintoWithName("starts").get(0).getStartLocation()));
		assertEquals(1, lab.getStartLocations().size());
		// A maze keeps at least one start point.
		server.console("as lea labyrinth remove starts start 0");
		server.expect("^\\[lea\\] The last start point cannot be removed\\.$");
	}

	@Test
	void setStartBeyondTheFirstStart() throws Exception {
		// A first start next to the end, on every path from the end.
		for (int tries = 0; tries < 50; tries++) {
			// The player is placed before each create. The saving flag must be down before the
			// cells are read.
			server.console("join oli 1300 64 0");
			server.console("as oli labyrinth create beyond 3 3 2 2");
			server.expect("^\\[oli\\] The maze can be solved\\.$");
			Labyrinth lab = Main.labyrinths.get("beyond");
			eventually(() -> assertFalse(lab.isSaving()));
			if (lab.getCases()[1][1].isStarter()) {
				break;
			}
			// The name is freed so that the next try can reuse it.
			server.console("labyrinth remove beyond");
			server.expect("^Maze removed\\.$");
		}
		// Block (1303, 64, 3) is cell [3][3], the far corner of the 3 by 3 inside.
		server.console("join oli 1303 64 3");
		server.console("as oli labyrinth set start beyond");
		server.expect("^\\[oli\\] The maze can be solved\\.$");
	}

	/**
	 * Counts database rows, not memory, of one type at y 64 with the given x and z.
	 */
	static long stored(String name, String type, int x, int z) {
		return H2Database.instance.getAllLocazioniWithLabyrinthName(name).stream()
				.filter(location -> location.getType().equals(type) && location.getY() == 64 && location.getX() == x && location.getZ() == z).count();
	}

	@Test
	void setAndRemoveChest() throws Exception {
		Labyrinth lab = server.create("max", "chests", 1100, 0, "7 7 2 2");
		// Outside the maze the chest is refused. At cell [1][1] it is placed, and the player is
		// lifted onto it, from y 64 to 65.
		server.console("join max 1150 64 50");
		server.console("as max labyrinth set chest chests");
		server.expect("^\\[max\\] A chest cannot go here\\.$");
		server.console("join max 1101 64 1");
		server.console("as max labyrinth set chest chests");
		eventually(() -> assertEquals(Material.CHEST, block(1101, 64, 1)));
		eventually(() -> assertEquals("world 1101.0 65.0 1.0", server.where("max")));
		// The path marked by the first try is put back, but not over the chest.
		eventually(() -> {
			for (int x = 1100; x < 1109; x++) {
				for (int z = 0; z < 9; z++) {
					assertFalse(block(x, 64, z) == Material.REDSTONE_BLOCK);
				}
			}
		});
		// Once the path is put back, the chest must still stand.
		server.sync();
		assertEquals(Material.CHEST, block(1101, 64, 1));
		// With no index the command lists chests, numbered from 0. The spot is stored as CHEST and
		// no longer as AIRS.
		server.console("as max labyrinth remove chests chest");
		server.expect("^\\[max\\]  0:  World: world X: 1101 Y: 64 Z: 1$");
		eventually(() -> assertEquals(1, stored("chests", "CHEST", 1101, 1)));
		assertEquals(0, stored("chests", "AIRS", 1101, 1));

		// Wall rows are counted before the removal, to show that it adds none.
		long walls = lab.getLocations().stream().filter(location -> location.getType().equals("WALLS")).count();
		server.console("as max labyrinth remove chests chest 0");
		// The removal turns both the block and its row back to air.
		eventually(() -> assertEquals(Material.AIR, block(1101, 64, 1)));
		assertTrue(lab.getChestLocations().isEmpty());
		eventually(() -> assertEquals(1, stored("chests", "AIRS", 1101, 1)));
		assertEquals(0, stored("chests", "CHEST", 1101, 1));
		assertEquals(walls, lab.getLocations().stream().filter(location -> location.getType().equals("WALLS")).count());
	}

	@Test
	void unknownNamesAndBadIndicesAnswerWithLists() throws Exception {
		// Unknown names answer with the list of mazes, from a player or from the console. An index
		// out of range or not a number answers with the list it indexes.
		server.create("ned", "lists", 1200, 0, "5 5 2 2");
		server.console("as ned labyrinth resolve nowhere 0");
		server.expect("^\\[ned\\] Mazes:$");
		server.console("as ned labyrinth start nowhere 0");
		server.expect("^\\[ned\\] Mazes:$");
		server.console("labyrinth remove nowhere");
		server.expect("^Mazes:$");
		server.console("labyrinth resolve lists 9");
		server.expect("^Start points:$");
		server.console("as ned labyrinth start lists x");
		server.expect("^\\[ned\\] Start points:$");
		server.console("as ned labyrinth remove lists start x");
		server.expect("^\\[ned\\] Start points:$");
		server.console("as ned labyrinth remove lists chest 9");
		server.expect("^\\[ned\\] Chests:$");
	}
}
