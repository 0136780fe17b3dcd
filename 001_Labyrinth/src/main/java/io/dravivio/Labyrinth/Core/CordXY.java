package io.dravivio.Labyrinth.Core;

/**
 * A pair of grid indices of Labyrinth's cases array, first index then second.
 */
public class CordXY {

	private int x;
	private int y;

	public CordXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
