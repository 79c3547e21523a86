/*
 * Drives the plug-in end to end through the console Server: each test seeds heads.txt, per.txt or
 * config.yml under plugins/Hit, feeds action lines to run, then checks printed messages, balances
 * and the files left behind. run swaps System.in and System.out around Server.main, which enables
 * the plug-in, plays the lines and calls onDisable at end of input. So files written before run
 * are what the plug-in loads, and files read after it are what it saved. Balances start from zero
 * in every run because Server.main registers a fresh Economy, while the plugins/Hit folder carries
 * over between runs and tests, which is why clean empties it first.
 */
package us.melnedor.hitman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test runs a console session on the stand-in server, which loads the plug-in from plugin.yml.
class HitmanTest {
	/**
	 * Matches JavaPlugin's plugins/<name> folder, where the plug-in's config.yml sits beside
	 * heads.txt and per.txt.
	 */
	private static final Path DIR = Paths.get("plugins", "Hit");
	/**
	 * Expected broadcasts and messages are built from the plug-in's own header value, so the
	 * checks follow its text.
	 */
	private static final String H = Hitman.header;

	@BeforeEach
	void clean() throws IOException {
		// Must exist before write can seed files, since Files.write does not create parent
		// folders.
		Files.createDirectories(DIR);
		// Removing all three leaves no saved heads or purchases, and lets saveDefaultConfig copy
		// the shipped config.yml again.
		for (String file : new String[] {"heads.txt", "per.txt", "config.yml"}) {
			Files.deleteIfExists(DIR.resolve(file));
		}
	}

