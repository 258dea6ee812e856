/*
 * Tops up each online player's souls once per window of world time: a name inside [time.min,
 * time.max] is served once, and a name seen outside is forgotten so the next window serves it
 * again. Permissions pick the cap, premium ahead of vip.
 */
package org.fm01.sp;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MorningUpdateTask extends BukkitRunnable {
	// Names given their souls this morning
	private final Set<String> done = new HashSet<>();

	@Override
	public void run() {
		for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
			final long time = p.getWorld().getTime();
			if (time < Main.cfg.getInt("time.min") || time > Main.cfg.getInt("time.max")) {
				this.done.remove(p.getName());
			} else if (this.done.add(p.getName())) {
				int max = Main.cfg.getInt("soul.normalamount");
				if (p.hasPermission("soulpoint.premium")) {
					max = Main.cfg.getInt("soul.premiumamount");
				} else if (p.hasPermission("soulpoint.vip")) {
					max = Main.cfg.getInt("soul.vipamount");
				}
				final int add = Main.cfg.getInt("basic.addperday");
				final ItemStack soul = Main.findSoul(p);
				if (soul == null) {
					MainListener.giveSoul(p, add);
				} else if (soul.getAmount() < max) {
					// Example: 9 souls, addperday 1 and cap 10 give 10; a missing stack instead
					// gets add souls via giveSoul, uncapped.
					soul.setAmount(Math.min(soul.getAmount() + add, max));
				}
			}
		}
	}
}
