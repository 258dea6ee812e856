// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	NETHER_STAR, DIRT;

	public static Material getMaterial(String name) {
		for (Material m : Material.values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