	private static String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			// Returns only at end of input, after onDisable, so the files are already saved when
			// run returns.
			Server.main(new String[0]);
		} finally {
			// Restored even when the session throws, so later tests and the report print normally.
			System.setOut(out);
		}
		// Player lines arrive as [name] ..., broadcasts as [broadcast] ... and console failures as
		// [error] ...
		return printed.toString();
	}

	private static void write(String file, String text) throws IOException {
		// Writes the text byte for byte, so \r\n separators and blank lines in the seeds reach the
		// plug-in unchanged.
		Files.write(DIR.resolve(file), text.getBytes());
	}

	private static String read(String file) throws IOException {
		// Read back whole, so assertions compare the saved layout exactly, separators included.
		return new String(Files.readAllBytes(DIR.resolve(file)));
	}

	@Test
	void enableLoadsEarlierFilesAndWritesDefaultConfig() throws Exception {
		// With no files, the list still answers with page 1, and enable has copied the shipped
		// config whose spawn-delay is 60000.
		assertTrue(run("join alice 0 hit.list", "alice /hit list").contains("(Page 1)"));
		assertTrue(read("config.yml").contains("spawn-delay: 60000"));
		// Blank lines and the one-word carol line check that loading skips malformed records.
		write("heads.txt", "\r\nbob 100.0\r\n\r\n");
		write("per.txt", "carol\r\n\r\nalice bob 100.0\r\n");
		// bob never joined this run; the tests expect red for such a head and green for one who
		// joined.
		assertTrue(run("join alice 0 hit.list", "alice /hit list").contains("[alice] " + ChatColor.RED + "bob" + ChatColor.WHITE + " is worth 100.0dollars"));
		// Saving rewrites per.txt with only the well-formed purchase and no trailing separator.
		assertEquals("alice bob 100.0", read("per.txt"));
	}

	@Test
	void hitAloneShowsHelp() throws Exception {
		// A bare /hit sends the help lines even to a sender with no hit permissions.
		assertTrue(run("join alice 0", "alice /hit").contains("[alice] /hit add <player> <amount>: Add player to the hit list\n"));
	}

	@Test
	void addWithdrawsBroadcastsAndRecords() throws Exception {
		// Bob and bob name the same head, so the second add raises it instead of adding another,
		// and alice pays 100 + 50 of her 500.
		String out = run("join alice 500 hit.add", "join bob 0", "alice /hit add bob 100", "alice /hit add Bob 50", "balance alice");
		assertTrue(out.contains("[broadcast] " + H + " bob is now on the hit list. The reward is 100.0 dollars."));
		assertTrue(out.contains("[broadcast] " + H + " bob is now worth 150.0 dollars."));
		assertTrue(out.contains("alice has 350.0"));
		// The two purchases merge into one record of 150.0.
		assertEquals("alice bob 150.0", read("per.txt"));
	}

	@Test
	void listShowsNineAPageColouredAndClamped() throws Exception {
		String heads = "zero 0.0\r\nbob 5.0";
		// Prepending from 16 down gives file order p1 to p16, then zero and bob: 18 heads, 17 of
		// them worth more than zero.
		for (int i = 16; i > 0; i--) {
			heads = "p" + i + " " + i + ".0\r\n" + heads;
		}
		write("heads.txt", heads);
		// At nine a page, 17 listable heads fill two pages, so page 5 does not exist and is
		// expected to show page 2.
		String out = run("join alice 0 hit.list", "join bob 0", "alice /hit list", "alice /hit list 5");
		// Text before the (Page 2) heading is the first listing; if no such heading were printed,
		// indexOf gives -1 and substring throws.
		String first = out.substring(0, out.indexOf("(Page 2)"));
		// Nine matches split the text into ten pieces, so page 1 holds exactly nine heads.
		assertEquals(10, first.split(" is worth ").length);
		assertTrue(first.contains(ChatColor.RED + "p1" + ChatColor.WHITE + " is worth 1.0dollars"));
		// bob joined, so he is expected in green.
		assertTrue(out.contains(ChatColor.GREEN + "bob" + ChatColor.WHITE + " is worth 5.0dollars"));
		// A head worth 0.0 is never listed.
		assertFalse(out.contains("zero"));
	}

	@Test
	void delRefundsAndLowersOrRemovesTheHead() throws Exception {
		write("heads.txt", "bob 150.0");
		write("per.txt", "alice bob 100.0\r\ncarol bob 50.0");
		// alice's del refunds her 100 and leaves bob at 50, her second del finds no purchase, and
		// carol's del refunds 50 and empties the head.
		String out = run("join alice 0 hit.del hit.list", "join carol 0 hit.del", "alice /hit del bob", "alice /hit list",
				"alice /hit del bob", "carol /hit del bob", "alice /hit list", "balance alice", "balance carol");
		assertTrue(out.contains("bob" + ChatColor.WHITE + " is worth 50.0dollars"));
		assertTrue(out.contains("[alice] " + ChatColor.RED + "[Hit] You could not remove this purchase"));
		// Only the first list shows a head; the second list shows nothing.
		assertEquals(1, out.split(" is worth ").length - 1);
		assertTrue(out.contains("alice has 100.0") && out.contains("carol has 50.0"));
		assertEquals("", read("per.txt"));
		// Unlike a kill, which keeps the head at 0.0, removing the last purchase drops the head
		// from heads.txt.
		assertEquals("", read("heads.txt"));
	}

	@Test
	void killAfterRestartDropsTheKillersLoadedPurchases() throws Exception {
		write("heads.txt", "bob 150.0\r\ndave 20.0");
		write("per.txt", "alice bob 100.0\r\ncarol bob 50.0\r\ncarol dave 20.0");
		// alice, the killer, has hit.paid and collects bob's full 150.0 from purchases loaded out
		// of per.txt.
		String out = run("join alice 0 hit.paid", "join bob 0", "kill bob alice", "balance alice");
		assertTrue(out.contains("alice has 150.0"));
		assertFalse(out.contains("[error]"));
		// Both purchases on bob, alice's and carol's, are gone; only carol's purchase on dave
		// remains.
		assertEquals("carol dave 20.0", read("per.txt"));
	}

	@Test
	void timeShowsTheRemainingDelay() throws Exception {
		write("heads.txt", "bob 10.0");
		// bob asks before and after his death.
		String out = run("join alice 0 hit.paid", "join bob 0", "bob /hit time", "kill bob alice", "bob /hit time");
		assertTrue(out.contains("[bob] " + H + " You are not on a delayed spawn."));
		// With the default spawn-delay of 60000, the remaining time must be five digits starting
		// with 5 or 6, that is 50000 to 69999 ms; (?s) lets .* cross line breaks.
		assertTrue(out.matches("(?s).*\\[bob\\] .* You have [56]\\d{4}ms until your delayed spawn is removed\\..*"));
	}

	@Test
	void killPaysTheKillerAndDelaysTheVictim() throws Exception {
		// alice pays 100 and carol 50 of their 500; bob is killed twice, then carol tries to take
		// her purchase back.
		String out = run("join alice 500 hit.add hit.paid", "join carol 500 hit.add hit.del", "join bob 0", "alice /hit add bob 100",
				"carol /hit add bob 50", "kill bob alice", "kill bob alice", "carol /hit del bob", "balance alice", "balance carol", "move bob");
		assertTrue(out.contains("[alice] " + H + " You killed bob for 150.0 dollars."));
		assertTrue(out.contains("[broadcast] " + H + "alice killed bob for 150.0 dollars."));
		// The second kill, with bob worth 0.0, pays and announces nothing.
		assertFalse(out.contains("for 0.0"));
		// alice: 500 - 100 + 150 = 550; carol gets no refund after the kill, so 500 - 50 = 450.
		assertTrue(out.contains("alice has 550.0") && out.contains("carol has 450.0"));
		// The killed player cannot move until the spawn delay ends.
		assertTrue(out.contains("bob's move was cancelled"));
		// After a kill the head stays in heads.txt at 0.0 and its purchases are cleared.
		assertEquals("bob 0.0", read("heads.txt"));
		assertEquals("", read("per.txt"));
	}

	@Test
	void spawnDelayFollowsConfig() throws Exception {
		write("heads.txt", "bob 10.0");
		assertTrue(run("join alice 0 hit.paid", "join bob 0", "kill bob alice", "move bob").contains("bob's move was cancelled"));
		// The first run saved bob at 0.0 after the kill, so the reward is seeded again.
		write("heads.txt", "bob 10.0");
		// Overwrites the default config the first run copied; saveDefaultConfig leaves an existing
		// file alone, so spawn-delay 0 is read.
		write("config.yml", "spawn-delay: 0");
		// With no delay bob moves straight after dying.
		assertTrue(run("join alice 0 hit.paid", "join bob 0", "kill bob alice", "move bob").contains("bob moved"));
	}

	@Test
	void stopSavesWhatWasListed() throws Exception {
		// No stop action: end of input ends the session and saves as well.
		run("join alice 500 hit.add", "join bob 0", "join carol 0", "alice /hit add bob 100", "alice /hit add carol 20");
		// Heads are saved in the order added, joined by \r\n with no trailing separator.
		assertEquals("bob 100.0\r\ncarol 20.0", read("heads.txt"));
		assertEquals("alice bob 100.0\r\nalice carol 20.0", read("per.txt"));
	}

	@Test
	void addRefusalsMoveNoMoney() throws Exception {
		// Bounds of 10 and 50 put 5 and 60 out of range and 20 within it.
		write("config.yml", "min-amount: 10\nmax-amount: 50");
		// alice lacks hit.add, poor can pay 15 but not 20, guard has hit.untargetable, gone joined
		// then quit so he is known but offline, and nobody never joined.
		String out = run("join alice 100", "join adder 100 hit.add", "join poor 15 hit.add", "join bob 0", "join guard 0 hit.untargetable",
				"join gone 0", "quit gone", "alice /hit add bob 20", "adder /hit add bob x", "adder /hit add bob NaN", "adder /hit add bob Infinity",
				"adder /hit add bob 5", "adder /hit add bob 60", "adder /hit add nobody 20", "adder /hit add gone 20", "adder /hit add guard 20",
				"poor /hit add bob 20", "balance adder", "balance poor");
		String red = ChatColor.RED + "[Hit] ";
		assertTrue(out.contains("[alice] " + red + "You don't have access to add a player."));
		assertTrue(out.contains(red + "'x' is not a number."));
		// Four refusals, NaN, Infinity, 5 and 60, give five pieces; NaN and Infinity parse as
		// doubles, so they are expected to get the range message rather than the not-a-number one.
		assertEquals(5, out.split("You cannot spend money over or under the requirements.").length);
		assertTrue(out.contains(red + "Player nobody is not a player on this server."));
		assertTrue(out.contains(red + "gone is not online."));
		assertTrue(out.contains(red + "This player can not be put on the hit list."));
		assertTrue(out.contains("[poor] " + red + "You don't have enough dollars"));
		// Every refusal leaves balances as they were at join.
		assertTrue(out.contains("adder has 100.0") && out.contains("poor has 15.0"));
		// No refusal announces anything.
		assertFalse(out.contains("[broadcast]"));
	}

	@Test
	void listAndDelNeedTheirPermission() throws Exception {
		// alice has no permissions at all.
		String out = run("join alice 0", "alice /hit list", "alice /hit del bob");
		assertTrue(out.contains(ChatColor.RED + "[Hit] You don't have access to the list."));
		assertTrue(out.contains(ChatColor.RED + "[Hit] You don't access to remove a purchase."));
	}

	@Test
	void noPayoutWithoutHitPaidOrAPlayersBlow() throws Exception {
		write("heads.txt", "bob 100.0");
		// alice lacks hit.paid, and the second kill names no killer, so the damage came from no
		// player and killer, despite hit.paid, gets nothing.
		String out = run("join alice 0", "join killer 0 hit.paid", "join bob 0", "kill bob alice", "kill bob", "balance alice", "balance killer", "move bob");
		assertTrue(out.contains("alice has 0.0") && out.contains("killer has 0.0") && out.contains("bob moved"));
		// Neither death pays, delays bob or changes his reward.
		assertEquals("bob 100.0", read("heads.txt"));
	}

	@Test
	void enableWithoutEconomySaysSo() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// No Economy is registered, unlike in Server.main, and no session runs: only enable is
			// exercised.
			new Server().enable();
		} finally {
			System.setErr(err);
		}
		// The plug-in reports the missing economy on System.err.
		assertTrue(printed.toString().contains("[Hit] An economy could not be found."));
	}
}
