// Stands in for WorldEdit's Vector: an immutable point or offset.
package com.sk89q.worldedit;

/**
 * Unlike WorldEdit's Vector, equals and hashCode are not overridden, so equal coordinates do not
 * make equal vectors.
 */
public class Vector {
	private final double x;
	private final double y;
	private final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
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

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Vector add(Vector other) {
		return new Vector(x + other.x, y + other.y, z + other.z);
	}

	public Vector subtract(Vector other) {
		return new Vector(x - other.x, y - other.y, z - other.z);
	}

	public Vector divide(double n) {
		return new Vector(x / n, y / n, z / n);
	}

	public BlockVector toBlockVector() {
		return new BlockVector(getBlockX(), getBlockY(), getBlockZ());
	}

	@Override
	public String toString() {
		return "(" + getBlockX() + ", " + getBlockY() + ", " + getBlockZ() + ")";
	}
}
