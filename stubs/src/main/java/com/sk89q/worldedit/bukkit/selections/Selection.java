// Stands in for WorldEdit's Selection: the cuboid a player selected, between two corners in one world.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * WorldEdit's Selection is an interface; here it is one concrete cuboid class, built from two
 * corners given in any order.
 */
public class Selection {
	private final World world;
	private final Vector min;
	private final Vector max;

	public Selection(World world, Vector corner1, Vector corner2) {
		this.world = world;
		min = new Vector(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
		max = new Vector(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
	}

	public World getWorld() {
		return world;
	}

	public Location getMinimumPoint() {
		return new Location(world, min.getX(), min.getY(), min.getZ());
	}

	public Location getMaximumPoint() {
		return new Location(world, max.getX(), max.getY(), max.getZ());
	}

	public Vector getNativeMinimumPoint() {
		return min;
	}

	public Vector getNativeMaximumPoint() {
		return max;
	}

	/** Blocks along X. */
	public int getWidth() {
		return max.getBlockX() - min.getBlockX() + 1;
	}

	/** Blocks along Z. */
	public int getLength() {
		return max.getBlockZ() - min.getBlockZ() + 1;
	}

	/** The number of blocks. */
	public int getArea() {
		return getWidth() * (max.getBlockY() - min.getBlockY() + 1) * getLength();
	}
}
