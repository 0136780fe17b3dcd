package io.dravivio.Labyrinth.Database;

/**
 * One row of the Labirinto table. The start, end and construct locations are kept as the stored
 * strings and never parsed here.
 */
public class Labirinto {

	private String nomeLabirinto;
	private String startLocation;
	private String endLocation;
	private String constructLocation;
	private int lunghezzaX;
	private int larghezzaY;
	private int porte;
	private int wallSpace;
	private int altezza;	
	
	/**
	 * Leaves the strings null and the sizes 0. insertLabirinto would store those strings as the
	 * text "null".
	 */
	public Labirinto() {

	}

	/**
	 * Inizializza un labirinto
	 * @param nome
	 * @param lunghezzaX
	 * @param larghezzaY
	 * @param porte
	 * @param wallspace
	 * @param altezza
	 * @param start
	 * @param end
	 * @param construct
	 */
	public Labirinto(String nome, int lunghezzaX, int larghezzaY, int porte, int wallspace, int altezza, String start, String end, String construct) {
		this.nomeLabirinto = nome;
		this.lunghezzaX = lunghezzaX;
		this.larghezzaY = larghezzaY;
		this.porte = porte;
		this.startLocation = start;
		this.endLocation = end;
		this.constructLocation = construct;
		this.wallSpace = wallspace;
		this.altezza = altezza;
	}

	/**
	 * @return the nome
	 */
	public String getNomeLabirinto() {
		return nomeLabirinto;
	}

	/**
	 * @param nome the nome to set
	 */
	public void setNomeLabirinto(String nome) {
		this.nomeLabirinto = nome;
	}

	/**
	 * @return the start
	 */
	public String getStartLocation() {
		return startLocation;
	}

	/**
	 * @param string the start to set
	 */
	public void setStartLocation(String string) {
		this.startLocation = string;
	}

	/**
	 * @return the end
	 */
	public String getEndLocation() {
		return endLocation;
	}

	/**
	 * @param string the end to set
	 */
	public void setEndLocation(String string) {
		this.endLocation = string;
	}
	
	/**
	 * @return the construct
	 */
	public String getConstructLocation() {
		return constructLocation;
	}

	/**
	 * @param string the construct to set
	 */
	public void setConstructLocation(String string) {
		this.constructLocation = string;
	}

	/**
	 * @return the lunghezzaX
	 */
	public int getLunghezzaX() {
		return lunghezzaX;
	}

	/**
	 * @param lunghezzaX the lunghezzaX to set
	 */
	public void setLunghezzaX(int lunghezzaX) {
		this.lunghezzaX = lunghezzaX;
	}

	/**
	 * @return the larghezzaY
	 */
	public int getLarghezzaY() {
		return larghezzaY;
	}

	/**
	 * @param larghezzaY the larghezzaY to set
	 */
	public void setLarghezzaY(int larghezzaY) {
		this.larghezzaY = larghezzaY;
	}

	/**
	 * @return the porte
	 */
	public int getPorte() {
		return porte;
	}

	/**
	 * @param porte the porte to set
	 */
	public void setPorte(int porte) {
		this.porte = porte;
	}

	/**
	 * @return the wallSpace
	 */
	public int getWallSpace() {
		return wallSpace;
	}

	/**
	 * @param wallSpace the wallSpace to set
	 */
	public void setWallSpace(int wallSpace) {
		this.wallSpace = wallSpace;
	}
	
	public int getAltezza() {
		return altezza;
	}

	public void setAltezza(int altezza) {
		this.altezza = altezza;
	}

	@Override
	public String toString() {
		return "Labirinto [nomeLabirinto=" + nomeLabirinto + ", startLocation=" + startLocation + ", endLocation="
				+ endLocation + ", constructLocation=" + constructLocation + ", lunghezzaX=" + lunghezzaX
				+ ", larghezzaY=" + larghezzaY + ", porte=" + porte + ", wallSpace=" + wallSpace + ", altezza="
				+ altezza + "]";
	}
	
	
	
}
