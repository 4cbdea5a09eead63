// Stand-in for the Bukkit API: colour codes only.
package org.bukkit;

public final class ChatColor {
	private ChatColor() {}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fA-Fk-oK-OrR])", "\u00a7");
	}
}
