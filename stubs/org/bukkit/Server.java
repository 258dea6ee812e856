// Stand-in for a game server; README.md tells the lines it takes.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<>();
	/**
	 * Timers advance only when a tick line is read, unlike Bukkit, whose scheduler runs them on
	 * every server tick by itself.
	 */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final Map<String, Object> yml;
	private final JavaPlugin plugin;

	public Server() throws Exception {
		Bukkit.server = this;
		yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.name = (String) yml.get("name");
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				server.line(in.nextLine());
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
		server.plugin.onDisable();
	}

	public Iterable<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] { world.ticks + delay, period });
	}

	public void line(String line) throws Exception {
		String[] w = line.split(" +");
		Player player = players.get(w[1].startsWith("/") ? w[0] : w[1]);
		if (w[1].startsWith("/")) {
			String name = w[1].substring(1);
			if (!plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(w, 2, w.length))) {
				player.sendMessage(((Map<String, Map<String, String>>) yml.get("commands")).get(name).get("usage"));
			}
		} else if (w[0].equals("join")) {
			Player joined = player == null ? new Player(w[1], world) : player;
			joined.permissions = Arrays.asList(w).subList(2, w.length);
			players.put(w[1], joined);
			pluginManager.callEvent(new PlayerJoinEvent(joined));
		} else if (w[0].equals("give")) {
			player.getInventory().setItem(player.getInventory().firstEmpty(),
					new ItemStack(Material.getMaterial(w[2]), Integer.parseInt(w[3])));
		} else if (w[0].equals("die")) {
			PlayerDeathEvent event = new PlayerDeathEvent(player, stacks(player));
			pluginManager.callEvent(event);
			// Drops are only printed here, and the slots cleared unless kept; Bukkit would also
			// spawn the dropped items in the world.
			System.out.println(w[1] + " drops " + event.getDrops());
			for (int i = 0; i < player.getInventory().getSize() && !event.getKeepInventory(); ++i) {
				player.getInventory().setItem(i, null);
			}
		} else if (w[0].equals("inv")) {
			System.out.println(w[1] + " has " + stacks(player));
		} else if (w[0].equals("tick")) {
			for (long n = Long.parseLong(w[1]); n > 0; --n) {
				for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
					if (task.getValue()[0] == world.ticks) {
						task.getKey().run();
						task.getValue()[0] += task.getValue()[1];
					}
				}
				++world.ticks;
			}
		}
	}

	private List<ItemStack> stacks(Player player) {
		List<ItemStack> stacks = new ArrayList<>();
		for (int i = 0; i < player.getInventory().getSize(); ++i) {
			if (player.getInventory().getItem(i) != null) {
				stacks.add(player.getInventory().getItem(i));
			}
		}
		return stacks;
	}
}
