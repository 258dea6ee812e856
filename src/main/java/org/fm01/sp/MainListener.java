/*
 * Gives and takes soul items: a first join gives a configured stack via giveSoul, and each death
 * with a soul stack takes the configured loss from it and, unless drops are enabled, keeps the
 * inventory. Every setting is read from the shared Main.cfg at each call.
 */
package org.fm01.sp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainListener implements Listener {
	public static void giveSoul(final Player p, final int amount) {
		final int slot = p.getInventory().firstEmpty();
		// firstEmpty is negative when every slot is full, and the souls are then not given at all.
		if (slot < 0) {
			p.sendMessage(Main.cfg.getString("messages.fullinv"));
			return;
		}
		final ItemStack item = new ItemStack(Material.getMaterial(Main.cfg.getString("soul.item")), amount);
		final ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(Main.cfg.getString("soul.name"));
		final List<String> lore = new ArrayList<>();
		for (final String line : new String[] { "firstline", "secondline", "thirdline", "forthline", "fifthline" }) {
			final String text = Main.cfg.getString("soul.lore." + line);
			if (text != null) {
				lore.add(text);
			}
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		p.getInventory().setItem(slot, item);
	}

	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		if (Main.addFirstLogin(e.getPlayer().getName())) {
			MainListener.giveSoul(e.getPlayer(), Main.cfg.getInt("basic.startwith"));
		}
	}

	@EventHandler
	public void onDeath(final PlayerDeathEvent e) {
		final ItemStack soul = Main.findSoul(e.getEntity());
		// Without a soul stack the handler returns early, so the death keeps its normal drops.
		if (soul == null) {
			return;
		}
		// With losesouls 2, 9 souls become 7; at 1 the amount reaches -1 and the stack is removed.
		soul.setAmount(soul.getAmount() - Main.cfg.getInt("basic.losesouls"));
		if (soul.getAmount() <= 0) {
			e.getEntity().getInventory().remove(soul);
		}
		if (!Main.cfg.getBoolean("basic.dropitems")) {
			e.setKeepInventory(true);
			e.getDrops().clear();
		}
	}
}
