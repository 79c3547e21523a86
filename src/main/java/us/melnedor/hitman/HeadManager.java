/*
 * Keeps the bounty list and each bidder's purchases in memory and moves money between them.
 * updatePlayer adds a bid to a head and records it through updatePurchase, removePurchase refunds
 * one bid, and playerKilled offers a death to the heads until one pays. load fills both lists and
 * save writes them back. Both lists are copy-on-write, so Head.playerKilled can remove purchases
 * while they are being iterated.
 */
package us.melnedor.hitman;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.EntityDeathEvent;

public class HeadManager {
	private List<Head> heads = new CopyOnWriteArrayList<Head>();
	/**
	 * Reassigned by load, so a list taken earlier from getPurchases no longer tracks the manager
	 * after a reload.
	 */
	private List<Purchase> per = new CopyOnWriteArrayList<Purchase>();

	public List<Head> getHeads() {
		return heads;
	}

	//add to the money.
	public void updatePlayer(String player, double money, String purchaser) {
		boolean found = false;
		// Names match ignoring case. A head left at zero by a payout is reused and announced as a
		// new listing. Any other head gets its new total announced: 50 plus a bid of 20 broadcasts
		// 70.0.
		for(Head h : heads) {
			if (h.getPlayer().equalsIgnoreCase(player)) {
				boolean add = false;
				if (h.getMoney() == 0) {
					Bukkit.broadcastMessage(Hitman.header +" " + player + " is now on the hit list. The reward is " + money + " " + Hitman.getEconomy().currencyNamePlural() + ".");
					updatePurchase(player,money,purchaser);
					add = true;
				}
				h.addMoney(money);
				if (!add) {
					Bukkit.broadcastMessage(Hitman.header + " " + player + " is now worth " + h.getMoney() + " " + Hitman.getEconomy().currencyNamePlural() +  ".");
					updatePurchase(player,money,purchaser);				
				}
				
				found = true;
			}
		}
		if (!found) {
			Bukkit.broadcastMessage(Hitman.header+" " + player + " is now on the hit list. The reward is " + money + " " + Hitman.getEconomy().currencyNamePlural() + ".");
			heads.add(new Head(player,money));
			updatePurchase(player, money, purchaser);
		
		}
	}
	/**
	 * Each heads line is "name amount", split on whitespace, so names must be single tokens; a
	 * blank, short or non-numeric line is skipped. Both lists are cleared before the file is
	 * opened, so a missing file leaves them empty.
	 */
	public void load(String headsFile, String purchasesFile) throws FileNotFoundException {
		heads.clear();
		per.clear();
		Scanner read = new Scanner(new File(headsFile));
		while(read.hasNextLine()) {
			Scanner line = new Scanner(read.nextLine());
			try {
				heads.add(new Head(line.next(),Double.parseDouble(line.next())));
			} catch (NoSuchElementException | NumberFormatException e) {}
			line.close();
		}
		read.close();
		per = new CopyOnWriteArrayList<Purchase>(Purchase.loadFile(new File(purchasesFile)));
	}
	public void save(String headsFile, String purchasesFile) throws IOException {
		String in = "";
		// Every head is written, zero-money ones included. Amounts go out in Double.toString form
		// such as 50.0, which load's parseDouble reads back.
		for(Head h : heads) {
			in += h.getPlayer() + " " + h.getMoney() + "\r\n";
		}
		// With no heads the heads file is written empty. The trailing "\r\n" is trimmed.
		if (in.length() > 0)
			in = in.substring(0, in.length()-2);

		FileWriter stream = new FileWriter(new File(headsFile));
		BufferedWriter write = new BufferedWriter(stream);
		write.write(in);
		write.close();
		stream.close();
		Purchase.saveFile(new File(purchasesFile),per);
		
	}
	
	public void playerKilled(EntityDeathEvent e) {
		for(Head h : heads) {
			if (h.playerKilled(e)) {
				break;
			}
		}
	}
	
	/**
	 * Keeps one purchase per purchaser and target pair, compared ignoring case. A second bid adds
	 * to it, so bids of 10 then 5 leave one purchase of 15.
	 */
	public void updatePurchase(String player,double money, String purchaser) {
		boolean add = true;
		for(Purchase pu : per) {
			if (pu.getPurchaseName().equalsIgnoreCase(purchaser) && pu.getHitName().equalsIgnoreCase(player)) {
				pu.setMoney(pu.getMoney()+money);
				add = false;
				break;
			}
		}
		if (add) {
			per.add(new Purchase(purchaser,player,money));
		}
	}
	/**
	 * Withdraws the caller's whole bid on one target: the head loses that amount and is dropped at
	 * zero or below, and the purchase is deleted and refunded. Bids of 20 and 10 make a head of
	 * 30; withdrawing the 20 leaves 10. Returns false, changing nothing, unless both a matching
	 * head and purchase exist.
	 */
	public boolean removePurchase(String purchaser, String hitPlayer) {
		Head h = null;
		Purchase purchase = null;
		for (Head hh : heads) {
			if (hh.getPlayer().equalsIgnoreCase(hitPlayer)) {
				h = hh;
				break;
			}
		}
		if (h == null)
			return false;
		
		for (Purchase pp : per) {
			if (pp.getPurchaseName().equalsIgnoreCase(purchaser) && pp.getHitName().equalsIgnoreCase(hitPlayer)) {
				purchase = pp;
				break;
			}
		}
		
		if (purchase == null)
			return false;
		
		//got h and purchase
		h.addMoney(-purchase.getMoney());
		if (h.getMoney() <= 0) {
			heads.remove(h);
		}
		per.remove(purchase);
		Hitman.getEconomy().depositPlayer(purchase.getPurchaseName(), purchase.getMoney());
		return true;
	}
	public List<Purchase> getPurchases() {
		return per;
	}
}
