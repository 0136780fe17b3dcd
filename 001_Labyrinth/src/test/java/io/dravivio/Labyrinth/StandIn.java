package io.dravivio.Labyrinth;

import static org.junit.jupiter.api.Assertions.fail;

import io.dravivio.Labyrinth.Core.Labyrinth;
import io.dravivio.Labyrinth.Core.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;

/**
 * The plug-in, as built in target/classes, enabled on the stand-in server in a folder of its own;
 * console lines go in and the server's output lines are read back.
 */
class StandIn {

	final File folder;
	final List<String> lines = new ArrayList<>();
	private Server server;
	private int read;

	/**
	 * @param settings pairs of a config.yml line and its replacement, written before the start; none
	 *                 lets the plug-in write its own config.yml
	 */
	StandIn(String... settings) throws Exception {
		folder = Files.createTempDirectory("labyrinth").toFile();
		if (settings.length > 0) {
			String config = Files.readString(new File("target/classes/config.yml").toPath());
			for (int i = 0; i < settings.length; i += 2) {
				config = config.replace(settings[i], settings[i + 1]);
			}
			new File(folder, "plugins/Labyrinth").mkdirs();
			Files.writeString(new File(folder, "plugins/Labyrinth/config.yml").toPath(), config);
		}
		start();
	}

	/**
	 * Small mazes built at once and stored by the backup every second.
	 */
	static StandIn quick(String... settings) throws Exception {
		String[] all = new String[settings.length + 4];
		all[0] = "VelocityPlace: 10";
		all[1] = "VelocityPlace: 0";
		all[2] = "BackupInterval: 1200";
		all[3] = "BackupInterval: 20";
		System.arraycopy(settings, 0, all, 4, settings.length);
		return new StandIn(all);
	}

	void start() throws Exception {
		// A new server process starts with no mazes in memory.
		Main.labyrinths.clear();
		server = new Server(new File(folder, "plugins"), new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				if (b != '\n') {
					line.write(b);
					return;
				}
				synchronized (lines) {
					lines.add(line.toString(StandardCharsets.UTF_8));
					lines.notifyAll();
				}
				line.reset();
			}
		}, true, StandardCharsets.UTF_8));
		server.loadPlugin(new File("target/classes"));
	}

	void stop() throws InterruptedException {
		server.console("stop");
		server.awaitStop();
	}

	void restart() throws Exception {
		stop();
		start();
	}

	void console(String line) {
		server.console(line);
	}

	/**
	 * Waits for the next output line that matches, and reads on from there.
	 */
	Matcher expect(String regex) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		long end = System.currentTimeMillis() + 20000;
		synchronized (lines) {
			while (true) {
				for (; read < lines.size(); read++) {
					Matcher matcher = pattern.matcher(lines.get(read));
					if (matcher.find()) {
						read++;
						return matcher;
					}
				}
				long wait = end - System.currentTimeMillis();
				if (wait <= 0) {
					fail("no line matching " + regex + " in:\n" + String.join("\n", lines.subList(Math.max(0, lines.size() - 80), lines.size())));
				}
				lines.wait(wait);
			}
		}
	}

	/**
	 * The lines printed from now on until the next line that matches, which is not included.
	 */
	List<String> until(String regex) throws InterruptedException {
		int from;
		synchronized (lines) {
			from = read;
		}
		expect(regex);
		synchronized (lines) {
			return new ArrayList<>(lines.subList(from, read - 1));
		}
	}

	/**
	 * Runs after the tasks queued on the main thread so far.
	 */
	void sync() throws InterruptedException {
		console("block 0 -100 0");
		expect("^Block 0 -100 0: ");
	}

	String where(String player) throws InterruptedException {
		console("where " + player);
		return expect("^" + player + " is at (.*)$").group(1);
	}

	interface Check {
		void run() throws Exception;
	}

	/**
	 * Runs the check until it passes, for what the plug-in does on its own threads.
	 */
	static void eventually(Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	static Material block(int x, int y, int z) {
		return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
	}

	/**
	 * A player joins at x, 64, z and creates the maze, again while it answers NotSolve or starts
	 * next to the end (the cell the tests set starts and chests on); then waits until the maze is
	 * built and stored.
	 */
	Labyrinth create(String player, String name, int x, int z, String size) throws Exception {
		for (int tries = 0; tries < 50; tries++) {
			console("join " + player + " " + x + " 64 " + z);
			console("as " + player + " labyrinth create " + name + " " + size);
			if (expect("^\\[" + player + "\\] The maze (can|cannot) be solved\\.").group(1).equals("cannot")) {
				continue;
			}
			Labyrinth lab = Main.labyrinths.get(name);
			long end = System.currentTimeMillis() + 20000;
			while (lab.isSaving() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			sync();
			if (!lab.getCases()[1][1].isStarter()) {
				return lab;
			}
			console("labyrinth remove " + name);
			expect("^Maze removed\\.$");
		}
		return fail("no fitting maze in 50 tries");
	}
}
