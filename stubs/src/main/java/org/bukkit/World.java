// Stands in for Bukkit's World: a flat world whose ground is at the same height everywhere.
package org.bukkit;

public class World {
	public static final int GROUND = 64;
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getHighestBlockYAt(int x, int z) {
		return GROUND;
	}

	public int getHighestBlockYAt(Location location) {
		return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
	}
}
