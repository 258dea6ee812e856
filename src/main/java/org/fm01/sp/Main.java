/*
 * Keeps player names in two plain text files under plugins/SoulPoints, one name per line, and
 * holds the plugin's YAML settings in shared static fields. Lookups read a whole file and match
 * names without regard to case. Additions append a line only when the name is absent, and removal
 * rewrites the file through a temporary copy. On enable the config is checked and filled with
 * defaults when needed, an event listener is registered and a task is started every 50 ticks. The
 * souladd command raises a player's soul stack once and records that name, so a later souladd for
 * the same player changes nothing.
 */
package org.fm01.sp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	public static File cfg_file;
	public static FileConfiguration cfg;
	public static File database;
	public static File firstLogin;
	static {
		// Paths are relative to the server's working directory. The config is loaded when the
		// class loads, before onEnable, so the static helpers can use cfg at once.
		Main.cfg_file = new File("plugins/SoulPoints", "config.yml");
		Main.cfg = YamlConfiguration.loadConfiguration(Main.cfg_file);
		Main.database = new File("plugins/SoulPoints", "data.ppdb");
		Main.firstLogin = new File("plugins/SoulPoints", "firstlogin.ppdb");
	}

	/**
	 * A null file is ignored and a failed creation only prints a stack trace, so callers carry on
	 * and must handle a missing file in their own reads or writes.
	 */
	public static void checkFile(final File f) {
		try {
			if (f == null) {
				return;
			}
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when the name was newly appended. A name already present in any letter
	 * case returns false, and so does a write error.
	 */
	public static boolean addFirstLogin(final String n) {
		if (checkFirstLogin(n)) {
			return false;
		}
		checkFile(Main.firstLogin);
		try {
			final FileWriter fw = new FileWriter(Main.firstLogin, true);
			final BufferedWriter bw = new BufferedWriter(fw);
			bw.write(n);
			bw.newLine();
			bw.close();
			fw.close();
			return true;
		} catch (Exception ex) {
			System.out.println("[SoulPoints] ERRROR in > addFirstLogin");
			return false;
		}
	}

	/**
	 * Scans every line instead of stopping at the first match. An empty file or a read failure
	 * gives false.
	 */
	public static boolean checkFirstLogin(final String n) {
		checkFile(Main.firstLogin);
		try {
			String read = null;
			boolean ret = false;
			final FileReader fr = new FileReader(Main.firstLogin);
			final BufferedReader br = new BufferedReader(fr);
			while ((read = br.readLine()) != null) {
				if (read.equalsIgnoreCase(n)) {
					ret = true;
				}
			}
			br.close();
			fr.close();
			return ret;
		} catch (Exception ex) {
			System.out.println("[SoulPoints] ERROR in > checkFirstLogin");
			return false;
		}
	}

	/**
	 * Returns true only when the name was newly appended. An existing entry in any letter case, or
	 * an I/O error, gives false.
	 */
	public static boolean addPlayer(final String p) {
		if (containsPlayer(p)) {
			return false;
		}
		checkFile(Main.database);
		try {
			final FileWriter fw = new FileWriter(Main.database, true);
			final BufferedWriter bw = new BufferedWriter(fw);
			bw.write(p);
			bw.newLine();
			bw.close();
			fw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Every line that matches p ignoring case is dropped, so entries that differ only in case are
	 * removed together.
	 */
	public static boolean removePlayer(final String p) {
		if (!containsPlayer(p)) {
			return false;
		}
		checkFile(Main.database);
		try {
			String read = null;
			// Copy every other entry into a temp file, then swap it in for the database
			final File new_file = new File("plugins/SoulPoints", "temp.pptf");
			checkFile(new_file);
			final FileWriter fw = new FileWriter(new_file);
			final BufferedWriter bw = new BufferedWriter(fw);
			final FileReader fr = new FileReader(Main.database);
			final BufferedReader br = new BufferedReader(fr);
			boolean ret = false;
			while ((read = br.readLine()) != null) {
				if (!read.equalsIgnoreCase(p)) {
					bw.write(read);
					bw.newLine();
				} else {
					ret = true;
				}
			}
			// Both files are closed before the delete and rename, so no open handle remains on
			// either file during the swap.
			br.close();
			fr.close();
			bw.close();
			fw.close();
			// The temp file replaces the database only when at least one line was removed.
			// Otherwise it is deleted and the database is left as it was.
			if (ret) {
				Main.database.delete();
				new_file.renameTo(Main.database);
			} else {
				new_file.delete();
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean containsPlayer(final String p) {
		checkFile(Main.database);
		try {
			String read = null;
			final FileReader fr = new FileReader(Main.database);
			final BufferedReader br = new BufferedReader(fr);
			boolean ret = false;
			while ((read = br.readLine()) != null) {
				if (read.equalsIgnoreCase(p)) {
					ret = true;
				}
			}
			br.close();
			fr.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Defaults are written when basic.reset is missing or true. setDefaultConfig sets reset back
	 * to false, so a missing key causes one write, and the second check then sees false.
	 */
	public boolean checkConfig() {
		checkFile(Main.cfg_file);
		try {
			if (Main.cfg.get("basic.reset") == null) {
				this.setDefaultConfig();
			}
			if (Main.cfg.getBoolean("basic.reset")) {
				this.setDefaultConfig();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Overwrites every listed key, including values the user edited, then saves to cfg_file.
	 * Setting the third to fifth lore lines to null removes those keys.
	 */
	private void setDefaultConfig() {
		try {
			Main.cfg.set("basic.reset", false);
			Main.cfg.set("basic.losesouls", 2);
			Main.cfg.set("basic.addperday", 1);
			Main.cfg.set("basic.startwith", 9);
			Main.cfg.set("messages.loadmsg", "[SoulPoints] Plugin started successfully!");
			Main.cfg.set("messages.disablemsg", "[SoulPoints] Plugin disabled successfully!");
			Main.cfg.set("messages.reloadmsg", "[SoulPoints] Plugin successfully reloaded!");
			Main.cfg.set("basic.dropitems", false);
			Main.cfg.set("messages.fullinv", "\u00a73Your Inventory is FULL! You can't get a Soul!");
			Main.cfg.set("soul.normalamount", 10);
			Main.cfg.set("soul.vipamount", 15);
			Main.cfg.set("soul.premiumamount", 20);
			Main.cfg.set("soul.name", "Souls");
			Main.cfg.set("soul.lore", "");
			Main.cfg.set("soul.lore.firstline", "Lose all of these and you'll drop all your items!");
			// basic.addperday is read back just after it is set, so this line reads "They will
			// regenerate 1 point(s)..." with the defaults.
			Main.cfg.set("soul.lore.secondline",
					"They will regenerate " + Main.cfg.getString("basic.addperday") + " point(s) per minecraft day.");
			Main.cfg.set("soul.lore.thirdline", null);
			Main.cfg.set("soul.lore.forthline", null);
			Main.cfg.set("soul.lore.fifthline", null);
			Main.cfg.set("soul.item", "NETHER_STAR");
			Main.cfg.set("time.min", 0);
			Main.cfg.set("time.max", 2000);
			Main.cfg.set("messages.numbererror", "\u00a74Please type only numbers!");
			Main.cfg.set("messages.soulreceive", "\u00a73You have been received your souls!");
			Main.cfg.save(Main.cfg_file);
		} catch (Exception ex) {
			System.out.println("[SoulPoints] ERROR in > setDefaultConfig");
		}
	}

	/**
	 * The config is checked before the listener and task start, so both see loaded settings. A
	 * delay of 0 and a period of 50 run the task at once and then every 50 server ticks.
	 */
	@Override
	public void onEnable() {
		this.checkConfig();
		final PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(new MainListener(), this);
		new MorningUpdateTask().runTaskTimer(this, 0L, 50L);
		this.getLogger().info(Main.cfg.getString("messages.loadmsg"));
	}

	@Override
	public void onDisable() {
		this.getLogger().info(Main.cfg.getString("messages.disablemsg"));
	}

	/**
	 * Returns the first slot whose type equals soul.item and whose display name equals soul.name
	 * ignoring case, or null. If soul.item names no material, material_soul is null and no stack
	 * matches.
	 */
	public static ItemStack findSoul(final Player p) {
		final String material_name = Main.cfg.getString("soul.item");
		final Material material_soul = Material.getMaterial(material_name);
		final String name = Main.cfg.getString("soul.name");
		for (int i = 0; i < p.getInventory().getSize(); ++i) {
			final ItemStack item = p.getInventory().getItem(i);
			if (item != null && item.getType().equals(material_soul)
					&& item.getItemMeta().getDisplayName() != null && item.getItemMeta()
							.getDisplayName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Only strings that Integer.parseInt accepts pass. Decimals, values outside the int range and
	 * null all throw NumberFormatException and give false.
	 */
	public static boolean isNumeric(final String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false for an unknown command, a missing permission or too few arguments.
	 */
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("soulreload") && sender.hasPermission("soulpoint.reload")) {
			// Rebuilds the shared static cfg from disk so static helpers see edits. reloadConfig
			// and saveConfig act on JavaPlugin's own config object, which is separate from cfg.
			Main.cfg_file = new File("plugins/SoulPoints", "config.yml");
			Main.cfg = YamlConfiguration.loadConfiguration(Main.cfg_file);
			this.reloadConfig();
			this.saveConfig();
			final String reloadmsg = Main.cfg.getString("messages.reloadmsg");
			String rmsg = null;
			// Falls back to a fixed text when the reloaded file has no reloadmsg.
			if (reloadmsg == null) {
				rmsg = "[SoulPoints] Plugin successfully reloaded!";
			} else {
				rmsg = reloadmsg;
			}
			sender.sendMessage(rmsg);
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("souladd") && sender.hasPermission("soulpoint.add")) {
			if (args.length < 2) {
				return false;
			}
			// Names match ignoring case. If the online target has no soul stack, the loop moves on
			// and ends with false. A non-numeric amount sends numbererror to the sender instead.
			for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
				if (p.getName().equalsIgnoreCase(args[0])) {
					if (isNumeric(args[1])) {
						final ItemStack item = Main.findSoul(p);
						if (item != null) {
							// A name already in the database returns true without touching the
							// stack, so each player gets souls from this command at most once.
							if (containsPlayer(p.getName())) {
								return true;
							}
							final int amount = item.getAmount();
							// Only the first stack matching both the material and the display
							// name is raised. For example, 9 plus an argument of 10 gives a
							// stack of 19.
							item.setAmount(amount + Integer.parseInt(args[1]));
							// The stack is raised before the name is recorded, so a failed append
							// leaves the player unrecorded and a repeat command would add souls
							// again.
							addPlayer(p.getName());
							p.sendMessage(Main.cfg.getString("messages.soulreceive"));
							return true;
						}
					} else {
						sender.sendMessage(Main.cfg.getString("messages.numbererror"));
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}
}
