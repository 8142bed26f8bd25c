/*
 * Plays the CloakBreaker plugin through StubServer script commands and checks what staff, bob, the
 * console and Log.yml receive. Each test calls start first. start may write config.yml lines into
 * the data folder before the server starts, sends System.out into the console buffer, and joins
 * staff with cloakbreaker.alerts, bob with INVISIBILITY and a plain carl. consoleLines counts a
 * phrase in that buffer, restoreOut gives System.out back after every test, and log stops the
 * server before reading Log.yml.
 */
package com.lornevio.dpasi314.CloakBreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.potion.PotionEffectType;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/**
 * Each job of CloakBreaker, played on the stand-in server as a script would play it.
 */
public class CloakBreakerTest {
	/**
	 * A new root for every test, so one test's config.yml or Log.yml never reaches the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects everything printed while the server runs; consoleLines searches it.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * The real System.out, taken when the test object is built, so restoreOut can put it back.
	 */
	private final PrintStream out = System.out;
	private StubServer host;

	/** Starts CloakBreaker with these config.yml lines, if any, and a staff member, an invisible bob and a bystander. */
	private void start(String... config) throws Exception {
		// With no lines nothing is written and the plugin makes its own defaults, which the first
		// test expects to include CheckRadius: 10.
		if (config.length > 0) {
			File data = folder.newFolder("plugins", "CloakBreaker");
			FileWriter writer = new FileWriter(new File(data, "config.yml"));
			// Joined with newlines so that indented keys such as "  Features:" nest under the line
			// above them.
			writer.write(String.join("\n", config));
			writer.close();
		}
		// Redirected before the server starts so that messages printed while enabling also land in
		// the buffer; autoflush writes each println at once.
		System.setOut(new PrintStream(console, true));
		host = StubServer.start(folder.getRoot(), "target/classes");
		// Only bob gets a position; the lava test expects players 45 blocks away or in another
		// world to be left out of his nearby list.
		host.run("join staff 127.0.0.1", "perm staff cloakbreaker.alerts", "join bob 127.0.0.2 world 5 64 0", "effect bob INVISIBILITY", "join carl 127.0.0.3");
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	private int consoleLines(String text) {
		// The text is a regular expression, and the -1 limit keeps a trailing empty piece so that
		// a match at the very end still counts. For example, "x A y A" split on "A" gives three
		// pieces, so the count is 2.
		return console.toString().split(text, -1).length - 1;
	}

	private String log() throws Exception {
		// Stopping first means the file is read as the plugin leaves it after disabling.
		host.stop();
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/CloakBreaker/Log.yml").toPath()), "UTF-8");
	}

	@Test
	public void enablingCreatesTheFilesAndRegistersTheListener() throws Exception {
		start();
		File data = new File(folder.getRoot(), "plugins/CloakBreaker");
		assertTrue(new String(Files.readAllBytes(new File(data, "config.yml").toPath()), "UTF-8").contains("CheckRadius: 10"));
		assertTrue(new File(data, "Log.yml").exists());
		host.run("place carl FIRE");
		assertTrue(host.said("staff").contains("carl Has created fire!"));
		assertFalse(log().contains("CheckRadius"));
	}

	@Test
	public void placingFireAlertsEveryHolderAndTheConsoleOnce() throws Exception {
		start();
		host.run("join staff2 127.0.0.4", "perm staff2 cloakbreaker.alerts");
		// null means the event went through; the invisible cases expect "cancelled".
		assertNull(host.run("place carl FIRE"));
		assertTrue(host.said("staff").contains("carl Has created fire!"));
		assertTrue(host.said("staff2").contains("carl Has created fire!"));
		assertEquals("", host.said("bob"));
		assertEquals(1, consoleLines("carl has attempted to use fire or lava."));
	}

	@Test
	public void placingLavaAlertsTheConsoleEvenWithNoStaffOnline() throws Exception {
		start();
		host.run("quit staff", "bucket carl LAVA_BUCKET");
		assertEquals(1, consoleLines("carl has attempted to use fire or lava."));
		host.run("join staff 127.0.0.1", "bucket carl LAVA_BUCKET");
		assertTrue(host.said("staff").contains("carl Has created lava!"));
	}

	@Test
	public void anInvisibleLavaBucketIsStoppedReportedAndLogged() throws Exception {
		start();
		host.run("world nether", "join far 127.0.0.5 world 50 64 0", "join away 127.0.0.6 nether 5 64 0");
		// far stands 45 blocks from bob (50 against 5) and away is at his coordinates in the
		// nether, so neither may show up among Nearby Players.
		assertEquals("cancelled", host.run("bucket bob LAVA_BUCKET"));
		assertTrue(host.said("staff").contains("bob has attempted to create lava while invisible!\nNearby Players: [staff, bob, carl]"));
		assertTrue(host.said("bob").contains("Sorry, you can't place lava or fire while invisible!"));
		assertFalse(host.player("bob").hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertEquals(1, consoleLines("bob has attempted to create fire or lava while invisible!"));
		// bob lost the effect on the first attempt, so it is given back before the second; the
		// count of 2 shows that each attempt adds its own log entry.
		host.run("effect bob INVISIBILITY", "bucket bob LAVA_BUCKET");
		String log = log();
		assertTrue(log.contains("Player: bob attempted to place lava while invisible. Nearby Players: [staff, bob, carl]"));
		assertEquals(2, log.split("Player: bob attempted", -1).length - 1);
	}

	@Test
	public void anInvisibleFireChargeOnABlockIsStoppedAndLoggedAsFire() throws Exception {
		start();
		// A fire charge used against the air is let through; only one used on a block is stopped.
		assertNull(host.run("click bob RIGHT_CLICK_AIR FIREBALL"));
		assertEquals("cancelled", host.run("click bob RIGHT_CLICK_BLOCK FIREBALL"));
		assertTrue(host.said("staff").contains("bob has attempted to create fire while invisible!"));
		assertFalse(host.player("bob").hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertTrue(log().contains("bob attempted to place fire while invisible."));
	}

	@Test
	public void invisibleFireLavaAndFlintAndSteelBlocksAreStopped() throws Exception {
		// With RemovePotionEffect false the placement is still stopped, but bob stays invisible.
		start("CloakBreaker:", "  Features:", "    RemovePotionEffect: false");
		assertEquals("cancelled", host.run("place bob FIRE"));
		assertTrue(host.said("bob").contains("Sorry, you can't place lava or fire while invisible!"));
		assertTrue(host.player("bob").hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertTrue(log().contains("bob attempted to place fire while invisible."));
		assertEquals("cancelled", host.run("place bob LAVA"));
		assertEquals("cancelled", host.run("place bob FLINT_AND_STEEL"));
		// carl is visible, so his lava goes through.
		assertNull(host.run("place carl LAVA"));
	}

	@Test
	public void theDisabledWorldAndTheAllowingSettingsLetInvisiblePlayersThrough() throws Exception {
		// With both allowing settings on, bob's fire is not stopped, but staff are still told of
		// it. In the disabled world quiet, staff hear no lava alert and bob is told nothing.
		start("CloakBreaker:", "  Features:", "    PlaceFireWhileInvisible: true", "    PlaceLavaWhileInvisible: true", "  World:", "    DisabledWorld: quiet");
		assertNull(host.run("bucket bob LAVA_BUCKET"));
		assertNull(host.run("place bob FIRE"));
		assertNull(host.run("click bob RIGHT_CLICK_BLOCK FIREBALL"));
		assertTrue(host.said("staff").contains("bob Has created fire!"));
		host.run("world quiet", "move bob 0 64 0 quiet", "place bob FIRE", "bucket bob LAVA_BUCKET");
		assertFalse(host.said("staff").contains("bob Has created lava!"));
		assertEquals("", host.said("bob"));
	}
}
