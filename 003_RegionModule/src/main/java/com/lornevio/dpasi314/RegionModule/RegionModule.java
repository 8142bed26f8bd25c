/*
 * Handles plugin startup, shutdown and three player commands: childlot, protect, and the
 * protection moderation subcommands. onEnable builds Protect first, which hooks WorldGuard and
 * loads the pending-protection store, then creates the config and sets up the child lot,
 * Essentials and Vault managers. The protect command charges per block of the WorldEdit
 * selection's horizontal area, builds a cuboid region between the configured Y bounds, registers
 * it with WorldGuard at once and records its name as pending in Protect. Moderators then list,
 * teleport to, accept or deny pending entries. onDisable saves this class's database, then
 * Protect's store and every world's WorldGuard regions.
 */
package com.lornevio.dpasi314.RegionModule;

import com.lornevio.dpasi314.RegionModule.Databases.Database;
import com.lornevio.dpasi314.RegionModule.Managers.ChildLotManager;
import com.lornevio.dpasi314.RegionModule.Managers.EssentialsManager;
import com.lornevio.dpasi314.RegionModule.Managers.VaultManager;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RegionModule extends JavaPlugin
{
	
	//Our vault manager
	VaultManager vault;
	//Our essentials manager
	public EssentialsManager essentials;
	//Our flat file database
	Database db;
	//Our childlot manager.
	ChildLotManager childlotmanager;
	//Our protections
	Protect prot;
	
    WorldGuardPlugin wg;
    WorldEditPlugin we;
	
    RegionModule plugin;
	
	public World world;
	
	@Override
	public void onEnable(){
		
		// Protect is built before anything else because its constructor sets prot.wg and prot.we,
		// which the protect and moderation commands read; if WorldGuard is not found, both stay
		// null.
		prot = new Protect(this);
		
		File file = new File(this.getDataFolder(), "config.yml");
		if(!this.getDataFolder().exists()){
			this.getDataFolder().mkdir();
		}
		// Only on first run: the defaults are copied in for this save, then the flag is switched
		// off again.
		if(!file.exists()){
			try{
				file.createNewFile();
				this.getConfig().options().copyDefaults(true);
				this.getConfig().save(file);
				this.getConfig().options().copyDefaults(false);
			}
			catch(IOException e){
				System.out.println("[RegionModule] ERROR: Region Module has encountered an error: Could not create configuration file.");
			}
		}
		
		this.getServer().getPluginManager().registerEvents(prot, this);
		
		//Setup the child lots
		childlotmanager = new ChildLotManager(this);
		
		//Setup essentials
		essentials = new EssentialsManager(this);
		essentials.setupEssentials();
		
		//Setup dependencies
		vault = new VaultManager(this);
		// The economy set up here is read statically as VaultManager.economy by protect (withdraw)
		// and by Protect's deny path (refund), so this must run before any command is handled.
		vault.setupChat();
		vault.setupPermissions();
		vault.setupEconomy();
		
		// A second Database on the same file as Protect's; onDisable saves this one first and
		// Protect's afterwards.
		db = new Database(this);
		db.loadDB("protections.db");
	
		System.out.println("---------- RegionModule Plugin Report ----------");
		System.out.println("Version: " + "1.0.0");
		System.out.println("Configuration File: Loaded Successfully!");
		System.out.println("Dependencies: Loaded Successfully!");
		System.out.println("RegionModule: Enabled Sucessfully!");
		System.out.println("Protection Commands: Enabled Sucessfully!");
		System.out.println("Moderation Commands: Enabled Sucessfully!");
		System.out.println("---------- RegionModule Plugin Report ----------");
		
		// All three command names must be declared in the plugin description, since getCommand
		// returns null for unknown names.
		getCommand("protect").setPermissionMessage(ChatColor.RED + "ERROR: Insufficient  Permissions!");
		getCommand("protection").setPermissionMessage(ChatColor.RED + "ERROR: Insufficient  Permissions!");
		getCommand("childlot").setPermissionMessage(ChatColor.RED + "ERROR: Insufficient  Permissions!");
	}
	
	@Override
	public void onDisable(){
		System.out.println("Region Module v1.0.0 has been disabled!");
		// Saved before prot.saveProts, so Protect's pending list is the last write to
		// protections.db.
		db.saveDB("protections.db");
		prot.saveProts();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		// Console senders are turned away because every branch below uses the player's world,
		// selection or economy account.
		if (!(sender instanceof Player)) {
			sender.sendMessage("This command cannot be used from console.");
			return true;
		}
		else{
		//The creator of the command.
		Player player = (Player) sender;
		//If there are no arguments, then display invalid command syntax.
		if(args.length < 1){
			sender.sendMessage(ChatColor.RED + "ERROR: Invalid Command Syntax.");
			return true;
        };
        
        //Child lot system
        	if(cmd.getName().equalsIgnoreCase("childlot")){
        		// args[0] is the child lot's name and args[1] its parent; both are passed as
        		// typed.
        		if(args.length < 2){
					sender.sendMessage(ChatColor.RED + "ERROR: Please define the name of prot. And its parent.");
					return true;
				}
        		childlotmanager.addChildlot(player, args[0], args[1]);

				return true;
			
        }
        //Protection system
        if(cmd.getName().equalsIgnoreCase("protect")){

			// Exactly one argument, the region ID; an existing ID in the player's world is refused
			// below.
			if(args.length != 1){
				sender.sendMessage(ChatColor.RED + "ERROR: You must pick a region name!");
				return true;
			}
			
			player.sendMessage(ChatColor.GOLD + "Attempting to protect...");
			// Read on every call, so a changed price in the config applies to the next request.
			double costPerBlock = getConfig().getDouble("Protection.PricePerBlock");
			
			//If the player hasn't used that name already.
			if(!prot.wg.getRegionManager(player.getWorld()).hasRegion(args[0])){
				//If the player does have a valid selection
				if(prot.we.getSelection(player) != null){
					//The area of the selection.
						int size = prot.we.getSelection(player).getLength() * prot.we.getSelection(player).getWidth();
						// Price is length times width of the selection, ignoring height; a 10 by
						// 12 selection at 2.0 per block gives 120 blocks and a cost of 240.0.
						double cost = size * costPerBlock;
						player.sendMessage(ChatColor.BLUE + "Protection Area: " + String.valueOf(size) + " blocks");
									
						//If the user has sufficent funds
						if(VaultManager.economy.getBalance(player.getName())>=cost){
								
								Selection sel = prot.we.getSelection(player);
								
									// Y is forced to the configured bounds whatever the player
									// selected, so the region spans that full height while only
									// its footprint is charged.
									int minimumY = this.getConfig().getInt("Protection.MinimumYValue");
									int maximumY = this.getConfig().getInt("Protection.MaximumYValue");
									Location min = sel.getMinimumPoint();
									Location max = sel.getMaximumPoint();
									
									min.setY(minimumY);
									max.setY(maximumY);
									
									BlockVector mini = new BlockVector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
									BlockVector maxi = new BlockVector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
									
									// Built before the size and overlap checks so the overlap
									// query can use it; nothing is registered with WorldGuard
									// until the add below.
									ProtectedRegion region = new ProtectedCuboidRegion(args[0], mini, maxi);
			
                                    DefaultDomain owners = new DefaultDomain();
                                    owners.addPlayer(player.getName());
                                    region.setOwners(owners);
			
									int minimumXLength = this.getConfig().getInt("Protection.MinimumXLength");
									int minimumZLength = this.getConfig().getInt("Protection.MinimumZLength");
			
										// Width is inclusive: a selection from X 100 to X 109
										// measures 10 and passes a minimum of 10.
										if(sel.getMaximumPoint().getX() - sel.getMinimumPoint().getX() + 1 < minimumXLength){
											sender.sendMessage(ChatColor.RED + "ERROR: Sorry, the length of your protection on the X axis is too short. (Minimum X: " + minimumXLength +")");
											return true;
										}
									
										if(sel.getMaximumPoint().getZ() - sel.getMinimumPoint().getZ() + 1 < minimumZLength){
											sender.sendMessage(ChatColor.RED + "ERROR: Sorry, the length of your protection on the Z axis is too short. (Minimum Z: " + minimumZLength +")");
											return true;
										}
										
											
										// Allowed only when the set is empty or the player owns
										// every region it overlaps.
										ApplicableRegionSet regions = prot.wg.getRegionManager(player.getWorld()).getApplicableRegions(region);
										
											if(regions.size() > 0 && !regions.isOwnerOfAll(prot.wg.wrapPlayer(player))){
												player.sendMessage(ChatColor.RED + "ERROR:This region overlaps with someone else's region.");
												return true;
											}
										
											// Region is added, money taken, the name stored as
											// pending (moderators online are told) and everything
											// saved, in that order; funds were checked earlier
											// against the same cost.
											prot.wg.getRegionManager(player.getWorld()).addRegion(region);
											VaultManager.economy.withdrawPlayer(player.getName(), cost);
											player.sendMessage(ChatColor.AQUA + "$" + cost + " was withdrawn from your account");
											prot.addProtection(args[0], player.getName());
											prot.saveProts();
											return true;
								}
							else{
								player.sendMessage(ChatColor.RED + "ERROR: You have insufficent funds.");
								player.sendMessage(ChatColor.RED + "Protection Cost: " + cost);
							}
					}
				else{
					player.sendMessage(ChatColor.RED + "ERROR: Please make a region selection first!");
				}
			}
			else{
				player.sendMessage(ChatColor.RED + "ERROR: A region by that name already exists! Please choose another name.");
			}
			return true;
		};
		//Protection moderation system
		if(cmd.getName().equalsIgnoreCase("protection") && args.length < 1){
					sender.sendMessage(ChatColor.RED + "ERROR: Please specifiy an argument or type /regionhelp for help!");
		            return true;
		}
				// The denied message is sent before the attempt; removeProtectionWhole refunds the
				// region's inclusive X by Z area times the current price, removes the region and
				// clears the pending entry, and catches its own errors.
				if(args[0].equalsIgnoreCase("deny")){
					if(args.length > 1){
						sender.sendMessage(ChatColor.AQUA + "The protection " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " has been denied.");
						try{
							prot.removeProtectionWhole(args[1], player.getWorld());
						}
						catch(Exception ex){
							player.sendMessage(ChatColor.RED + "ERROR: You have not entered a valid region ID!");
							return true;
						}
							prot.saveProts();

		            	
					}
					else{
			            player.sendMessage(ChatColor.RED + "ERROR: You have not specified a protection or this protection does not exist!");
					}
					return true;
				};
				// Teleports above the region's maximum corner; a missing name or an unknown region
				// throws and lands in the catch below.
				if(args[0].equalsIgnoreCase("tp")){
						try{
					  
						if(args.length > 0){          	
							prot.teleportProt(player, args[1]);
				            sender.sendMessage(ChatColor.RED + "Teleported to region: "+ChatColor.AQUA + args[1]);
				            return true;
				          }         
						  else{	
				            	
						  return false;
				          }
						}
						catch(Exception ex){
							player.sendMessage(ChatColor.RED + "ERROR: You have not specified a protection or this protection does not exist!");
							return true;
						}
				};
				// Prints every pending name with the count, then saves.
				if(args[0].equalsIgnoreCase("list")){
						prot.listProts(player);
						prot.saveProts();
		
		return true;
	};
				// Accepting only clears pending status, since the region has been live in
				// WorldGuard since /protect; the lookup is by lowercase name, matching how
				// addProtection stores it.
				if(args[0].equalsIgnoreCase("accept")){
						if(args.length > 1){
							World w = player.getWorld();
						if(!prot.db.getDatabase().containsKey(args[1].toLowerCase())){
							player.sendMessage(ChatColor.RED + "ERROR: That protection does not exist. Check for spelling errors.");
							return true;
						}
						
							sender.sendMessage(ChatColor.AQUA + "The protection " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " has been accepted.");
							prot.removeProtection(args[1]);
							// Tells the first listed owner, if online, that the protection was
							// accepted.
							prot.notifyPlayerOfProtectionInspection(args[1], w);	
							prot.saveProts();			
	
		            	
					}
					else{
			            player.sendMessage(ChatColor.RED + "ERROR: You have not specified a protection or this protection does not exist!");
					}
					return true;
				};
				if(args[0].equalsIgnoreCase("deny")){
					if(args.length < 0){
			            sender.sendMessage(ChatColor.RED + "ERROR: You need to select a protection to deny!");
					}
					if(args.length > 0){
						player.sendMessage(ChatColor.AQUA + "The protection " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " has been denied.");
							prot.removeProtectionWhole(args[1], player.getWorld());
							prot.saveProts();
		            	
					}
					else{
			            player.sendMessage(ChatColor.RED + "ERROR: You have not specified a protection or this protection does not exist!");
					}
					return true;
				}
		};
		// Returning false makes Bukkit show the command's usage text.
		return false;
		
	}

}
