/*
 * Watches fire and lava placement and reacts to players who do it while under the invisibility
 * potion effect. onFirePlace and onLavaPlace only broadcast a plain alert to online holders of
 * cloakbreaker.alerts, whatever effects the player has. The other handlers act only on invisible
 * players: they alert with a list of nearby names, may strip the effect, warn the player, cancel
 * the event and queue a timestamped entry through LogHandler.addToQueue, which stays in memory
 * until Log.yml is written at disable. Each handler first skips the world named by
 * ConfigHandler.getDisabledWorld, and every setting is read at event time.
 */
package com.lornevio.dpasi314.CloakBreaker.Listeners;

import com.lornevio.dpasi314.CloakBreaker.CloakBreaker;
import com.lornevio.dpasi314.CloakBreaker.Handlers.ConfigHandler;
import com.lornevio.dpasi314.CloakBreaker.Handlers.LogHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * One BlockPlaceEvent reaches onFirePlace at NORMAL and then onFireAttack and onLavaAttack at
 * HIGHEST; one PlayerBucketEmptyEvent reaches onLavaPlace at NORMAL and then onLavaBucketEmpty at
 * MONITOR, so the plain alerts go out before the invisible-player handlers can cancel.
 */
public class BlockListener implements Listener {

	/**
	 * Used by the handlers to enumerate online players when sending alerts.
	 */
	CloakBreaker plugin;

