/*
 * Reacts to players joining the server: one handler records each player's bare IP under their name
 * through IPHandler, and another, when MessageHandler reports join alerts enabled, sends that name
 * and IP to online players holding ipdetection.alerts. Both handle the same join event at MONITOR
 * priority.
 */
package com.lornevio.dpasi314.IPDetection.Listeners;

import com.lornevio.dpasi314.IPDetection.Handlers.IPHandler;
import com.lornevio.dpasi314.IPDetection.Handlers.MessageHandler;
import com.lornevio.dpasi314.IPDetection.IPDetection;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

    /**
     * Used only to reach the online player list when alerting.
     */
    IPDetection plugin;

    public PlayerListener(IPDetection instance) {
        this.plugin = instance;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The InetAddress's host text omits the port, so the map holds the bare IP under the
        // player's name.
        String IP = e.getPlayer().getAddress().getAddress().getHostAddress();
        IPHandler.addToMap(p.getName(), IP);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        if (MessageHandler.isAlertOnJoinEnabled()) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                // The joining player is already online here, so they also see the alert if
                // permitted.
                if (player.hasPermission("ipdetection.alerts")) {
                    player.sendMessage("" + ChatColor.AQUA + e.getPlayer().getName() + ChatColor.RED + " has joined from the IP: "
                            + ChatColor.AQUA + e.getPlayer().getAddress().getAddress().getHostAddress());
                }
            }
        }
    }
    
}
