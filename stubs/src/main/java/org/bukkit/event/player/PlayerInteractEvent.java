// Stands in for Bukkit's PlayerInteractEvent: a player clicking with an item in hand.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Material material;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Material material) {
		super(player);
		this.action = action;
		this.material = material;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * Bukkit gives AIR for an empty hand; this returns whatever was passed.
	 */
	public Material getMaterial() {
		return material;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
