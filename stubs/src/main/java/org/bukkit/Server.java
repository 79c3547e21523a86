// Stand-in for the Minecraft server: enables the plug-in that plugin.yml names and reads players' actions from its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final String ACTIONS = "Actions: join <player> <balance> [permission ...], quit <player>, <player> /<command> [args ...], kill <victim> [killer], move <player>, balance <player>, stop";
	private final ServicesManager services = new ServicesManager();
	private final PluginManager plugins = new PluginManager();
	private final Map<String, OfflinePlayer> players = new HashMap<String, OfflinePlayer>();
	private Map<String, Map<String, String>> commands;
	private JavaPlugin plugin;

	public Server() {
		// Each new Server replaces the static one, so every run gets a fresh server; Bukkit's own
		// setServer refuses a second server.
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.getServicesManager().register(Economy.class, new Economy());
		server.enable();
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public ServicesManager getServicesManager() {
		return services;
	}

	public void enable() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>)description.get("commands");
		plugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String)description.get("name"));
		plugin.onEnable();
	}

	// One action a line until "stop" or the end of input; an exception prints a line and the console goes on.
	private void run(BufferedReader in) throws IOException {
		Economy economy = services.getRegistration(Economy.class).getProvider();
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "join":
					players.put(w[1].toLowerCase(), new Player(w[1], Arrays.asList(w).subList(3, w.length)));
					economy.depositPlayer(w[1], Double.parseDouble(w[2]) - economy.getBalance(w[1]));
					break;
				case "quit":
					players.put(w[1].toLowerCase(), new OfflinePlayer(player(w[1]).getName(), true));
					break;
				case "kill":
					Player victim = player(w[1]);
					victim.setLastDamageCause(w.length > 2 ? new EntityDamageByEntityEvent(player(w[2])) : new EntityDamageEvent());
					plugins.callEvent(new EntityDeathEvent(victim));
					break;
				case "move":
					PlayerMoveEvent move = new PlayerMoveEvent(player(w[1]));
					plugins.callEvent(move);
					System.out.println(w[1] + (move.isCancelled() ? "'s move was cancelled" : " moved"));
					break;
				case "balance":
					System.out.println(w[1] + " has " + economy.getBalance(w[1]));
					break;
				default:
					if (w.length < 2 || !w[1].startsWith("/")) {
						System.out.println(ACTIONS);
						break;
					}
					Player sender = player(w[0]);
					String label = w[1].substring(1);
					Map<String, String> command = commands.get(label);
					if (command == null) {
						sender.sendMessage("Unknown command.");
					} else if (!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(w, 2, w.length))) {
						sender.sendMessage(command.get("usage").replace("<command>", label));
					}
				}
			} catch (Exception e) {
				System.out.println("[error] " + (e.getCause() == null ? e : e.getCause()));
			}
		}
		plugin.onDisable();
	}

	private Player player(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	PluginManager getPluginManager() {
		return plugins;
	}

	Player getPlayer(String name) {
		OfflinePlayer player = players.get(name.toLowerCase());
		// Lookup here is by exact name, ignoring case; Bukkit's getPlayer also accepts a prefix of
		// an online player's name.
		return player instanceof Player ? (Player)player : null;
	}

	OfflinePlayer getOfflinePlayer(String name) {
		return players.getOrDefault(name.toLowerCase(), new OfflinePlayer(name, false));
	}
}
