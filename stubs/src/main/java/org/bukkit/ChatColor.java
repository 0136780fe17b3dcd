// Stand-in for Bukkit's ChatColor: the colours the Labyrinth plug-in names, and the & code
// translation.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), WHITE('f');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Each altColorChar followed by a colour or format code becomes that colour or format.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * The text without colour and format codes, as a console without colours shows it.
     */
    public static String stripColor(String text) {
        return text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}
