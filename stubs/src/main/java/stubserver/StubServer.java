// Stands in for the Minecraft server program, the host: it loads plugin jars (or classes folders), each in its
// own class loader, enables them beside WorldEdit, WorldGuard, iConomy, Vault and Essentials, plays a script
// of players' joins, block placements and commands, and disables every plugin at the end.
package stubserver;

import com.earth2me.essentials.Essentials;
import com.iCo6.iConomy;
import com.iCo6.system.Account;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.Vault;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class StubServer {
	public final Server server;
	private final WorldEditPlugin worldEdit = new WorldEditPlugin();
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	/**
	 * A server whose plugins keep their data under folder/plugins.
	 */
	public StubServer(File folder) {
		server = new Server(folder);
		new File(folder, "plugins").mkdirs();
		enable(worldEdit, "WorldEdit", null);
		enable(worldGuard, "WorldGuard", null);
		enable(new iConomy(), "iConomy", null);
		enable(new Vault(), "Vault", null);
		enable(new Essentials(), "Essentials", null);
		server.commands.put("/expand", new PluginCommand("/expand", worldEdit, null, null));
		server.commands.put("region", new PluginCommand("region", worldGuard, null, null));
	}

	/**
	 * A server under folder with the given plugin jars or classes folders loaded and enabled.
	 */
	public static StubServer start(File folder, String... plugins) throws Exception {
		StubServer host = new StubServer(folder);
		for (String plugin : plugins) {
			host.load(new File(plugin));
		}
		return host;
	}

	/**
	 * Loads a plugin jar or classes folder by its plugin.yml, registers its commands and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load(File file) throws Exception {
		URLClassLoader loader = new PluginClassLoader(file.toURI().toURL(), getClass().getClassLoader());
		InputStream in = loader.findResource("plugin.yml").openStream();
		Map<String, Object> description = new Yaml().load(in);
		in.close();
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
		if (commands != null) {
			for (Map.Entry<String, Map<String, String>> e : commands.entrySet()) {
				// Bukkit also registers each command's aliases and reads its permission-message
				// from plugin.yml; both are ignored here.
				server.commands.put(e.getKey().toLowerCase(), new PluginCommand(e.getKey(), plugin, e.getValue().get("permission"), e.getValue().get("usage")));
			}
		}
		enable(plugin, (String) description.get("name"), loader);
	}

	/**
	 * Bukkit first calls onLoad on every plugin and enables them in their plugin.yml dependency
	 * order; here each plugin is enabled at once, in the order it is loaded, with no onLoad.
	 */
	private void enable(JavaPlugin plugin, String name, URLClassLoader loader) {
		plugin.init(server, name, loader);
		server.getPluginManager().addPlugin(plugin);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/**
	 * Disables every plugin, the last loaded first.
	 */
	public void stop() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			plugins.get(i).onDisable();
		}
	}

	public Player player(String name) {
		return server.players.get(name.toLowerCase());
	}

	/**
	 * What the player was told since the last call, colour codes taken out, a message a line.
	 */
	public String said(String name) {
		String text = ChatColor.stripColor(String.join("\n", player(name).messages));
		player(name).messages.clear();
		return text;
	}

	/**
	 * Plays lines of a script; what the last one prints is also returned, or null when it prints nothing.
	 */
	public String run(String... lines) {
		String result = null;
		for (String line : lines) {
			result = runLine(line);
		}
		return result;
	}

	private String runLine(String line) {
		String[] w = line.trim().split(" +");
		Player player = w.length > 1 ? player(w[1]) : null;
		String result = null;
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return null;
		} else if (w[0].equals("world")) {
			server.worlds.put(w[1], new World(w[1]));
		} else if (w[0].equals("join")) {
			if (player == null) {
				player = new Player(w[1]);
				server.players.put(w[1].toLowerCase(), player);
			}
			// The port is fixed at 25565; a real player's address carries the client's own port.
			player.address = new InetSocketAddress(w[2], 25565);
			player.location = w.length > 6 ? new Location(server.getWorld(w[3]), d(w[4]), d(w[5]), d(w[6])) : new Location(server.getWorld("world"), 0, 64, 0);
			player.lastPlayed = System.currentTimeMillis();
			player.online = true;
			// Only the join event is fired; a real server fires login events before it.
			server.getPluginManager().callEvent(new PlayerJoinEvent(player));
		} else if (w[0].equals("quit")) {
			// No quit event is fired here, unlike on a real server.
			player.online = false;
		} else if (w[0].equals("perm")) {
			player.permissions.add(w[2]);
		} else if (w[0].equals("effect")) {
			player.effects.add(PotionEffectType.valueOf(w[2]));
		} else if (w[0].equals("move")) {
			player.location = new Location(w.length > 5 ? server.getWorld(w[5]) : player.getWorld(), d(w[2]), d(w[3]), d(w[4]));
		} else if (w[0].equals("place")) {
			result = fire(new BlockPlaceEvent(player, new Block(Material.valueOf(w[2]))));
		} else if (w[0].equals("bucket")) {
			result = fire(new PlayerBucketEmptyEvent(player, Material.valueOf(w[2])));
		} else if (w[0].equals("click")) {
			result = fire(new PlayerInteractEvent(player, Action.valueOf(w[2]), Material.valueOf(w[3])));
		} else if (w[0].equals("as")) {
			player.chat(line.trim().split(" +", 3)[2]);
		} else if (w[0].equals("console")) {
			server.dispatchCommand(server.getConsoleSender(), line.trim().split(" +", 2)[1]);
		} else if (w[0].equals("tick")) {
			// Time passes only by this verb; a real server runs about twenty ticks a second.
			for (int i = 0; i < Integer.parseInt(w[1]); i++) {
				server.getScheduler().tick();
			}
		} else if (w[0].equals("select")) {
			worldEdit.selections.put(w[1].toLowerCase(), new Selection(player.getWorld(), new Vector(d(w[2]), d(w[3]), d(w[4])), new Vector(d(w[5]), d(w[6]), d(w[7]))));
		} else if (w[0].equals("money")) {
			new Account(w[1]).getHoldings().add(d(w[2]));
		} else if (w[0].equals("balance")) {
			result = w[1] + " has " + new Account(w[1]).getHoldings().getBalance();
		} else if (w[0].equals("regions")) {
			StringBuilder regions = new StringBuilder();
			for (World world : server.worlds.values()) {
				for (ProtectedRegion r : worldGuard.getRegionManager(world).getRegions().values()) {
					regions.append(regions.length() == 0 ? "" : "\n").append(world.getName() + " " + r.getId() + " " + r.getMinimumPoint() + " " + r.getMaximumPoint()
							+ " owners " + r.getOwners().getPlayers() + " parent " + (r.getParent() == null ? "none" : r.getParent().getId()));
				}
			}
			result = regions.length() == 0 ? "no regions" : regions.toString();
		} else {
			result = "Unknown verb: " + w[0];
		}
		if (result != null) {
			System.out.println(result);
		}
		return result;
	}

	private String fire(Event event) {
		server.getPluginManager().callEvent(event);
		return ((Cancellable) event).isCancelled() ? "cancelled" : null;
	}

	private static double d(String number) {
		return Double.parseDouble(number);
	}

	/**
	 * Arguments: plugin jars. The script comes on standard input; "stop" or its end stops the server.
	 */
	public static void main(String[] args) throws Exception {
		StubServer host = start(new File("."), args);
		BufferedReader script = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = script.readLine()) != null) {
			System.out.println("> " + line);
			if (line.trim().equals("stop")) {
				break;
			}
			try {
				host.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		host.stop();
	}

	/**
	 * Looks in the plugin's own jar first, so that each plugin (and each start in a test) has its own classes.
	 */
	static class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL url, ClassLoader parent) {
			super(new URL[] { url }, parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) {
					return loaded;
				}
				try {
					return findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		}
	}
}
