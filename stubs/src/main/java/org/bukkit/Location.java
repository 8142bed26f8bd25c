// Stands in for Bukkit's Location: a point in a world.
package org.bukkit;

/**
 * Unlike Bukkit's Location, this one has no yaw or pitch, only y can be set, and equals compares
 * identity.
 */
public class Location {
	private final World world;
	private double x;
	private double y;
	private double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	/**
	 * Throws between two worlds, as Bukkit does.
	 */
	public double distanceSquared(Location other) {
		if (other.world != world) {
			throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
		}
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
