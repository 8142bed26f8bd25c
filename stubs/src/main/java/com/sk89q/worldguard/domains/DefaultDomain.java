// Stands in for WorldGuard's DefaultDomain: a region's owners by name.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultDomain {
	private final Set<String> players = new LinkedHashSet<String>();

	public void addPlayer(String name) {
		players.add(name);
	}

	public Set<String> getPlayers() {
		return players;
	}

	/**
	 * Names match ignoring case.
	 */
	public boolean contains(String name) {
		for (String player : players) {
			if (player.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
