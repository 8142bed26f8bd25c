/*
 * Plays the IPDetection plugin through StubServer script commands and checks what players are told
 * and what ends up in ip.yml. start writes any given files into plugins/IPDetection before the
 * server starts, then joins mod with ipdetection.use and ipdetection.alerts. said returns what a
 * player was told since its last call, so a bare said call throws away earlier messages.
 */
package com.lornevio.dpasi314.IPDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/**
 * Each job of IPDetection, played on the stand-in server as a script would play it.
 */
public class IPDetectionTest {
	/**
	 * A fresh root per test; a second start in the same test reuses it, which is how the restart
	 * tests carry files over.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer host;

	/** Starts IPDetection with a moderator online; the files, if given, are written to its data folder first. */
	private void start(String... nameAndLines) throws Exception {
		File data = new File(folder.getRoot(), "plugins/IPDetection");
		data.mkdirs();
		// Arguments go in pairs, file name then contents, so their count must be even.
		for (int i = 0; i < nameAndLines.length; i += 2) {
			FileWriter writer = new FileWriter(new File(data, nameAndLines[i]));
			writer.write(nameAndLines[i + 1]);
			writer.close();
		}
		host = StubServer.start(folder.getRoot(), "target/classes");
		host.run("join mod 127.0.0.1", "perm mod ipdetection.use", "perm mod ipdetection.alerts");
	}

	@Test
	public void enablingCreatesTheFilesAndLoadsTheStoredIps() throws Exception {
		start("ip.yml", "ghost: 127.0.0.7\n");
		assertTrue(new File(folder.getRoot(), "plugins/IPDetection/config.yml").exists());
		host.run("join ali 127.0.0.7", "as mod /ip info ali");
		assertTrue(host.said("mod").contains("Players with same IP: [ghost, ali]"));
		host.stop();
		assertTrue(new File(folder.getRoot(), "plugins/IPDetection/ip.yml").exists());
	}

	@Test
	public void aJoinIsRecordedAndShownToAlertHolders() throws Exception {
		start();
		host.run("join bob 127.0.0.2");
		assertTrue(host.said("mod").contains("bob has joined from the IP: 127.0.0.2"));
		host.run("as mod /ip info bob");
		assertTrue(host.said("mod").contains("Last Logged in IP: [127.0.0.2]"));
	}

	@Test
	public void nobodyIsToldOfJoinsWhenDisplayIpOnLoginIsOff() throws Exception {
		start("config.yml", "IPDetection:\n  Features:\n    DisplayIPOnLogin: false\n");
		host.run("join bob 127.0.0.2");
		assertEquals("", host.said("mod"));
	}

	@Test
	public void ipNameTellsTheIpOfAnOnlinePlayerOnly() throws Exception {
		start();
		host.run("join bob 127.0.0.2", "as mod /ip bob");
		assertTrue(host.said("mod").endsWith("bob is using the IP: 127.0.0.2"));
		host.run("quit bob", "as mod /ip bob", "as mod /ip info bob");
		// Both /ip and /ip info refuse a player who is offline, even one whose IP is stored.
		assertEquals("ERROR: That player isn't on the server!\nERROR: That player isn't on the server!", host.said("mod"));
	}

	@Test
	public void ipInfoShowsTheIpsThePlayersSharingItAndTheLastLogin() throws Exception {
		start();
		host.run("join bob 127.0.0.2", "join alt 127.0.0.2", "join carl 127.0.0.3");
		Calendar login = Calendar.getInstance();
		login.set(2014, Calendar.MARCH, 3, 13, 5);
		// lastPlayed is fixed so the Last Login line can be predicted: the day in MM:dd:yy, then
		// 13:05 as hours and minutes.
		host.player("bob").lastPlayed = login.getTimeInMillis();
		// Discards the join alerts so that info holds only the /ip info reply.
		host.said("mod");
		host.run("as mod /ip info bob");
		String info = host.said("mod");
		assertTrue(info.contains("IP Information for Player: bob\nCurrent IP: 127.0.0.2\nLast Logged in IP: [127.0.0.2]"));
		assertTrue(info.matches("(?s).*Players with same IP: \\[(bob, alt|alt, bob)\\]\n.*"));
		assertTrue(info.endsWith("Last Login: " + new SimpleDateFormat("MM:dd:yy").format(login.getTime()) + " at 13:05"));
	}

	@Test
	public void purgingWorksOnlyWhenEnabled() throws Exception {
		start();
		host.run("as mod /ip purge", "as mod /ip confirm");
		assertEquals("ERROR: Purging is not enabled. Set EnablePurging to true in the config.\nERROR: Purging is not enabled. Set EnablePurging to true in the config.", host.said("mod"));
		// Stopped before the second start so that the new server reads the config with
		// EnablePurging true.
		host.stop();
		start("config.yml", "IPDetection:\n  Features:\n    EnablePurging: true\n");
		host.run("as mod /ip purge");
		assertTrue(host.said("mod").startsWith("WARNING: You're about to purge all of the Ip's in the ip.yml file!"));
		host.run("as mod /ip confirm", "as mod /ip info mod");
		// After confirm, mod's own stored IP list is empty although he is still online.
		assertTrue(host.said("mod").contains("Purge complete.\nIP Information for Player: mod\nCurrent IP: 127.0.0.1\nLast Logged in IP: []"));
	}

	@Test
	public void theConsoleAWrongCountAndAMissingPermissionAreRefused() throws Exception {
		start();
		host.run("console ip mod", "as mod /ip", "as mod /ip info mod extra");
		// Only two errors appear: the console's attempt says nothing to mod, while the bare /ip
		// and the three-word /ip info each earn the usage.
		assertEquals("ERROR: Invalid Command Syntax!\nUsage: /ip [info]:<player>\nERROR: Invalid Command Syntax!\nUsage: /ip [info]:<player>", host.said("mod"));
		host.run("join bob 127.0.0.2", "as bob /ip mod");
		assertEquals("ERROR: You have insufficient permissions!\nPermission Needed: ipdetection.use", host.said("bob"));
	}

	@Test
	public void theStoredIpsOutliveARestart() throws Exception {
		start();
		host.run("join bob 127.0.0.2");
		host.stop();
		String saved = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/IPDetection/ip.yml").toPath()));
		// ip.yml must not hold the config's IPDetection section.
		assertFalse(saved, saved.contains("IPDetection"));
		start();
		host.run("join alt 127.0.0.2", "as mod /ip info alt");
		assertTrue(host.said("mod").contains("Players with same IP: [bob, alt]"));
	}
}
