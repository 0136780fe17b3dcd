/*
 * Keeps labyrinth data in an embedded H2 database reached through a HikariCP pool. The constructor
 * opens the pool, takes one connection into the static field connection, and creates the
 * Labirinto, Locations and Cases tables if they are missing. Every other method runs its SQL on
 * that one shared connection, so a constructed instance must exist first, and disconnect ends its
 * use. Rows in the three tables are tied together only by the NomeLabirinto string. Reads and
 * inserts run on the caller's thread; updates and deletes run on new threads, and only the deletes
 * by name wait for theirs.
 */
package io.dravivio.Labyrinth.Database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import io.dravivio.Labyrinth.Core.Case;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class H2Database {

	/**
	 * The single connection every query in this class uses. The constructor sets it and disconnect
	 * closes it and sets it back to null.
	 */
	public static Connection connection = null;	
	private static HikariConfig config = new HikariConfig();
	/**
	 * Pool built by createConnection; getConnection and disconnect both dereference it, so they
	 * need createConnection to have run first.
	 */
	private static HikariDataSource ds = null;

	/**
	 * Points at the most recently constructed object and is cleared by disconnect.
	 */
	public static H2Database instance = null;

	/**
	 * Si connette al database e crea le tabelle se non esistono
	 * @param AbsolutePath
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public H2Database(String AbsolutePath) throws SQLException, ClassNotFoundException {
		// Set before the tables are created, so instance already refers to this object even if one
		// of the CREATE statements below throws.
		instance = this;
		createConnection(AbsolutePath);
		connection = getConnection();
		PreparedStatement preparedStatement;
		// NomeLabirinto is the primary key, so a second labyrinth with the same name is rejected
		// by the database. LarghezzaY is the only numeric column that allows NULL, and getInt
		// reads NULL back as 0.
		preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Labirinto (`NomeLabirinto` VARCHAR(128) NOT NULL PRIMARY KEY,"
				+ "`LunghezzaX` INT(10) NOT NULL, `LarghezzaY` INT(10), `Porte` INT(10) NOT NULL, `WallSpace` INT(4) NOT NULL, "
				+ "`Altezza` INT(4) NOT NULL, `StartLocation` VARCHAR(160) NOT NULL, `EndLocation` VARCHAR(160) NOT NULL, "
				+ "`ConstructLocation` VARCHAR(160) NOT NULL);");
		preparedStatement.executeUpdate();
		preparedStatement.close();
		// The auto-increment ID lets one labyrinth own many location rows and is what
		// deleteLocation matches on.
		preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Locations (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY,"
				+ "`Location` VARCHAR(128) NOT NULL, `NomeLabirinto` VARCHAR(128) NOT NULL, `Type` VARCHAR(128) NOT NULL);");
		preparedStatement.executeUpdate();
		preparedStatement.close();
		// Each row stores one Case's flags, Number and X/Y, linked to its labyrinth by name; the
		// ID is generated here and read back by getCasesWithName.
		preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Cases (`ID` INT(128) NOT NULL AUTO_INCREMENT PRIMARY KEY,"
				+ "`Starter` BOOLEAN NOT NULL, `Ender` BOOLEAN NOT NULL, `Wall` BOOLEAN NOT NULL, `Number` INT(128) NOT NULL, "
				+ "`Border` BOOLEAN NOT NULL, `X` INT(128) NOT NULL, `Y` INT(128) NOT NULL, `NomeLabirinto` VARCHAR(128) NOT NULL);");
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}
	
	/**
	 * Si connette al database
	 * @param AbsolutePath
	 */
	public void createConnection(String AbsolutePath) {	
		config = new HikariConfig();	
		// The plugin jar bundles H2 relocated under com.heroxplugins.external.Labyrinth, and the
		// relocation rewrites this driver class name to match.
		config.setDriverClassName("org.h2.Driver");
		// Opens a file database named labyrinth inside the given folder, in H2's MySQL
		// compatibility mode to match the MySQL-style table definitions. For example, the folder
		// /srv/lab on Unix gives jdbc:h2:/srv/lab/labyrinth;mode=MySQL;.
		config.setJdbcUrl("jdbc:h2:"+ AbsolutePath +File.separator+"labyrinth;" + "mode=MySQL;");
		ds = new HikariDataSource(config);
	}

	/**
	 * Getter della connessione al database
	 * @return
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException {
		// Each call borrows another connection from the pool; within this class it is called only
		// once, by the constructor.
		return ds.getConnection();
	}

	/**
	 * Disconnettiti dal database
	 */
	public static void disconnect() {
		try {
			// The shared connection is closed before the pool itself, so it goes back to the pool
			// first.
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// After these lines getConnection cannot work until a new H2Database is constructed.
		ds.close();
		instance = null;
		connection = null;
		ds = null;
	}
	

	/**
	 * Starts a delete by name and waits for it, so that rows the caller writes next under the same
	 * name are not deleted with the old ones.
	 */
	private static void startAndWait(Thread thread) {
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rimuove e reinserisce la location di un labirinto
	 * @param loc
	 */
	public void setChestLocation(CustomLocation loc) {
		// The old row goes and the new one comes in with a fresh ID. For example, loc with ID 7:
		// deleteLocation captures 7 and deletes it on its own thread, while insertLocation adds a
		// row with the next generated ID, say 8, and stores it in loc.
		deleteLocation(loc);
		insertLocation(loc);
	}

	/**
	 * Aggiorna la location di partenza del labirinto
	 * @param NomeLabirinto
	 * @param startLocation
	 */
	public void setStartLocation(String NomeLabirinto, String startLocation) {
		// The update runs on a new thread that is not joined, so the method returns before the row
		// has changed, and an immediate read may still show the old start location.
		Thread thread = new Thread(() -> {
			try {
				PreparedStatement preparedStatement = connection
						.prepareStatement("UPDATE Labirinto SET StartLocation = ? WHERE NomeLabirinto = ?;");
				// String.valueOf turns a null argument into the text "null", so the NOT NULL
				// column receives that text instead of SQL NULL.
				preparedStatement.setString(1, String.valueOf(startLocation));
				preparedStatement.setString(2, NomeLabirinto);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		thread.start();		
	}

	/**
	 * Ritorna tutti i labirinti
	 * @return Labirinto
	 */
	public ArrayList<Labirinto> getAllLabirinti() {
		ArrayList<Labirinto> labirinti = new ArrayList<>();
		ResultSet resultSet = null;
		try {
			PreparedStatement preparedStatement = connection
					.prepareStatement("SELECT * FROM Labirinto");
			resultSet = preparedStatement.executeQuery();
			// Each row is copied column by column into a new Labirinto; an empty table gives an
			// empty list, and an SQLException midway returns only the rows read so far.
			while (resultSet.next()) {
				Labirinto lab = new Labirinto();
				lab.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
				lab.setLunghezzaX(resultSet.getInt("LunghezzaX"));
				lab.setLarghezzaY(resultSet.getInt("LarghezzaY"));
				lab.setPorte(resultSet.getInt("Porte"));
				lab.setWallSpace(resultSet.getInt("WallSpace"));
				lab.setAltezza(resultSet.getInt("Altezza"));
				lab.setStartLocation(resultSet.getString("StartLocation"));
				lab.setEndLocation(resultSet.getString("EndLocation"));
				lab.setConstructLocation(resultSet.getString("ConstructLocation"));
				labirinti.add(lab);
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return labirinti;
	}

	/**
	 * Ritorna i labirinti con il nome dato
	 * @param NomeLabirinto
	 * @return Labirinto
	 */
	public ArrayList<Labirinto> getLabirintoWithName(String NomeLabirinto) {
		// NomeLabirinto is the primary key, so the list holds zero or one labyrinth.
		ArrayList<Labirinto> labirinti = new ArrayList<>();
		ResultSet resultSet = null;
		try {
			PreparedStatement preparedStatement = connection
					.prepareStatement("SELECT * FROM Labirinto WHERE NomeLabirinto=?");
			preparedStatement.setString(1, NomeLabirinto);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				Labirinto lab = new Labirinto();
				lab.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
				lab.setLunghezzaX(resultSet.getInt("LunghezzaX"));
				lab.setLarghezzaY(resultSet.getInt("LarghezzaY"));
				lab.setPorte(resultSet.getInt("Porte"));
				lab.setWallSpace(resultSet.getInt("WallSpace"));
				lab.setAltezza(resultSet.getInt("Altezza"));
				lab.setStartLocation(resultSet.getString("StartLocation"));
				lab.setEndLocation(resultSet.getString("EndLocation"));
				lab.setConstructLocation(resultSet.getString("ConstructLocation"));
				labirinti.add(lab);				
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}  
		return labirinti;
	}

	/**
	 * Cancella un labirinto dato il nome
	 * @param NomeLabirinto
	 */
	public void deleteLabirintoWithName(String NomeLabirinto) {
		// Runs on a thread but is joined through startAndWait, so the row is gone when the method
		// returns.
		Thread thread = new Thread(() -> {
			try {
				PreparedStatement preparedStatement = connection
						.prepareStatement("DELETE FROM Labirinto WHERE `NomeLabirinto`=?");
				preparedStatement.setString(1, NomeLabirinto);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		startAndWait(thread);
	}

	/**
	 * Inserisce un labirinto nel db
	 * @param lab
	 */
	public void insertLabirinto(Labirinto lab) {
		try {
			PreparedStatement preparedStatement = connection
					.prepareStatement("INSERT INTO Labirinto (NomeLabirinto,LunghezzaX,LarghezzaY,Porte,WallSpace,Altezza,"
							+ "StartLocation,EndLocation,ConstructLocation) VALUES (?,?,?,?,?,?,?,?,?)");
			// Any null String field is stored as the text "null" through String.valueOf, just as
			// in setStartLocation.
			preparedStatement.setString(1, String.valueOf(lab.getNomeLabirinto()));
			preparedStatement.setInt(2, lab.getLunghezzaX());
			preparedStatement.setInt(3, lab.getLarghezzaY());
			preparedStatement.setInt(4, lab.getPorte());
			preparedStatement.setInt(5, lab.getWallSpace());
			preparedStatement.setInt(6, lab.getAltezza());
			preparedStatement.setString(7, String.valueOf(lab.getStartLocation()));
			preparedStatement.setString(8, String.valueOf(lab.getEndLocation()));
			preparedStatement.setString(9, String.valueOf(lab.getConstructLocation()));
			int affectedRows = preparedStatement.executeUpdate();
			// This exception is caught by the catch below and only printed, so the caller gets no
			// signal that the insert failed.
			if (affectedRows == 0) {
				throw new SQLException("Insert failed, no rows affected.");
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ritorna tutte le Locazioni di un labirinto
	 * @param nomeLabirinto
	 * @return
	 */
	public ArrayList<CustomLocation> getAllLocazioniWithLabyrinthName(String nomeLabirinto)  {
		ArrayList<CustomLocation> airs = new ArrayList<>();
		ResultSet resultSet = null;
		try {
			PreparedStatement preparedStatement = connection
					.prepareStatement("SELECT * FROM Locations WHERE NomeLabirinto=?");
			preparedStatement.setString(1, nomeLabirinto);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				CustomLocation loc = new CustomLocation();
				loc.setId(resultSet.getInt("ID"));
				String location = resultSet.getString("Location");
				// formato: mondo:x:y:z
				String[] locs = location.split(":");
				loc.setWorld(locs[0]);
				loc.setX(Integer.parseInt(locs[1]));
				loc.setY(Integer.parseInt(locs[2]));
				loc.setZ(Integer.parseInt(locs[3]));
				loc.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
				loc.setType(resultSet.getString("Type"));
				airs.add(loc);
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return airs;
	}

	/**
	 * Cancella tutte le locazioni di un labirinto dal database
	 * @param NomeLabirinto
	 */
	public void deleteLocationWithLabyrinthName(String NomeLabirinto) {
		Thread thread = new Thread(() -> {
			try {
				PreparedStatement preparedStatement = connection
						.prepareStatement("DELETE FROM Locations WHERE `NomeLabirinto`=?");
				preparedStatement.setString(1, NomeLabirinto);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		startAndWait(thread);
	}

	/**
	 * Inserisce una location nel database
	 * @param loc
	 */
	public void insertLocation(CustomLocation loc) {
		try {
			// Builds the world:x:y:z text that getAllLocazioniWithLabyrinthName splits back apart.
			String location = loc.getWorld()+ ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ();
			PreparedStatement preparedStatement = connection
					.prepareStatement("INSERT INTO Locations (Location,NomeLabirinto,Type) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setString(1, location);
			preparedStatement.setString(2, String.valueOf(loc.getNomeLabirinto()));
			preparedStatement.setString(3, String.valueOf(loc.getType()));
			int affectedRows = preparedStatement.executeUpdate();
			if (affectedRows == 0) {
				throw new SQLException("Insert failed, no rows affected.");
			}
			// loc now stands for the new row, so deleteLocation(loc) finds it.
			ResultSet keys = preparedStatement.getGeneratedKeys();
			keys.next();
			loc.setId(keys.getInt(1));
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancella una locazione dal database
	 * @param loc
	 */
	public void deleteLocation(CustomLocation loc) {
		// Read now: setChestLocation gives loc the ID of its new row right after this call.
		int id = loc.getId();
		// This thread is not joined, so the method can return before the row is deleted.
		Thread thread = new Thread(() -> {
			try {
				PreparedStatement preparedStatement = connection
						.prepareStatement("DELETE FROM Locations WHERE `ID`=?");
				preparedStatement.setInt(1, id);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		thread.start();
	}

	/**
	 * Ritorna la lista delle cases di un labirinto
	 * @return Case
	 */
	public ArrayList<Case> getCasesWithName(String NomeLabirinto)  {
		ArrayList<Case> cases = new ArrayList<>();
		ResultSet resultSet = null;
		try {
			PreparedStatement preparedStatement = connection
					.prepareStatement("SELECT * FROM Cases WHERE NomeLabirinto=?");
			preparedStatement.setString(1, NomeLabirinto);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				Case aCase = new Case();
				// Unlike insertCase, reading a Case fills in its database ID.
				aCase.setId(resultSet.getInt("ID"));
				aCase.setStarter(resultSet.getBoolean("Starter"));
				aCase.setEnder(resultSet.getBoolean("Ender"));
				aCase.setWall(resultSet.getBoolean("Wall"));
				aCase.setNumber(resultSet.getInt("Number"));
				aCase.setBorder(resultSet.getBoolean("Border"));
				aCase.setX(resultSet.getInt("X"));
				aCase.setY(resultSet.getInt("Y"));
				aCase.setNomeLabirinto(resultSet.getString("NomeLabirinto"));
				cases.add(aCase);
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cases;
	}

	/**
	 * Cancella le cases relative al labirinto
	 * @param NomeLabirinto
	 */
	public void deleteCasesWithName(String NomeLabirinto) {
		// Joined through startAndWait, so the Cases inserted afterwards under the same name
		// survive.
		Thread thread = new Thread(() -> {
			try {
				PreparedStatement preparedStatement = connection
						.prepareStatement("DELETE FROM Cases WHERE `NomeLabirinto`=?");
				preparedStatement.setString(1, NomeLabirinto);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		startAndWait(thread);
	}

	/**
	 * Inserisce una casella nel db
	 * @param aCase
	 */
	public void insertCase(Case aCase) {
		try {
			// The generated ID is not read back here, so aCase keeps whatever ID it already had.
			PreparedStatement preparedStatement = connection
					.prepareStatement("INSERT INTO Cases (Starter,Ender,Wall,Number,Border,X,Y,NomeLabirinto) VALUES (?,?,?,?,?,?,?,?)");
			preparedStatement.setBoolean(1, aCase.isStarter());
			preparedStatement.setBoolean(2, aCase.isEnder());
			preparedStatement.setBoolean(3, aCase.isWall());
			preparedStatement.setInt(4, aCase.getNumber());
			preparedStatement.setBoolean(5, aCase.isBorder());
			preparedStatement.setInt(6, aCase.getX());
			preparedStatement.setInt(7, aCase.getY());
			// A null name is stored as the text "null", which then only matches a lookup for that
			// exact text.
			preparedStatement.setString(8, String.valueOf(aCase.getNomeLabirinto()));
			int affectedRows = preparedStatement.executeUpdate();
			if (affectedRows == 0) {
				throw new SQLException("Insert failed, no rows affected.");
			}
			preparedStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
