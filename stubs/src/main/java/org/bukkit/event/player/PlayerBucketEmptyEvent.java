// Stands in for Bukkit's PlayerBucketEmptyEvent: a player emptying a bucket.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerBucketEmptyEvent extends PlayerEvent implements Cancellable {
	private final Material bucket;
	private boolean cancelled;

	/**
	 * Unlike Bukkit's constructor, this one takes no clicked block, block face or item in hand.
	 */
	public PlayerBucketEmptyEvent(Player player, Material bucket) {
		super(player);
		this.bucket = bucket;
	}

	public Material getBucket() {
		return bucket;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
