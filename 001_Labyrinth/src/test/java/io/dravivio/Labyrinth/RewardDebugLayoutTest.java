/*
 * Each test starts its own server, with config.yml lines swapped in through quick. The reward test
 * steps on blocks and counts the printed command lines. The debug test compares a server with
 * Debug Commands on against one with it off. The layout test reads the grid print line by line.
 */
package io.dravivio.Labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/**
 * The reward on a maze's end block, the debug timing and the layout print, each with its own
 * config.yml.
 */
class RewardDebugLayoutTest {

	/**
	 * Counts every line printed so far, regardless of the expect read position, under the lock the
	 * output writer uses.
	 */
	static long count(StandIn server, String line) {
		synchronized (server.lines) {
			return server.lines.stream().filter(line::equals).count();
		}
	}

	@Test
	void endBlockRunsEveryRewardOnceAndOtherBlocksNone() throws Exception {
		StandIn server = StandIn.quick();
		server.create("pam", "prize", 0, 0, "5 5 2 2");
		// The corner wall and the inner cell [1][1] give nothing. Block (0, 64, 1) is the end, and
		// its reward commands print in order.
		server.console("step pam 0 64 0");
		server.console("step pam 1 64 1");
		server.console("step pam 0 64 1");
		server.expect("^> give pam diamond 1$");
		server.expect("^> say pam solved the labyrinth!$");
		// The same block in another world is no end.
		World other = new World("other");
		other.setType(0, 64, 1, Material.LIGHT_WEIGHTED_PRESSURE_PLATE);
		Bukkit.getServer().getPluginManager().callEvent(new PlayerInteractEvent(new Player("pam", new Location(other, 0, 64, 1)), Action.PHYSICAL, other.getBlockAt(0, 64, 1)));
		Thread.sleep(500);
		assertEquals(1, count(server, "> give pam diamond 1"));
		assertEquals(1, count(server, "> say pam solved the labyrinth!"));
		server.stop();
	}

	@Test
	void debugCommandsPrintsExecutionTimeOnlyWhenOn() throws Exception {
		StandIn on = StandIn.quick("Commands: false", "Commands: true");
		on.console("labyrinth list");
		on.expect("^Mazes:$");
		on.expect("^\\[Labyrinth Debug\\] Commands$");
		on.expect("^Commands execution time= \\d+$");
		on.stop();

		StandIn off = StandIn.quick();
		off.console("labyrinth list");
		// From the console, create is refused, and no line in the whole output may hold a timing.
		off.console("labyrinth create a 9 9 3 2");
		off.expect("^Only a player can do that\\.$");
		Thread.sleep(200);
		synchronized (off.lines) {
			assertTrue(off.lines.stream().noneMatch(line -> line.contains("execution time")));
		}
		off.stop();
	}

	@Test
	void showDimensionPrintsTheGrid() throws Exception {
		StandIn server = StandIn.quick("ShowDimensionInConsole: false", "ShowDimensionInConsole: true");
		server.console("join rex 0 64 0");
		server.console("as rex labyrinth create grid 5 5 2 2");
		server.expect("^S=start, E=end, #=wall, Space=void$");
		// The top border shows the end in its second column. Then come five rows of five inner
		// cells, with a single S among them.
		server.expect("^#E#####$");
		String inside = "";
		for (int row = 0; row < 5; row++) {
			inside += server.expect("^#([ #S]{5})#$").group(1);
		}
		server.expect("^#######$");
		assertEquals(1, inside.chars().filter(c -> c == 'S').count());
		server.stop();
	}
}
