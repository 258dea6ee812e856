// Stand-in for the Bukkit API.
package org.bukkit;

public class World {
	long ticks;

	public long getTime() {
		return ticks % 24000;
	}
}
