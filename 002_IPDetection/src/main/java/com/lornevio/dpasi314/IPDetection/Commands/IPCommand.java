/*
 * Handles the /ip command, for players only. It checks the argument count and the ipdetection.use
 * permission, then routes on the first word. "purge" only warns, and "confirm" clears IPHandler's
 * shared map; both act only when MessageHandler reports EnablePurging as true. "info <name>"
 * reports an online player's live address, stored address, the names sharing that address and the
 * last-played time. Any other single word is treated as a player name and answered with that
 * player's current address.
 */
package com.lornevio.dpasi314.IPDetection.Commands;

import com.lornevio.dpasi314.IPDetection.Handlers.IPHandler;
import com.lornevio.dpasi314.IPDetection.Handlers.MessageHandler;
import com.lornevio.dpasi314.IPDetection.IPDetection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IPCommand implements CommandExecutor {
	IPDetection plugin;
    public IPCommand(IPDetection plugin) {
	    this.plugin = plugin;
	}
	/**
	 * Every path returns true, so Bukkit never shows its own usage text; all errors are sent by
	 * the plugin's messages instead.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String [] args)
    {
		// A console sender gets a warning line on standard output instead of a reply.
		if((sender instanceof Player) == false)
		{
			
			MessageHandler.SendConsoleMessage(Level.WARNING, "ERROR: A player is expected.");
			return true;
		}
		Player player = (Player) sender;
		
		// One or two words are accepted, for example "/ip Steve" or "/ip info Steve"; a bare "/ip"
		// or three words gets the usage text.
		if(args.length < 1 || args.length > 2){
			MessageHandler.InvalidCommandSyntax(player, "/ip [info]:<player>");
			return true;
		}
	
		// The syntax check runs before this one, so a user without the permission still sees usage
		// errors for a wrong argument count.
		if(player.hasPermission("ipdetection.use") == false){
			MessageHandler.NoPermissions(player, "ipdetection.use");
			return true;
		}
		
		// The two purge steps are independent: "confirm" clears data whether or not "purge" was
		// sent first, and a second word after either is ignored.
		if(args[0].equalsIgnoreCase("purge") && MessageHandler.isPurgingEnabled() == true){
			player.sendMessage(ChatColor.RED + "WARNING: You're about to purge all of the Ip's in the ip.yml file!");
			player.sendMessage(ChatColor.RED + "Type " + ChatColor.AQUA + "/ip confirm" + ChatColor.RED + " to proceed!");
			return true;
		}
		
		else if(args[0].equalsIgnoreCase("purge") && MessageHandler.isPurgingEnabled() == false){
			
			player.sendMessage(ChatColor.RED + "ERROR: Purging is not enabled. Set EnablePurging to true in the config.");
			return true;
		}
		
		else if(args[0].equalsIgnoreCase("confirm") && MessageHandler.isPurgingEnabled() == false){
			
			player.sendMessage(ChatColor.RED + "ERROR: Purging is not enabled. Set EnablePurging to true in the config.");
			return true;
		}
		
		else if(args[0].equalsIgnoreCase("confirm") && MessageHandler.isPurgingEnabled() == true){
			// Only the in-memory map is cleared here; ip.yml becomes empty when WriteLog saves the
			// emptied map at disable.
			player.sendMessage(ChatColor.RED + "Preparing to purge IP Data...");
			IPHandler.PurgeData();
			player.sendMessage(ChatColor.RED + "Purge complete.");
			return true;
		}
		
		if(args[0].equalsIgnoreCase("info"))
		{
			if(args.length != 2)
			{
				MessageHandler.InvalidCommandSyntax(player, "/ip [info]:<player>");
				return true;
			}
			// Only online players are reported, because the lines below read the address of a live
			// connection.
			if(Bukkit.getOfflinePlayer(args[1]).isOnline() == false)
			{
				player.sendMessage(ChatColor.RED + "ERROR: That player isn't on the server!");
				System.out.println("Test-2");
				return true;
			}			
			long login = 0;
			
			// A login at 13:05 on 3 March 2014 shows as 03:03:14 at 13:05.
			SimpleDateFormat fmt = new SimpleDateFormat("MM:dd:yy");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			
			// getLastPlayed gives milliseconds since the epoch, which the formats above print in
			// the server's default time zone.
			if(plugin.getServer().getPlayer(args[1]).isOnline() == true){
				 login = plugin.getServer().getPlayer(args[1]).getLastPlayed();		
			}
			if(plugin.getServer().getPlayer(args[1]).isOnline() == false){
				login = plugin.getServer().getPlayer(args[1]).getLastPlayed();	
			}			
			
			player.sendMessage(ChatColor.RED + "IP Information for Player: " + ChatColor.AQUA + Bukkit.getPlayer(args[1]).getName());
			player.sendMessage(ChatColor.RED + "Current IP: " + ChatColor.AQUA + Bukkit.getPlayer(args[1]).getAddress().getAddress().getHostAddress());
			// IPHandler keeps one address per name, so this prints a bracketed list with at most
			// one entry, or "[]" for an unrecorded name.
			player.sendMessage(ChatColor.RED + "Last Logged in IP: " + ChatColor.AQUA + IPHandler.playersKnownIps(Bukkit.getPlayer(args[1]).getName()));	
			// The queried player appears in this list too whenever their stored address equals
			// their current one.
			player.sendMessage(ChatColor.RED + "Players with same IP: " + ChatColor.AQUA + IPHandler.playersWithSameIp(Bukkit.getPlayer(args[1]).getAddress().getAddress().getHostAddress()));	
			sender.sendMessage(ChatColor.RED + "Last Login: " + ChatColor.AQUA + fmt.format(new Date(login)) + ChatColor.RED + " at " + ChatColor.AQUA + time.format(new Date(login)));
			return true;
		}
		// Any first word other than purge, confirm or info is taken as a player name.
		if(Bukkit.getOfflinePlayer(args[0]).isOnline() == false)
		{
			player.sendMessage(ChatColor.RED + "ERROR: That player isn't on the server!");
			System.out.println("Test-1");
			return true;
		}
		
		player.sendMessage(ChatColor.AQUA + Bukkit.getPlayer(args[0]).getName() + ChatColor.RED + " is using the IP: " + ChatColor.AQUA + IPHandler.getCurrentIP(Bukkit.getPlayer(args[0])));
		return true;
    }
}
