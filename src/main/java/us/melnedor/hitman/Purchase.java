/*
 * One bidder's stake on one target, with plain-text persistence. loadFile and saveFile read and
 * write one space-separated line per purchase. HeadManager keeps the list and grows amounts
 * through setMoney.
 */
package us.melnedor.hitman;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

//per = purchaser hit money
public class Purchase {
	/**
	 * Bidder name, matched together with the target name when HeadManager merges or withdraws
	 * bids.
	 */
	private String pname;
	private String hname;
	private double money;

	public Purchase(String pname, String hname, double money) {
		this.pname = pname;
		this.hname = hname;
		this.money = money;
	}

	public String getPurchaseName() {
		return pname;
	}

	public String getHitName() {
		return hname;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * Each line is "purchaser target amount", so names must be single tokens; a blank, short or
	 * non-numeric line is skipped. A missing file prints the trace and returns an empty list.
	 */
	public static List<Purchase> loadFile(File file) {
		List<Purchase> per = new ArrayList<Purchase>();
		try {
			Scanner read = new Scanner(file);
			while (read.hasNextLine()) {
				Scanner line = new Scanner(read.nextLine());
				try {
					String pname = line.next();
					String hname = line.next();
					double money = Double.parseDouble(line.next());
					
					per.add(new Purchase(pname,hname,money));
				} catch (NoSuchElementException | NumberFormatException e) {}
				line.close();
			}
			read.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return per;
	}
	
	/**
	 * Lines are joined by CRLF with the last one trimmed, so an empty list writes an empty file.
	 * An IOException is printed rather than thrown, so HeadManager.save cannot see it.
	 */
	public static void saveFile(File file, List<Purchase> per) {
		try {
			FileWriter stream = new FileWriter(file);
			BufferedWriter write = new BufferedWriter(stream);

			String f = "";
			for(Purchase p : per) {
				f += p.getPurchaseName() + " " + p.getHitName() + " " + p.getMoney() + "\r\n";
			}
			if (!f.isEmpty())
				f = f.substring(0,f.length()-2);
			write.write(f);
			write.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the amount; updatePurchase passes the old amount plus the new bid.
	 */
	public void setMoney(double money) {
		this.money = money;
	}
}
