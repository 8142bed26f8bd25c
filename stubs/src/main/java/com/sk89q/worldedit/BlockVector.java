// Stands in for WorldEdit's BlockVector: a Vector of a block's position.
package com.sk89q.worldedit;

public class BlockVector extends Vector {
	public BlockVector(double x, double y, double z) {
		super(x, y, z);
	}
}
