/*
 * Plays RegionModule 1.0.0 through StubServer script commands and checks the regions listing,
 * balances, data files and what players are told. start joins bob with regionmodule.user, 1000
 * money and a selection from 0 60 0 to 9 70 9, and mod with regionmodule.moderate. said returns a
 * player's messages since its last call, so bare said calls clear earlier output.
 */
package com.lornevio.dpasi314.RegionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/**
 * Each job of RegionModule 1.0.0, played on the stand-in server as a script would play it.
 */
public class RegionModuleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer host;

	/** Starts RegionModule with bob (a user with 1000 and a 10 by 10 selection) and mod (a moderator) online. */
	private void start() throws Exception {
		// No data folder is made here; the enabling test writes protections.db itself before
		// calling start.
		host = StubServer.start(folder.getRoot(), "target/classes");
		host.run("join bob 127.0.0.2", "perm bob regionmodule.user", "money bob 1000", "select bob 0 60 0 9 70 9",
				"join mod 127.0.0.1", "perm mod regionmodule.moderate");
	}

	@Test
	public void enablingLoadsTheAwaitingProtectionsAndCreatesTheConfig() throws Exception {
		File data = folder.newFolder("plugins", "RegionModule");
		FileWriter writer = new FileWriter(new File(data, "protections.db"));
		// A line without '=' is a key alone, so "old" loads as one awaiting protection.
		writer.write("old\n");
		writer.close();
		start();
		assertTrue(new String(Files.readAllBytes(new File(data, "config.yml").toPath()), "UTF-8").contains("PricePerBlock: 0.5"));
		host.run("as mod /protection list");
		assertEquals("Temporary Awaiting Protections (1):\nProtection: old", host.said("mod"));
	}

	@Test
	public void protectAddsTheRegionWithdrawsThroughVaultAndTellsTheModerators() throws Exception {
		start();
		host.run("as bob /protect Home", "as mod /protection list");
		// The region spans the whole height, 0 to 255, though the selection covered only 60 to 70.
		assertEquals("world Home (0, 0, 0) (9, 255, 9) owners [bob] parent none", host.run("regions"));
		// 10 by 10 columns give 100 blocks, and 100 × 0.5 = 50 is withdrawn from 1000.
		assertEquals("bob has 950.0", host.run("balance bob"));
		assertEquals("Attempting to protect...\nProtection Area: 100 blocks\n$50.0 was withdrawn from your account", host.said("bob"));
		// The awaiting list keeps the name in lower case, while the region keeps Home.
		assertEquals("bob: Has just made the protection: Home\nTemporary Awaiting Protections (1):\nProtection: home", host.said("mod"));
		host.run("world nether", "move bob 0 64 0 nether", "as bob /protect cave");
		// A protection made in the nether is written to that world's own WorldGuard file.
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/WorldGuard/regions-nether.yml").toPath()), "UTF-8").contains("cave"));
	}

	@Test
	public void protectRefusesAndWithdrawsNothing() throws Exception {
		start();
		// mod protects theirs at X 20–29, Z 0–9. bob's selections then hit each refusal in turn.
		// 100 by 100 costs 10000 × 0.5 = 5000 against 1000. 4 by 10 and 10 by 4 give 40 blocks,
		// short on X and then on Z. 16 by 16 at X 25–40, Z 5–20 overlaps theirs.
		host.run("console protect x", "as mod /protect x", "perm mod regionmodule.user", "as mod /protect x", "select mod 20 60 0 29 70 9",
				"money mod 100", "as mod /protect theirs", "as bob /protect", "as bob /protect a b", "as bob /protect THEIRS",
				"select bob 100 0 100 199 0 199", "as bob /protect a", "select bob 0 60 0 3 70 9", "as bob /protect a",
				"select bob 0 60 0 9 70 3", "as bob /protect a", "select bob 25 60 5 40 70 20", "as bob /protect a");
		// The console's attempt sends nothing to mod; mod is refused first for the missing
		// permission, then for having no selection.
		assertTrue(host.said("mod").startsWith("ERROR: Insufficient  Permissions!\nAttempting to protect...\nERROR: Please make a region selection first!"));
		assertEquals("ERROR: Invalid Command Syntax.\nERROR: You must pick a region name!\nAttempting to protect...\n"
				+ "ERROR: A region by that name already exists! Please choose another name.\nAttempting to protect...\n"
				+ "Protection Area: 10000 blocks\nERROR: You have insufficent funds.\nProtection Cost: 5000.0\nAttempting to protect...\n"
				+ "Protection Area: 40 blocks\nERROR: Sorry, the length of your protection on the X axis is too short. (Minimum X: 5)\n"
				+ "Attempting to protect...\nProtection Area: 40 blocks\n"
				+ "ERROR: Sorry, the length of your protection on the Z axis is too short. (Minimum Z: 5)\n"
				+ "Attempting to protect...\nProtection Area: 256 blocks\nERROR:This region overlaps with someone else's region.", host.said("bob"));
		// No refusal withdraws anything.
		assertEquals("bob has 1000.0", host.run("balance bob"));
	}

	@Test
	public void childlotRunsTheWorldEditAndWorldGuardCommands() throws Exception {
		start();
		host.run("as bob /protect home", "select bob 2 64 2 4 66 4", "as bob /childlot shed home", "as bob /childlot lonely");
		// The child spans the whole height like a protection and is parented to home.
		assertTrue(host.run("regions").endsWith("world shed (2, 0, 2) (4, 255, 4) owners [bob] parent home"));
		// Without a parent name, childlot is refused.
		assertTrue(host.said("bob").endsWith("Parent of shed set to home.\nChildprotection shed has been created.\nERROR: Please define the name of prot. And its parent."));
	}

	@Test
	public void tpGoesToTheMaximumCornerAboveTheGround() throws Exception {
		start();
		host.run("as bob /protect home", "as mod /protection tp home");
		// mod lands at X 9 and Z 9, the region's maximum corner.
		assertEquals("world 9.0 67.0 9.0", host.player("mod").getLocation().toString());
		host.said("mod");
		host.run("as mod /protection tp", "as mod /protection tp nowhere");
		// No name and an unknown name get the same error.
		assertEquals("ERROR: You have not specified a protection or this protection does not exist!\n"
				+ "ERROR: You have not specified a protection or this protection does not exist!", host.said("mod"));
	}

	@Test
	public void acceptTakesItOffTheListAndTellsTheOwner() throws Exception {
		start();
		// The second accept fails because the first took home off the awaiting list.
		host.run("as bob /protect home", "as mod /protection accept home", "as mod /protection list", "as mod /protection accept home");
		assertTrue(host.said("mod").endsWith("The protection home has been accepted.\nTemporary Awaiting Protections (0):\n"
				+ "ERROR: That protection does not exist. Check for spelling errors."));
		assertTrue(host.said("bob").endsWith("Your awating protection: home has been accepted!"));
	}

	@Test
	public void denyRemovesTheRegionAndRefundsTheOwner() throws Exception {
		start();
		// Deny looks the region up in mod's current world, so from the nether it fails and home
		// stays listed.
		host.run("as bob /protect home", "world nether", "move mod 0 64 0 nether", "as mod /protection deny home", "move mod 0 64 0 world", "as mod /protection list");
		assertTrue(host.said("mod").endsWith("ERROR: You have not entered a valid region ID!\nTemporary Awaiting Protections (1):\nProtection: home"));
		host.run("as mod /protection deny home", "as mod /protection list");
		assertTrue(host.said("mod").endsWith("The protection home has been denied.\nTemporary Awaiting Protections (0):"));
		assertTrue(host.said("bob").endsWith("Your protection: home has been denied.\nYou have been re-embursed: 50.0 for the denied protection."));
		// farm is denied while bob is offline; his balance back at 1000 shows that both denials
		// refunded the full 50.
		host.run("select bob 20 60 20 29 70 29", "as bob /protect farm", "quit bob", "as mod /protection deny farm");
		assertTrue(host.said("mod").endsWith("The protection farm has been denied."));
		assertEquals("bob has 1000.0", host.run("balance bob"));
		assertEquals("no regions", host.run("regions"));
	}

	@Test
	public void moderatorsAreToldOfTheAwaitingProtectionsEvery10000Ticks() throws Exception {
		start();
		host.run("as bob /protect home", "join mod2 127.0.0.3", "perm mod2 regionmodule.moderate");
		host.said("mod");
		host.said("bob");
		// The first reminder comes after 100 ticks (99 then 1), and each later one 10000 ticks
		// after that; only holders of regionmodule.moderate get it.
		host.run("tick 99");
		assertEquals("", host.said("mod"));
		host.run("tick 1");
		assertEquals("There are 1 awaiting protections.", host.said("mod"));
		assertEquals("There are 1 awaiting protections.", host.said("mod2"));
		host.run("tick 9999");
		assertEquals("", host.said("mod"));
		host.run("tick 1");
		assertEquals("There are 1 awaiting protections.", host.said("mod"));
		assertEquals("", host.said("bob"));
	}

	@Test
	public void theAwaitingProtectionsAndTheirRegionsOutliveARestart() throws Exception {
		start();
		host.run("as bob /protect home");
		host.stop();
		// The awaiting entry is saved as a bare key, meaning its value is null.
		assertEquals("home\n", new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/RegionModule/protections.db").toPath()), "UTF-8"));
		start();
		host.run("as mod /protection list", "as mod /protection deny home");
		assertEquals("Temporary Awaiting Protections (1):\nProtection: home\nThe protection home has been denied.", host.said("mod"));
		// The refund of 50 lands on the 1000 that start gives bob again: 1050.
		assertEquals("bob has 1050.0", host.run("balance bob"));
		assertEquals("no regions", host.run("regions"));
	}
}
