// Stands in for WorldGuard's ApplicableRegionSet: the regions found at a point or over an area.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Iterator;
import java.util.List;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
	private final List<ProtectedRegion> regions;

	public ApplicableRegionSet(List<ProtectedRegion> regions) {
		this.regions = regions;
	}

	public int size() {
		return regions.size();
	}

	public Iterator<ProtectedRegion> iterator() {
		return regions.iterator();
	}

	public boolean isOwnerOfAll(LocalPlayer player) {
		for (ProtectedRegion region : regions) {
			// Only direct owners count, whereas WorldGuard's ownership check also accepts the
			// owners of a region's parents.
			if (!region.getOwners().contains(player.getName())) {
				return false;
			}
		}
		return true;
	}
}
