/*
 * Starts the Labyrinth plug-in once on a StandIn server that every test in the class shares. Each
 * test types console lines, some of them as a joined player, and checks the text that comes back.
 * The checks cover files the plug-in writes, help lines, replies to players and blocks in the
 * world. The server is built before all tests and stopped after them, and the tests that join a
 * player each use a different name.
 */
package io.dravivio.Labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plug-in started on the stand-in server, with the config.yml it writes itself.
 */
class StartTest {

	static StandIn server;

	@BeforeAll
	static void start() throws Exception {
		server = new StandIn();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void startWritesConfigAndOpensDatabase() {
		assertTrue(new File(server.folder, "plugins/Labyrinth/config.yml").isFile());
		assertTrue(new File(server.folder, "plugins/Labyrinth/labyrinth.mv.db").isFile());
	}

	@Test
	void helpShowsVersionEveryLineAndFooter() throws Exception {
		server.console("labyrinth help");
		server.expect("^Labyrinth ● Version 1\\.0 ");
		List<String> help = server.until("^Labyrinth$");
		// The help lines collected up to the bare "Labyrinth" footer must number exactly 14, so
		// adding or dropping a help line means changing this count.
		assertEquals(14, help.size());
		assertTrue(help.contains("/labyrinth create <name> <x> <y> <height> <wallSpace> - build a maze where you stand"));
		assertTrue(help.contains("/labyrinth set chest <name> - put a chest where you stand"));
	}

	@Test
	void playerHelpShowsOnlyPermittedLines() throws Exception {
		server.console("join carol 0 64 0");
		// Players join as operators, and an operator holds every permission, so carol must lose
		// operator rights before her help shows only what a plain player may run.
		server.console("deop carol");
		server.console("as carol labyrinth");
		server.expect("^\\[carol\\] Labyrinth ● Version 1\\.0 ");
		List<String> help = server.until("^\\[carol\\] Labyrinth$");
		assertFalse(help.stream().anyMatch(line -> line.contains("/labyrinth")));
	}

	@Test
	void newMazeRefusesStartsAndChestsUntilStored() throws Exception {
		server.console("join ned 0 64 0");
		// Creation is repeated until the reply says the maze can be solved; group 1 of the match
		// holds either "can" or "cannot".
		do {
			server.console("as ned labyrinth create fresh 5 5 2 2");
		} while (server.expect("^\\[ned\\] The maze (can|cannot) be solved\\.").group(1).equals("cannot"));
		// The plate at 0 64 1 is checked through eventually, since the blocks are set apart from
		// the reply line.
		StandIn.eventually(() -> assertEquals(Material.LIGHT_WEIGHTED_PRESSURE_PLATE, StandIn.block(0, 64, 1)));
		// Joining under a name already used replaces that player, so ned now stands at 1 64 1.
		server.console("join ned 1 64 1");
		server.console("as ned labyrinth set start fresh");
		server.expect("^\\[ned\\] Wait until the maze is saved to add a start point\\.$");
		server.console("as ned labyrinth set chest fresh");
		server.expect("^\\[ned\\] Wait until the maze is saved to add a chest\\.$");
	}

	@Test
	void listAndConsoleCreate() throws Exception {
		server.console("labyrinth list");
		server.expect("^Mazes:$");
		server.console("labyrinth create a 9 9 3 2");
		// The console is no player, so it cannot build a maze at its position.
		server.expect("^Only a player can do that\\.$");
	}
}
