// Stands in for Bukkit's ChatColor: the colours the plugins use, each printing as its '§' code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), AQUA('b'), RED('c'), GOLD('6'), BLUE('9');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/**
	 * Takes the colour codes out of a message, as a console shows it.
	 */
	public static String stripColor(String message) {
		return message.replaceAll("\u00a7.", "");
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
