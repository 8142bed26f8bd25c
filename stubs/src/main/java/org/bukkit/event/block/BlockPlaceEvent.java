// Stands in for Bukkit's BlockPlaceEvent: a player placing a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class BlockPlaceEvent extends PlayerEvent implements Cancellable {
	private final Block block;
	private boolean cancelled;

	/**
	 * Unlike Bukkit's constructor, this one takes no clicked block, item in hand or build flag.
	 */
	public BlockPlaceEvent(Player player, Block block) {
		super(player);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
