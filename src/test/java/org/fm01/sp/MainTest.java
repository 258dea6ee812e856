/*
 * Drives the plugin end to end: run feeds script lines to the stub Server's main on standard input
 * and returns everything it printed, and each test checks that text or the saved config. Before
 * each test, clean deletes the plugin's files so every run starts from a fresh install.
 */
package org.fm01.sp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	/**
	 * Tail of a soul stack's printed form after its count: type, name and lore from the default
	 * config, then the bracket closing the inventory list.
	 */
	private static final String SOULS = " NETHER_STAR Souls [Lose all of these and you'll drop all your items!, "
			+ "They will regenerate 1 point(s) per minecraft day.]]\n";

	@Before
	public void clean() {
		Main.cfg_file.delete();
		Main.database.delete();
		Main.firstLogin.delete();
		// A new process loads Main.cfg afresh.
		Main.cfg = new YamlConfiguration();
	}

	private static String run(final String lines) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
		Server.main(null);
		return out.toString("UTF-8");
	}

	@Test
	public void resetRewritesDefaultsAndStopLogs() throws Exception {
		Main.cfg.set("basic.reset", true);
		Main.cfg.set("basic.losesouls", 5);
		final StringBuilder log = new StringBuilder();
		final Logger logger = Logger.getLogger("SoulPoints");
		// append never returns null, so the filter records each message and then rejects the
		// record, keeping the log quiet.
		logger.setFilter(record -> log.append(record.getMessage()) == null);
		MainTest.run("");
		assertEquals("[SoulPoints] Plugin started successfully![SoulPoints] Plugin disabled successfully!", log.toString());
		assertEquals(2, YamlConfiguration.loadConfiguration(Main.cfg_file).getInt("basic.losesouls"));
	}

	@Test
	public void soulreloadReadsTheFileAgain() throws Exception {
		MainTest.run("");
		// Main.cfg stays loaded, as in one running server.
		Files.write(Main.cfg_file.toPath(), "basic:\n  reset: false\nmessages:\n  reloadmsg: Fresh\n".getBytes());
		assertEquals("Ann: Fresh\n", MainTest.run("join Ann soulpoint.reload\nAnn /soulreload"));
	}

	@Test
	public void souladdGivesOncePerName() throws Exception {
		// Bob starts with 9; the first souladd adds 10 for 19, the repeat adds nothing and the
		// letter is refused.
		assertEquals("Bob: \u00a73You have been received your souls!\nOp: \u00a74Please type only numbers!\nBob has [19" + SOULS,
				MainTest.run("join Bob\njoin Op soulpoint.add\nOp /souladd Bob 10\nOp /souladd Bob 10\nOp /souladd Bob x\ninv Bob"));
	}

	@Test
	public void onlyTheFirstJoinGivesSouls() throws Exception {
		assertEquals("Bob has [9" + SOULS + "Bob has [9" + SOULS, MainTest.run("join Bob\ninv Bob\njoin Bob\ninv Bob"));
	}

	@Test
	public void deathCostsSoulsAndKeepsItems() throws Exception {
		// Losing 2 per death, 9 becomes 7, then 5, 3, 1 and -1, which removes the stack, so the
		// sixth death keeps nothing and drops the dirt.
		assertEquals("Bob drops []\nBob has [7" + SOULS.replace("]\n", ", 5 DIRT]\n") + "Bob drops []\nBob drops []\n"
				+ "Bob drops []\nBob drops []\nBob drops [5 DIRT]\nBob has []\n", MainTest.run("join Bob\ngive Bob DIRT 5\n"
						+ "die Bob\ninv Bob\ndie Bob\ndie Bob\ndie Bob\ndie Bob\ndie Bob\ninv Bob"));
	}

	@Test
	public void morningAddsSoulsUpToTheRank() throws Exception {
		// Dan joined before and has no souls.
		Files.write(Main.firstLogin.toPath(), "Dan\n".getBytes());
		// Ticks 0 to 239999 span ten days: Pat's 9 grows to the premium 19 while Ann stops at 10.
		assertEquals("Dan has [1" + SOULS + "Ann has [10" + SOULS + "Pat has [19" + SOULS,
				MainTest.run("join Ann\njoin Pat soulpoint.premium\njoin Dan\ntick 1\ninv Dan\n"
						+ "tick 239999\ninv Ann\ninv Pat"));
	}
}
