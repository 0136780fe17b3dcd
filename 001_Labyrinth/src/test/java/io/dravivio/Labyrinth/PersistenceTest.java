/*
 * Each test starts its own server in a fresh folder. restart stops it and starts a new one on the
 * same folder with Main.labyrinths emptied, so any maze seen afterwards was loaded from the
 * database. The first test compares a maze across a restart, works on it with commands, then
 * removes it and finds nothing after a second restart. The second test edits config.yml on disk
 * and then reloads.
 */
package io.dravivio.Labyrinth;

import static io.dravivio.Labyrinth.StandIn.block;
import static io.dravivio.Labyrinth.StandIn.eventually;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * Mazes kept in the database across a stop and a start, and config.yml read again on reload.
 */
class PersistenceTest {

	@Test
	void storedMazeIsBackAfterRestartAndCanBeChanged() throws Exception {
		StandIn server = StandIn.quick();
		Labyrinth before = server.create("ora", "kept", 0, 0, "5 9 2 2");
		server.console("join ora 1 64 1");
		server.console("as ora labyrinth set chest kept");
		// The backup writes every 20 ticks on its own schedule, so the test waits for the chest
		// row before restarting.
		eventually(() -> assertEquals(1, MazeCommandsTest.stored("kept", "CHEST", 1, 1)));

		server.restart();
		Labyrinth after = Main.labyrinths.get("kept");
		assertEquals(before.getNbX(), after.getNbX());
		assertEquals(before.getNbY(), after.getNbY());
		// Walls and starters must match cell by cell between the stored maze and the loaded one.
		for (int i = 0; i < before.getNbX(); i++) {
			for (int j = 0; j < before.getNbY(); j++) {
				assertEquals(before.getCases()[i][j].isWall(), after.getCases()[i][j].isWall());
				assertEquals(before.getCases()[i][j].isStarter(), after.getCases()[i][j].isStarter());
			}
		}
		// Loading builds new Location objects, so locations are compared through toString.
		assertEquals(before.getEndLocation().toString(), after.getEndLocation().toString());
		assertEquals(before.getStartLocations().toString(), after.getStartLocations().toString());

		server.console("labyrinth list");
		server.expect("^kept$");
		server.console("join ora 0 70 0");
		server.console("as ora labyrinth start kept 0");
		eventually(() -> assertEquals(before.getStartLocations().get(0).toString(), server.where("ora")));
		server.console("as ora labyrinth remove kept chest");
		server.expect("^\\[ora\\]  0:  World: world X: 1 Y: 64 Z: 1$");
		server.console("as ora labyrinth remove kept chest 0");
		eventually(() -> assertEquals(1, MazeCommandsTest.stored("kept", "AIRS", 1, 1)));
		server.console("labyrinth resolve kept 0");
		server.expect("^The maze can be solved\\.$");
		server.console("join ora 1 64 1");
		server.console("as ora labyrinth set chest kept");
		eventually(() -> assertEquals(Material.CHEST, block(1, 64, 1)));
		server.console("labyrinth remove kept");
		server.expect("^Maze removed\\.$");
		eventually(() -> assertEquals(Material.AIR, block(1, 64, 1)));

		server.restart();
		// The removed maze left no rows to load.
		assertTrue(Main.labyrinths.isEmpty());
		server.stop();
	}

	@Test
	void reloadUsesEditedConfigAndKeepsMazes() throws Exception {
		StandIn server = StandIn.quick();
		server.create("pia", "stays", 0, 0, "5 5 2 2");
		Path config = server.folder.toPath().resolve("plugins/Labyrinth/config.yml");
		// The list heading is edited in the file on disk. After reload, the list shows the new
		// heading together with the maze made before the edit.
		Files.writeString(config, Files.readString(config).replace("&6Mazes:", "&6Labyrinths here:"));
		server.console("labyrinth reload");
		server.expect("^Reloading\\.\\.\\.$");
		server.expect("^Reloaded!$");
		server.console("labyrinth list");
		server.expect("^Labyrinths here:$");
		server.expect("^stays$");
		server.stop();
	}
}
