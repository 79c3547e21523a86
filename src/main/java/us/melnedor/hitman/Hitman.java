/*
 * Plugin entry point that wires an economy from the Vault service registry to a HeadManager and a
 * HitmanListener. It exposes all of them through static getters that Head and the listener call.
 * onEnable loads saved heads and purchases, onCommand handles the /hit subcommands add, del, list
 * and time, and onDisable saves the data again. The manager and listener exist only when an
 * economy was found.
 */
package us.melnedor.hitman;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Hitman extends JavaPlugin {
	/**
	 * Static so Head and HitmanListener reach these without a plugin reference; they are set in
	 * onEnable.
	 */
	private static Economy econ;
	private static HeadManager manager;
	private static HitmanListener listen;
	private static Hitman plugin;
	public static String header = ChatColor.BLUE+"[Hit]"+ChatColor.WHITE;
	public static String sep = File.separator;
	private String[] help = {
			header+" Help",
			"/hit add <player> <amount>: Add player to the hit list",
			"/hit del <player>: Remove player from hit list",
			"/hit list [page]: See the hit list page",
			"/hit time: See how long your delay has left"
	};
	
	public void onEnable() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		// Without an economy provider the manager and listener stay null and no events are
		// registered; the plugin reference and default config are still set up.
		if (economyProvider != null) {
			econ = economyProvider.getProvider();
			manager = new HeadManager();
			listen = new HitmanListener();
			Bukkit.getPluginManager().registerEvents(listen, this);
			if (!(new File("plugins"+sep+"Hit").exists())) {
				new File("plugins"+sep+"Hit").mkdir();
			}
			// The FileNotFoundException from a missing heads file on first start is swallowed
			// here.
			try {
				manager.load("plugins"+sep+"Hit"+sep+"heads.txt", "plugins"+sep+"Hit"+sep+"per.txt");
			} catch (FileNotFoundException e) {}
		} else {
			System.err.println("[Hit] An economy could not be found.");
		}
		plugin = this;
		if (!(new File("plugins"+sep+"Hit"+sep+"config.yml")).exists()) {
			saveDefaultConfig();
		}
	}
	
	public static Hitman getPlugin() {
		return plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only players may use the command; any other sender gets false.
		if (sender instanceof Player) {
			Player p = (Player)sender;
			if (args.length == 0)
				p.sendMessage(help);
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("list")) {
					if (p.hasPermission("hit.list")) {
						// Pages are nine entries long. The argument is 1-based while page holds
						// the 0-based index, defaulting to the first page.
						int page = 0;
						if (args.length > 1) {
							int pp;
							try {
								pp = Integer.parseInt(args[1]);
							} catch (NumberFormatException e) {
								sender.sendMessage(ChatColor.RED + "[Hit] '" + args[1] + "' is not a number.");
								return true;
							}
							// A page past the end clamps to the last page with entries: 20 heads
							// give index 2 (entries 18-19), 18 heads index 1, no heads index 0.
							if (pp > (manager.getHeads().size()-1)/9) {
								page = (manager.getHeads().size()-1)/9;
							} else if (pp < 1) {
								page = 0;
							} else {
								page = pp-1;
							}
						}
						
						sender.sendMessage(header + " Hitlist (Page " + (page+1) + ")");
						// Walks the nine slots of the page. Zero-money heads are skipped but still
						// use a slot, so a page can show fewer than nine lines.
						for(int i = page*9;i < 9+(page*9) && i <= manager.getHeads().size()-1;i++) {
							Head h = manager.getHeads().get(i);
							if (h.getMoney() != 0) {
								ChatColor color = ChatColor.RED;
								// Bukkit.getPlayer finds only online players by name, so online
								// targets are shown green and others red.
								if (Bukkit.getPlayer(h.getPlayer()) != null) {
									if (Bukkit.getPlayer(h.getPlayer()).isOnline())
										color = ChatColor.GREEN;
								}
								sender.sendMessage(color + h.getPlayer() + ChatColor.WHITE + " is worth " + h.getMoney() + econ.currencyNamePlural() );
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED + "[Hit] You don't have access to the list.");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("time")) {
					//see how long the delay lasts
					long time = listen.getPlayerRemainingTime(p);
					if (time == -1) {
						p.sendMessage(header + " You are not on a delayed spawn.");
					} else {
						p.sendMessage(header + " You have " + time + "ms until your delayed spawn is removed.");
					}
					return true;
				}
			}
			if (args.length > 1) {
				// Uses the sender's own name as purchaser, so a player can only withdraw and be
				// refunded for their own bids.
				if (args[0].equalsIgnoreCase("del")) {
					if (p.hasPermission("hit.del")) {
						//remove a purchase
						if (!manager.removePurchase(p.getName(), args[1]))
							p.sendMessage(ChatColor.RED + "[Hit] You could not remove this purchase due to the hit or purchase doesn't exists.");
					} else {
						p.sendMessage(ChatColor.RED + "[Hit] You don't access to remove a purchase.");
					}
					return true;
				}
			}
			if (args.length > 2) {
				if (args[0].equalsIgnoreCase("add")) {
					// Both bounds default to 0. A max-amount of 0 means no upper limit, because
					// max is then set just above the bid: a bid of 500 gets max 501.
					double min = getConfig().getDouble("min-amount", 0);
					double max = getConfig().getDouble("max-amount", 0);
					if (p.hasPermission("hit.add")) {
						try {
							OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
							// Targets must have played before, be online now and lack
							// hit.untargetable.
							if (op.hasPlayedBefore()) {
								double money = Double.parseDouble(args[2]);
								if (max == 0)
									max = money+1;
								// parseDouble accepts text such as NaN and Infinity, so those are
								// rejected here along with negative amounts and amounts outside
								// min..max.
								if (Double.isNaN(money) || Double.isInfinite(money) || money < 0 || money < min || money > max) {
									p.sendMessage(ChatColor.RED + "[Hit] You cannot spend money over or under the requirements.");
									return true;
								}
								if (op.isOnline()) {
									if (!op.getPlayer().hasPermission("hit.untargetable")) {
										// The bid is withdrawn from the buyer before it is added
										// to the head, so the hit holds the money until it is paid
										// out or refunded through del.
										if (econ.has(p.getName(), money)) {
											econ.withdrawPlayer(p.getName(), money);
											//Remove the money from their account and add it to the hit
											manager.updatePlayer(op.getName(), money, p.getName());
										} else {
											sender.sendMessage(ChatColor.RED + "[Hit] You don't have enough " + econ.currencyNamePlural());
										}
									} else {
										p.sendMessage(ChatColor.RED + "[Hit] This player can not be put on the hit list.");
									}
								} else {
									p.sendMessage(ChatColor.RED + "[Hit] " + op.getName() + " is not online.");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "[Hit] Player " + args[1] + " is not a player on this server.");
							}
							return true;
						} catch (NumberFormatException e) {
							sender.sendMessage(ChatColor.RED + "[Hit] '" + args[2] + "' is not a number.");
							return true;
						}
					} else {
						p.sendMessage(ChatColor.RED + "[Hit] You don't have access to add a player.");
					}
				}
			}
			// Returning false makes Bukkit show the command's usage text: for an unknown or short
			// subcommand, and for add without hit.add.
			return args.length == 0;
		}
		return false;
	}
	
	/**
	 * Writes heads and purchases back under plugins/Hit, unless no economy was found.
	 */
	public void onDisable() {
		if (manager == null)
			return;
		try {
			manager.save("plugins"+sep+"Hit"+sep+"heads.txt", "plugins"+sep+"Hit"+sep+"per.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Economy getEconomy() {
		return econ;
	}

	public static HeadManager getManager() {
		return manager;
	}

	public static HitmanListener getListener() {
		return listen;
	}
}
