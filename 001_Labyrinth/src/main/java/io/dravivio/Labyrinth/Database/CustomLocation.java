package io.dravivio.Labyrinth.Database;

import org.bukkit.Location;

/**
 * One row of the Locations table: a block of a labyrinth, kept as the world's name and whole
 * coordinates, with its type (WALLS, AIRS, GROUNDS, CHEST or CHESTS).
 */
public class CustomLocation {

	private int id;
	private String world;
	private int x;
	private int y;
	private int z;
	private String nomeLabirinto;
	private String type;

	public CustomLocation() {

	}

	/**
	 * @param location "world:x:y:z", with whole ("world:10:64:5") or decimal ("world:10.0:64.0:5.0")
	 *                 coordinates
	 */
	public CustomLocation(int id, String location, String nomeLabirinto, String type) {
		String[] locs = location.split(":");
		this.id = id;
		this.world = locs[0];
		this.x = (int) Double.parseDouble(locs[1]);
		this.y = (int) Double.parseDouble(locs[2]);
		this.z = (int) Double.parseDouble(locs[3]);
		this.nomeLabirinto = nomeLabirinto;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWorld() {
		return world;
	}

	public void setWorld(String world) {
		this.world = world;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public String getNomeLabirinto() {
		return nomeLabirinto;
	}

	public void setNomeLabirinto(String nomeLabirinto) {
		this.nomeLabirinto = nomeLabirinto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A Location is equal when it is in the same world on the same block.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Location loc) {
			return loc.getWorld().getName().equals(world) && loc.getBlockX() == x && loc.getBlockY() == y
					&& loc.getBlockZ() == z;
		}
		return super.equals(o);
	}

}
