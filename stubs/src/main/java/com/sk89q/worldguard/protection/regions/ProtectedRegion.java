// Stands in for WorldGuard's ProtectedRegion: a named region between two corners, its owners and parent.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.domains.DefaultDomain;

/**
 * Unlike WorldGuard's region, this one has no members, flags or priority, and no isOwner that
 * walks up the parents.
 */
public abstract class ProtectedRegion {
	private final String id;
	private final BlockVector min;
	private final BlockVector max;
	private DefaultDomain owners = new DefaultDomain();
	private ProtectedRegion parent;

	protected ProtectedRegion(String id, BlockVector corner1, BlockVector corner2) {
		this.id = id;
		min = new BlockVector(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
		max = new BlockVector(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
	}

	public String getId() {
		return id;
	}

	public BlockVector getMinimumPoint() {
		return min;
	}

	public BlockVector getMaximumPoint() {
		return max;
	}

	/** The number of blocks. */
	public int volume() {
		return (max.getBlockX() - min.getBlockX() + 1) * (max.getBlockY() - min.getBlockY() + 1) * (max.getBlockZ() - min.getBlockZ() + 1);
	}

	public DefaultDomain getOwners() {
		return owners;
	}

	public void setOwners(DefaultDomain owners) {
		this.owners = owners;
	}

	public ProtectedRegion getParent() {
		return parent;
	}

	/**
	 * Refuses a parent that would make this region its own ancestor.
	 */
	public void setParent(ProtectedRegion parent) throws CircularInheritanceException {
		for (ProtectedRegion up = parent; up != null; up = up.parent) {
			if (up == this) {
				throw new CircularInheritanceException();
			}
		}
		this.parent = parent;
	}

	public boolean contains(Vector point) {
		return point.getBlockX() >= min.getBlockX() && point.getBlockX() <= max.getBlockX()
				&& point.getBlockY() >= min.getBlockY() && point.getBlockY() <= max.getBlockY()
				&& point.getBlockZ() >= min.getBlockZ() && point.getBlockZ() <= max.getBlockZ();
	}

	public boolean intersects(ProtectedRegion other) {
		return other.min.getX() <= max.getX() && other.max.getX() >= min.getX()
				&& other.min.getY() <= max.getY() && other.max.getY() >= min.getY()
				&& other.min.getZ() <= max.getZ() && other.max.getZ() >= min.getZ();
	}

	public static class CircularInheritanceException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