	public BlockListener(CloakBreaker instance) {
		plugin = instance;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onFirePlace(BlockPlaceEvent e) {
		// Bukkit.getWorld returns null when no loaded world has the configured name; null never
		// equals a player's world, so in that case the handler runs in every world.
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		// This alert ignores invisibility and never cancels; the console line is printed only when
		// this alert branch runs.
		if (e.getBlock().getType().equals(Material.FIRE) && ConfigHandler.isItemUseAlertEnabled() == true) {
			for(Player players : plugin.getServer().getOnlinePlayers()) {
				if (players.hasPermission("cloakbreaker.alerts")) {
					players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " Has created fire!");
				}
			}
			if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
				System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to use fire or lava.");
			}
			return;
		}
	}

	/**
	 * Same flow as onFirePlace, but for lava, which is placed by emptying a lava bucket.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onLavaPlace(PlayerBucketEmptyEvent e) {
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		// getBucket is the bucket item being emptied, so water buckets fall through without an
		// alert.
		if(e.getBucket().equals(Material.LAVA_BUCKET) && ConfigHandler.isItemUseAlertEnabled() == true) {
			for(Player players : plugin.getServer().getOnlinePlayers()) {
				if(players.hasPermission("cloakbreaker.alerts")) {
					players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " Has created lava!");
				}
			}
			if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
				System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to use fire or lava.");
			}
			return;
		}
	}

	/**
	 * Runs at MONITOR, the last priority, so onLavaPlace's plain alert for the same event has
	 * already been sent when this handler decides to cancel.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onLavaBucketEmpty(PlayerBucketEmptyEvent e) {
		// A true PlaceLavaWhileInvisible setting allows the action, so nothing else is checked.
		if (ConfigHandler.isPlaceLavaWhileInvisibleEnabled() == true) {
			return;
		}
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		if (e.getBucket().equals(Material.LAVA_BUCKET)) {
			if (e.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				// The cancel, the effect removal and the log entry all sit inside this check, so
				// with ItemUseWhileInvisible off, an invisible player's lava goes through
				// unchanged.
				if (ConfigHandler.isItemUseWhileInvisibleAlertEnabled() == true) {
					for(Player players : plugin.getServer().getOnlinePlayers()) {
						if(players.hasPermission("cloakbreaker.alerts")) {
							players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " has attempted to create lava while invisible!");
							// getPlayersWithin runs once per recipient, and the list prints
							// through List.toString, giving text such as "Nearby Players: [a, b]".
							players.sendMessage(ChatColor.RED + "Nearby Players: " + getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius()));
						}
					}
					if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
						System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to create fire or lava while invisible!");
					}
					if (ConfigHandler.isRemovePotionEffectEnabled() == true) {
						// Removal comes after the alerts, so recipients see the attempt even when
						// the effect is then stripped.
						e.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
					}
					e.getPlayer().sendMessage(ChatColor.RED + "Sorry, you can't place lava or fire while invisible!");
					// Cancelling the bucket empty event stops the lava from being placed.
					e.setCancelled(true);
					// Both formats read this one captured instant, so the time half and the date
					// half of the key cannot straddle midnight.
					long timetrans = System.currentTimeMillis();
					// Example: at 14:05:09 on 7 March 2014 the key is "14:05:09-03:07:14".
					SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yy");
					SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
					// SimpleDateFormat formats in the server's default time zone.
					String newtime = time.format(new Date(timetrans)) + "-" + fmt.format(new Date(timetrans));
					String information = "Player: " + e.getPlayer().getName() + " attempted to place lava while invisible. Nearby Players: " 
							+ getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius());
					// Entries that land on the same second get a numbered key in addToQueue
					// instead of overwriting each other.
					LogHandler.addToQueue(information, newtime);
					return;
				}
			}
		}
	}

	/**
	 * Reacts only to right-clicks on a block while holding an item of Material.FIREBALL; clicks in
	 * the air carry a different Action and are ignored.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onFireChargePlace(PlayerInteractEvent e) {
		if (ConfigHandler.isPlaceFireWhileInvisibleEnabled() == true) {
			return;
		}
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// getMaterial is the material of the item in hand, or AIR when the hand is empty.
			if (e.getMaterial() == Material.FIREBALL) {
				if (e.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
					// As in onLavaBucketEmpty, the cancel and the log entry happen only when this
					// alert setting is on.
					if (ConfigHandler.isItemUseWhileInvisibleAlertEnabled() == true) {
						for(Player players : plugin.getServer().getOnlinePlayers()) {
							if(players.hasPermission("cloakbreaker.alerts")) {
								players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " has attempted to create fire while invisible!");
								players.sendMessage(ChatColor.RED + "Nearby Players: " + getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius()));
							}
						}
						if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
							System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to create fire or lava while invisible!");
						}
						if (ConfigHandler.isRemovePotionEffectEnabled() == true) {
							e.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
						}
						e.getPlayer().sendMessage(ChatColor.RED + "Sorry, you can't place lava or fire while invisible!");
						// Cancelling the interaction keeps the held item from being used on the
						// clicked block.
						e.setCancelled(true);
						long timetrans = System.currentTimeMillis();
						SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yy");
						SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
						String newtime = time.format(new Date(timetrans)) + "-" + fmt.format(new Date(timetrans));
						String information = "Player: " + e.getPlayer().getName() + " attempted to place fire while invisible. Nearby Players: " 
								+ getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius());
						LogHandler.addToQueue(information, newtime);
						return;
					}
				}
			}
		}
	}

	/**
	 * Handles placed blocks of type FIRE; at HIGHEST it runs after onFirePlace has already alerted
	 * for the same event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onFireAttack(BlockPlaceEvent e) {
		if (ConfigHandler.isPlaceFireWhileInvisibleEnabled() == true) {
			return;
		}
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		if (e.getBlock().getType().equals(Material.FIRE)) {
			if (e.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				if (ConfigHandler.isItemUseWhileInvisibleAlertEnabled() == true) {
					for(Player players : plugin.getServer().getOnlinePlayers()) {
						if(players.hasPermission("cloakbreaker.alerts")) {
							players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " has attempted to create fire while invisible!");
							players.sendMessage(ChatColor.RED + "Nearby Players: " + getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius()));
						}
					}
					if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
						System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to create fire or lava while invisible!");
					}
					if (ConfigHandler.isRemovePotionEffectEnabled() == true) {
						e.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
					}
					e.getPlayer().sendMessage(ChatColor.RED + "Sorry, you can't place lava or fire while invisible!");
					// Cancelling the BlockPlaceEvent keeps the fire block from being placed.
					e.setCancelled(true);
					long timetrans = System.currentTimeMillis();
					SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yy");
					SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
					String newtime = time.format(new Date(timetrans)) + "-" + fmt.format(new Date(timetrans));
					String information = "Player: " + e.getPlayer().getName() + " attempted to place fire while invisible. Nearby Players: " 
							+ getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius());
					LogHandler.addToQueue(information, newtime);
					return;
				}
			}
		}
	}

	/**
	 * Follows the same steps as onFireAttack, matching placed blocks whose type is LAVA or
	 * FLINT_AND_STEEL.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLavaAttack(BlockPlaceEvent e) {
		World DisabledWorld = Bukkit.getWorld(ConfigHandler.getDisabledWorld());
		// Gated by the PlaceFireWhileInvisible setting, the same one onFireAttack uses; here the
		// disabled world is looked up before this check.
		if (ConfigHandler.isPlaceFireWhileInvisibleEnabled() == true) {
			return;
		}
		if (DisabledWorld == e.getPlayer().getWorld()) {
			return;
		}
		if (e.getBlock().getType().equals(Material.LAVA) || e.getBlock().getType().equals(Material.FLINT_AND_STEEL)) {
			if (e.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				if (ConfigHandler.isItemUseWhileInvisibleAlertEnabled() == true) {
					for(Player players : plugin.getServer().getOnlinePlayers()) {
						if(players.hasPermission("cloakbreaker.alerts")) {
							players.sendMessage(ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " has attempted to create fire while invisible!");
							players.sendMessage(ChatColor.RED + "Nearby Players: " + getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius()));
						}
					}
					if (ConfigHandler.isLoggingToConsoleEnabled() == true) {
						System.out.println("[CloakBreaker] " + e.getPlayer().getName() + " has attempted to create fire or lava while invisible!");
					}
					if (ConfigHandler.isRemovePotionEffectEnabled() == true) {
						e.getPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
					}
					e.getPlayer().sendMessage(ChatColor.RED + "Sorry, you can't place lava or fire while invisible!");
					e.setCancelled(true);
					long timetrans = System.currentTimeMillis();
					SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yy");
					SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
					String newtime = time.format(new Date(timetrans)) + "-" + fmt.format(new Date(timetrans));
					String information = "Player: " + e.getPlayer().getName() + " attempted to place lava while invisible. Nearby Players: " 
							+ getPlayersWithin(e.getPlayer(), ConfigHandler.nearByPlayerRadius());
					LogHandler.addToQueue(information, newtime);
					return;
				}
			}
		}
	}

	// Names of players in the same world within the given distance, including the player itself
	public List<String> getPlayersWithin(Player player, int distance)
	{
		List<String> res = new ArrayList<String>();
		// Comparing squared distances avoids square roots: with distance 10, d2 is 100, and a
		// player 6 blocks east and 8 north at the same height has distanceSquared 36 + 64 = 100,
		// so that player is included.
		int d2 = distance * distance;
		for (Player p : Bukkit.getServer().getOnlinePlayers())
		{
			// The world test comes first because Location.distanceSquared throws for locations in
			// different worlds, and the && skips that call when the worlds differ.
			if (p.getWorld() == player.getWorld() && p.getLocation().distanceSquared(player.getLocation()) <= d2) {
				res.add(p.getName());
			}
		}
		// Names appear in the order getOnlinePlayers returns the players.
		return res;
	}
}
