// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	public String name;
	private FileConfiguration config;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public void reloadConfig() {
		// Unlike Bukkit, no defaults from the jar's config.yml are attached.
		config = FileConfiguration.loadConfiguration(new File("plugins/" + name, "config.yml"));
	}

	public void saveConfig() {
		try {
			config.save(new File("plugins/" + name, "config.yml"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
