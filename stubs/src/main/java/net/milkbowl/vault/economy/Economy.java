// Stand-in for Vault's Economy together with an economy plug-in: keeps each player's balance in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player) {
		return balances.getOrDefault(player.toLowerCase(), 0.0);
	}

	public boolean has(String player, double amount) {
		return getBalance(player) >= amount;
	}

	public void withdrawPlayer(String player, double amount) {
		if (has(player, amount)) {
			depositPlayer(player, -amount);
		}
	}

	public void depositPlayer(String player, double amount) {
		balances.put(player.toLowerCase(), getBalance(player) + amount);
	}

	public String currencyNamePlural() {
		return "dollars";
	}
}
