// Stands in for Bukkit's Material: the block and item types that the plugins compare against.
package org.bukkit;

public enum Material {
	FIRE, LAVA, FLINT_AND_STEEL, LAVA_BUCKET, FIREBALL
}
