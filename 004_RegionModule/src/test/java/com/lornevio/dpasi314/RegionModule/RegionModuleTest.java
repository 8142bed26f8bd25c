/*
 * Plays RegionModule 1.4.0 through StubServer script commands and checks the regions listing,
 * balances, the data files and what players are told. start joins bob with regionmodule.user, 1000
 * money and a selection from 0 60 0 to 9 70 9. It joins mod with both regionmodule.moderate and
 * regionmodule.user, so mod can protect as well. file reads one data file as text. said returns a
 * player's messages since its last call, so bare said calls clear earlier output.
 */
package com.lornevio.dpasi314.RegionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/**
 * Each job of RegionModule 1.4.0, played on the stand-in server as a script would play it.
 */
public class RegionModuleTest {
	/**
	 * A fresh root per test; the restart test's second start reuses it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer host;

	/** Starts RegionModule with bob (a user with 1000) and mod (a moderator) online, bob's selection 10 by 10. */
	private void start() throws Exception {
		host = StubServer.start(folder.getRoot(), "target/classes");
		host.run("join bob 127.0.0.2", "perm bob regionmodule.user", "money bob 1000", "select bob 0 60 0 9 70 9",
				"join mod 127.0.0.1", "perm mod regionmodule.moderate", "perm mod regionmodule.user");
	}

