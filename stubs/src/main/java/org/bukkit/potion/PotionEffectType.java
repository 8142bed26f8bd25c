// Stands in for Bukkit's PotionEffectType: the effects a player can have.
package org.bukkit.potion;

public enum PotionEffectType {
	INVISIBILITY
}
