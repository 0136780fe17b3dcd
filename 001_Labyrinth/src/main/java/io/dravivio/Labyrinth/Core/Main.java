package io.dravivio.Labyrinth.Core;

import io.dravivio.Labyrinth.Commands.Commands;
import io.dravivio.Labyrinth.Database.CustomLocation;
import io.dravivio.Labyrinth.Database.H2Database;
import io.dravivio.Labyrinth.Database.Labirinto;
import io.dravivio.Labyrinth.Events.PlayerInteractEvent;
import io.dravivio.Labyrinth.Utils.Backup;
import io.dravivio.Labyrinth.Utils.ConfigGestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main instance;
	// Read and changed from the command, backup and listener tasks at once.
	public static Map<String, Labyrinth> labyrinths = new ConcurrentHashMap<>();

	private ConfigGestion configGestion;
	private Backup backup;

	@Override
	public void onEnable() {
		instance = this;
		saveDefaultConfig();
		try {
			new H2Database(getDataFolder().getAbsolutePath());
		} catch (SQLException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		setup();
		loadLabyrinths();
	}

	@Override
	public void onDisable() {
		backup.stop();
		H2Database.disconnect();
	}

	/**
	 * Builds, from config.yml as last read, the settings and the parts that read them when they are
	 * created: the command executor, the listener and the backup.
	 */
	public void setup() {
		configGestion = new ConfigGestion(getConfig());
		getCommand("labyrinth").setExecutor(new Commands());
		getServer().getPluginManager().registerEvents(new PlayerInteractEvent(), this);
		backup = new Backup();
		backup.start(getConfig().getInt("Configuration.BackupInterval"));
	}

	/**
	 * Puts every stored maze back into labyrinths, in the form Backup stored it.
	 */
	private void loadLabyrinths() {
		for (Labirinto lab : H2Database.instance.getAllLabirinti()) {
			String nome = lab.getNomeLabirinto();
			// Backup stored getNbX()-2 and getNbY()-2, and the constructor's first size becomes the
			// second grid index.
			Labyrinth labyrinth = new Labyrinth(lab.getLarghezzaY(), lab.getLunghezzaX(), lab.getWallSpace(),
					lab.getAltezza(), configGestion.getWallMaterial(), configGestion.getGroundMaterial(),
					toLocation(lab.getConstructLocation()), nome);
			for (Case aCase : H2Database.instance.getCasesWithName(nome)) {
				labyrinth.getCases()[aCase.getX()][aCase.getY()] = aCase;
			}
			labyrinth.setLocations(H2Database.instance.getAllLocazioniWithLabyrinthName(nome));
			ArrayList<Location> startLocations = new ArrayList<>();
			for (String startLocation : lab.getStartLocation().split("/")) {
				startLocations.add(toLocation(startLocation));
			}
			labyrinth.setStartLocations(startLocations);
			labyrinth.setEndLocation(toLocation(lab.getEndLocation()));
			labyrinth.setDoors(lab.getPorte());
			labyrinth.setSaving(false);
			labyrinths.put(nome, labyrinth);
		}
	}

	private static Location toLocation(String location) {
		CustomLocation loc = new CustomLocation(0, location, null, null);
		return new Location(Bukkit.getWorld(loc.getWorld()), loc.getX(), loc.getY(), loc.getZ());
	}

	public ConfigGestion getConfigGestion() {
		return configGestion;
	}

	public Backup getBackup() {
		return backup;
	}

}