	private String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/RegionModule/" + name).toPath()), "UTF-8");
	}

	@Test
	public void enablingSetsTheExecutorsAndCreatesTheFiles() throws Exception {
		start();
		for (String name : new String[] { "config.yml", "protections.yml", "status.yml", "prices.yml" }) {
			assertTrue(name, new File(folder.getRoot(), "plugins/RegionModule/" + name).exists());
		}
		assertTrue(file("config.yml").contains("PricePerBlock: 0.5"));
		host.run("as bob /protect -s home", "as bob /childlot", "as mod /protection list");
		// -s on an unknown name still answers, with the fallback status, and /childlot with no
		// name gets its usage.
		assertEquals("Protection Status:No such protection\nERROR: Invalid Command Syntax!\nUsage: /childlot <name>", host.said("bob"));
		assertEquals("Awaiting Protections (0):", host.said("mod"));
	}

	@Test
	public void protectAddsTheRegionChargesItAndTellsTheModerators() throws Exception {
		start();
		host.run("as bob /protect Home");
		// The region covers the whole height while the selection covered 60 to 70; 100 columns ×
		// 0.5 = 50.
		assertEquals("world Home (0, 0, 0) (9, 255, 9) owners [bob] parent none", host.run("regions"));
		assertEquals("bob has 950.0", host.run("balance bob"));
		assertEquals("You've created the protection: Home\nTotal Cost: 50.0", host.said("bob"));
		// Listed in lower case with its owner.
		assertEquals("Awaiting Protections (1):\nProtection: home by bob", host.said("mod"));
	}

	@Test
	public void protectRefusesAndChargesNothing() throws Exception {
		start();
		host.run("as mod /protect x");
		assertEquals("ERROR: Please make a region selection first!", host.said("mod"));
		// mod protects theirs at X 20–29, Z 0–9, paying 50 of the 100 given; bob's home leaves him
		// 950.
		host.run("select mod 20 60 0 29 70 9", "money mod 100", "as mod /protect theirs", "as bob /protect home");
		host.said("bob");
		// Each command hits one refusal in turn. HOME clashes with home in any case, and X 25–40
		// by Z 5–20 overlaps theirs. 4 by 10 is short on X and 10 by 4 is short on Z. 100 by 100
		// costs 10000 × 0.5 = 5000, and four words get the usage.
		host.run("as bob /protect HOME", "select bob 25 60 5 40 70 20", "as bob /protect mine", "select bob 0 60 0 3 70 9", "as bob /protect a",
				"select bob 0 60 0 9 70 3", "as bob /protect a", "select bob 100 0 100 199 0 199", "as bob /protect a", "as bob /protect a b c d");
		assertEquals("ERROR: A region with this name already exists!\nERROR: This region overlaps with someone else's region.\n"
				+ "ERROR: Sorry, the length of your protection on the X axis is too short. (Minimum X: 5)\n"
				+ "ERROR: Sorry, the length of your protection on the Z axis is too short. (Minimum Z: 5)\n"
				+ "ERROR: You have insufficient funds!\nERROR: Invalid Command Syntax!\nUsage: /protect <[flags]:name>\nApplicable Flags:\n"
				+ "-s - Checks the status of a protection.\n-c - Checks to see how much the current selection will cost.", host.said("bob"));
		// Only home was charged.
		assertEquals("bob has 950.0", host.run("balance bob"));
		// eve joins with no permission at all.
		host.run("join eve 127.0.0.3", "as eve /protect x");
		assertEquals("ERROR: You have insufficient permissions!", host.said("eve"));
	}

	@Test
	public void protectQuotesTheSelectionAndShowsTheStatus() throws Exception {
		start();
		// -c quotes the selection's 50; -s finds home though asked for HOME.
		host.run("as bob /protect -c", "as bob /protect home", "as bob /protect -s HOME");
		assertTrue(host.said("bob").matches("This protection will cost: 50.0\n(?s).*\nProtection Status:Uninspected"));
	}

	@Test
	public void childlotMakesAChildOfTheSmallestOwnedRegion() throws Exception {
		start();
		// yard (X and Z 2–8) lies inside home, and the 2 by 2 by 2 child selection lies inside
		// both. The smaller yard becomes the parent, and my-shed! is stored as myshed.
		host.run("as bob /protect home", "select bob 2 60 2 8 70 8", "as bob /protect yard", "select bob 3 64 3 4 65 4", "as bob /childlot my-shed!");
		assertTrue(host.run("regions").endsWith("world myshed (3, 64, 3) (4, 65, 4) owners [bob] parent yard"));
		// 1000 − 50 for home − 24.5 for yard's 49 columns − 0.8 for the child = 924.7. Unlike a
		// protection, the child keeps its own height, 64 to 65.
		assertEquals("bob has 924.7", host.run("balance bob"));
		// out reaches X 50, outside all of bob's regions, and mod owns none of the regions his
		// selection lies in, so both get the usage hint.
		host.run("select bob 3 64 3 50 64 4", "as bob /childlot out", "select mod 3 64 3 4 64 4", "as mod /childlot notmine");
		assertTrue(host.said("bob").endsWith("Total Cost: 0.8\n/childlot <name> (select an area inside a region you own first)"));
		assertTrue(host.said("mod").endsWith("\n/childlot <name> (select an area inside a region you own first)"));
		host.run("money bob -920", "select bob 3 0 3 8 255 8", "as bob /childlot big");
		assertEquals("ERROR: You have insufficient funds!", host.said("bob"));
		// The child name is checked against existing regions ignoring case.
		host.run("select bob 3 64 3 4 65 4", "as bob /childlot HOME");
		assertEquals("ERROR: A region with this name already exists!", host.said("bob"));
	}

	@Test
	public void moderatorsListTheAwaitingProtections() throws Exception {
		start();
		host.run("as bob /protect home", "as bob /protection list");
		host.said("mod");
		host.run("as mod /protection list");
		assertEquals("Awaiting Protections (1):\nProtection: home by bob", host.said("mod"));
		assertTrue(host.said("bob").endsWith("ERROR: You have insufficient permissions!"));
	}

	@Test
	public void tpGoesAboveTheCentreWithTheInspectionHint() throws Exception {
		start();
		// HOME finds home; mod arrives at X and Z 4, the middle of 0–9, at a height of 66.
		host.run("as bob /protect home", "as mod /protection tp HOME");
		assertEquals("world 4.0 66.0 4.0", host.player("mod").getLocation().toString());
		assertTrue(host.said("mod").endsWith("Teleported to region: home\nUse: /protection [accept/deny] home to inspect this protection."));
		host.run("as mod /protection tp nowhere");
		assertEquals("ERROR: That protection does not exist in this world!", host.said("mod"));
	}

	@Test
	public void denyRemovesTheRegionAndRefundsHalfOnlineOrOffline() throws Exception {
		start();
		// From the nether both deny and accept fail, since the lookup uses mod's current world.
		host.run("as bob /protect home", "world nether", "move mod 0 64 0 nether", "as mod /protection deny home", "as mod /protection accept home");
		assertTrue(host.said("mod").endsWith("ERROR: That protection does not exist in this world!\nERROR: That protection does not exist in this world!"));
		host.run("move mod 0 64 0 world", "select bob 20 60 20 29 70 29", "as bob /protect farm", "as mod /protection deny home");
		// Denial refunds half the price: 1000 − 50 − 50 + 25 = 925.
		assertTrue(host.said("bob").endsWith("Your awaiting protection has been denied.\nYou've been refunded: 25.0"));
		assertEquals("bob has 925.0", host.run("balance bob"));
		// farm is denied after bob quits; he still gets his 25, and mod is told he could not be
		// notified.
		host.run("quit bob", "as mod /protection deny farm", "as bob /protect -s farm");
		assertEquals("bob has 950.0", host.run("balance bob"));
		assertTrue(host.said("mod").endsWith("The player could not be notified of protection inspection because they are offline."));
		assertTrue(host.said("bob").endsWith("Protection Status:Denied"));
		assertEquals("no regions", host.run("regions"));
	}

	@Test
	public void acceptMarksItAcceptedButNotForItsOwnProtector() throws Exception {
		start();
		host.run("select mod 20 60 20 29 70 29", "money mod 100", "as mod /protect modland", "as bob /protect home");
		host.said("mod");
		// Without regionmodule.accept.own, mod cannot accept modland, his own; the third accept
		// finds home no longer awaiting.
		host.run("as mod /protection accept modland", "as mod /protection accept home", "as mod /protection accept home");
		assertEquals("ERROR: You are not allowed to accept your own protections!\nThe protection home has been accepted.\nERROR: That is not an awaiting protection!", host.said("mod"));
		host.run("as bob /protect -s home");
		assertEquals("You've created the protection: home\nTotal Cost: 50.0\nYour awaiting protection has been accepted.\nProtection Status:Accepted", host.said("bob"));
		// Once the permission is granted, accepting his own protection also sends mod the owner's
		// message.
		host.run("perm mod regionmodule.accept.own", "as mod /protection accept modland");
		assertEquals("The protection modland has been accepted.\nYour awaiting protection has been accepted.", host.said("mod"));
	}

	@Test
	public void purgeEmptiesTheStoredData() throws Exception {
		start();
		// Purge empties the list and the status of home.
		host.run("as bob /protect home", "as mod /protection purge", "as mod /protection list", "as bob /protect -s home");
		assertTrue(host.said("mod").endsWith("Purging Region Module v1.4.0 ...\nPurging Completed Sucessfully!\nAwaiting Protections (0):"));
		assertTrue(host.said("bob").endsWith("Protection Status:No such protection"));
	}

	@Test
	public void theDataAndTheRegionsOutliveARestart() throws Exception {
		start();
		// lot lies inside home only, so home is its parent.
		host.run("as bob /protect home", "select bob 20 60 20 29 70 29", "as bob /protect shed", "select bob 3 64 3 4 65 4", "as bob /childlot lot");
		host.stop();
		start();
		// All three regions come back after the restart.
		assertEquals("world home (0, 0, 0) (9, 255, 9) owners [bob] parent none\nworld shed (20, 0, 20) (29, 255, 29) owners [bob] parent none\n"
				+ "world lot (3, 64, 3) (4, 65, 4) owners [bob] parent home", host.run("regions"));
		// The awaiting list keeps only the two protections, not the child lot. mod's selection
		// over home still counts as overlapping while bob is offline.
		host.run("as mod /protection list", "as bob /protect -s home", "quit bob", "select mod 0 60 0 9 70 9", "money mod 100", "as mod /protect over");
		assertTrue(host.said("mod").endsWith("Awaiting Protections (2):\nProtection: shed by bob\nProtection: home by bob\n"
				+ "ERROR: This region overlaps with someone else's region."));
		assertTrue(host.said("bob").endsWith("Protection Status:Uninspected"));
		host.run("as mod /protection tp home", "as mod /protection deny shed", "as mod /protection accept home");
		assertEquals("world 4.0 66.0 4.0", host.player("mod").getLocation().toString());
		// 1000 from start again plus half of shed's 50.
		assertEquals("bob has 1025.0", host.run("balance bob"));
		assertTrue(host.said("mod").endsWith("The protection shed has been denied.\nThe player could not be notified of protection inspection because they are offline.\n"
				+ "The protection home has been accepted.\nThe player could not be notified of protection inspection because they are offline."));
	}
}
