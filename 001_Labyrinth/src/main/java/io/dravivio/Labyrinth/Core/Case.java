/*
 * Holds one cell of the maze grid: its role flags (start, end, wall, border, chest), its grid
 * indexes and the label number that generation uses to tell which cells are already joined. Cases
 * are filled through the five-argument constructor or field by field through the setters.
 */
package io.dravivio.Labyrinth.Core;

public class Case {

	private boolean starter;
	private boolean ender;
	/**
	 * Label set during generation; cases sharing a number are connected. Cases never given one,
	 * such as walls and doors, keep 0.
	 */
	private int number;
	private boolean wall;
	private boolean border;
	private boolean chest;

	private int x;
	private int y;

	private int id;
	private String nomeLabirinto;

	public Case() {
		super();
	}

	/**
	 * x and y are the first and second grid indexes; number, border, chest, id and name keep their
	 * defaults.
	 */
	public Case(boolean starter, boolean ender, boolean wall,int x, int y) {
		super();
		this.starter = starter;
		this.ender = ender;
		this.wall = wall;
		this.x = x;
		this.y = y;
	}

	public boolean isBorder() {
		return border;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public boolean isWall() {
		return wall;
	}

	public void setWall(boolean wall) {
		this.wall = wall;
	}

	public boolean isStarter() {
		return starter;
	}

	public void setNumber(int n) {
		this.number = n;
	}

	public int getNumber() {
		return number;
	}

	public void setStarter(boolean starter) {
		this.starter = starter;
	}

	public boolean isEnder() {
		return ender;
	}

	public void setEnder(boolean ender) {
		this.ender = ender;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNomeLabirinto() {
		return nomeLabirinto;
	}

	public void setNomeLabirinto(String nomeLabirinto) {
		this.nomeLabirinto = nomeLabirinto;
	}

	public boolean isChest() {
		return chest;
	}

	public void setChest(boolean chest) {
		this.chest = chest;
	}

	@Override
	public String toString() {
		return "Case [starter=" + starter + ", ender=" + ender + ", number=" + number + ", wall=" + wall + ", border="
				+ border + ", x=" + x + ", y=" + y + ", id=" + id + ", nomeLabirinto=" + nomeLabirinto + "]";
	}

}
