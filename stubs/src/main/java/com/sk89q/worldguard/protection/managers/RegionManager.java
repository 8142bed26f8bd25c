// Stands in for WorldGuard's RegionManager: one world's regions, their ids matched ignoring case, saved as YAML
// and read back.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();
	private final File file;

	public RegionManager(File file) {
		this.file = file;
	}

	public Map<String, ProtectedRegion> getRegions() {
		return regions;
	}

	public boolean hasRegion(String id) {
		return regions.containsKey(id.toLowerCase());
	}

	public ProtectedRegion getRegion(String id) {
		return regions.get(id.toLowerCase());
	}

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId().toLowerCase(), region);
	}

	public void removeRegion(String id) {
		regions.remove(id.toLowerCase());
	}

	/**
	 * The regions that hold the point.
	 */
	public ApplicableRegionSet getApplicableRegions(Vector point) {
		List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
		for (ProtectedRegion region : regions.values()) {
			// The parents of a region that holds the point are not added, unlike WorldGuard's
			// manager, which adds them too.
			if (region.contains(point)) {
				found.add(region);
			}
		}
		return new ApplicableRegionSet(found);
	}

	/**
	 * The regions that overlap the given one.
	 */
	public ApplicableRegionSet getApplicableRegions(ProtectedRegion area) {
		List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
		for (ProtectedRegion region : regions.values()) {
			if (region.intersects(area)) {
				found.add(region);
			}
		}
		return new ApplicableRegionSet(found);
	}

	/**
	 * Only corners, owners and parent are written, whereas WorldGuard's YAML database also stores
	 * priority, flags and members.
	 */
	public void save() throws ProtectionDatabaseException {
		YamlConfiguration config = new YamlConfiguration();
		for (ProtectedRegion region : regions.values()) {
			String path = "regions." + region.getId() + ".";
			config.set(path + "min", point(region.getMinimumPoint()));
			config.set(path + "max", point(region.getMaximumPoint()));
			config.set(path + "owners", new ArrayList<String>(region.getOwners().getPlayers()));
			config.set(path + "parent", region.getParent() == null ? null : region.getParent().getId());
		}
		try {
			file.getParentFile().mkdirs();
			config.save(file);
		} catch (IOException e) {
			throw new ProtectionDatabaseException(e);
		}
	}

	/**
	 * Reads back what save wrote, when there is a file: each region with its corners and owners, then
	 * the parents, once all the regions are read.
	 */
	@SuppressWarnings("unchecked")
	public void load() {
		Object saved = YamlConfiguration.loadConfiguration(file).get("regions");
		if (!(saved instanceof Map)) {
			return;
		}
		Map<String, Map<String, Object>> entries = (Map<String, Map<String, Object>>) saved;
		for (Map.Entry<String, Map<String, Object>> e : entries.entrySet()) {
			ProtectedRegion region = new ProtectedCuboidRegion(e.getKey(), vector(e.getValue().get("min")), vector(e.getValue().get("max")));
			for (Object owner : (List<Object>) e.getValue().get("owners")) {
				region.getOwners().addPlayer(owner.toString());
			}
			addRegion(region);
		}
		for (Map.Entry<String, Map<String, Object>> e : entries.entrySet()) {
			Object parent = e.getValue().get("parent");
			if (parent != null) {
				try {
					getRegion(e.getKey()).setParent(getRegion(parent.toString()));
				} catch (ProtectedRegion.CircularInheritanceException ex) {
					// A cycle stops the whole load, whereas WorldGuard's YAML database logs a
					// warning and reads on.
					throw new IllegalStateException("Circular parents in " + file, ex);
				}
			}
		}
	}

	private static List<Integer> point(BlockVector vector) {
		return Arrays.asList(vector.getBlockX(), vector.getBlockY(), vector.getBlockZ());
	}

	@SuppressWarnings("unchecked")
	private static BlockVector vector(Object point) {
		List<Number> xyz = (List<Number>) point;
		return new BlockVector(xyz.get(0).doubleValue(), xyz.get(1).doubleValue(), xyz.get(2).doubleValue());
	}
}
