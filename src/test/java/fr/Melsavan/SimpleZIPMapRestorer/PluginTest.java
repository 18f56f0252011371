/*
 * Runs the plug-in end to end inside StandInServer, rooted in a fresh temporary folder for each
 * test. Before each test, a zip holding arena/level.dat with the text "backup" goes into
 * FileUtil.BACKUP_FOLDER and is loaded with worldloader, so every test starts with arena loaded
 * and matching its backup. All messages land in one buffer that told() reads and clears.
 */
package fr.Melsavan.SimpleZIPMapRestorer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private File level;

	@Before
	public void loadArena() throws Exception {
		// The server is built first, which enables the plug-in, before the backup zip is written.
		server = new StandInServer(tmp.getRoot(), new PrintStream(out, true));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
				new File(FileUtil.BACKUP_FOLDER, "arena.zip")))) {
			// The entry path starts with the world name, so the loaded backup lands in the arena
			// folder that level points to.
			zip.putNextEntry(new ZipEntry("arena/level.dat"));
			zip.write("backup".getBytes());
		}
		server.line("worldloader arena");
		level = new File(tmp.getRoot(), "arena/level.dat");
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Returns everything written since the last call and clears the buffer, so a check sees only
	 * output from the commands run since.
	 */
	private String told() {
		String told = out.toString();
		out.reset();
		return told;
	}

	/** Changes the loaded arena and puts Steve in it. */
	private void playInArena() throws Exception {
		// One file is overwritten and another is added, so a restore must both replace contents
		// and remove files the backup lacks.
		Files.write(level.toPath(), "changed".getBytes());
		new File(level.getParentFile(), "extra").createNewFile();
		server.line("Steve worldtp arena");
		told();
	}

	private void assertRestored() throws Exception {
		assertEquals("backup", new String(Files.readAllBytes(level.toPath())));
		assertFalse(new File(level.getParentFile(), "extra").exists());
		assertNotNull(Bukkit.getWorld("arena"));
		assertTrue(Bukkit.getWorld("arena").getPlayers().isEmpty());
	}

	@Test
	public void enableMakesBackupFolder() {
		assertTrue(new File(tmp.getRoot(), "plugins/SimpleZIPMapRestorer/backups").isDirectory());
	}

	@Test
	public void worldloaderLoadsWorldFromZip() throws Exception {
		assertTrue(told().contains("World successfully loaded : arena"));
		assertNotNull(Bukkit.getWorld("arena"));
		assertEquals("backup", new String(Files.readAllBytes(level.toPath())));
	}

	@Test
	public void worldtpMovesPlayerToSpawn() throws Exception {
		server.line("Steve worldtp arena");
		assertTrue(told().contains("Steve: \u00a7aYou've been tp to : arena"));
		assertEquals(1, Bukkit.getWorld("arena").getPlayers().size());
	}

	@Test
	public void worldrestorerRestoresNow() throws Exception {
		playInArena();
		server.line("worldrestorer arena");
		String told = told();
		assertTrue(told.contains("Steve: \u00a7cInfo : this world has been removed"));
		assertTrue(told.contains("World successfully restored from backup zip."));
		assertRestored();
	}

	@Test
	public void worldrestorerWarnsThenRestoresAfterDelay() throws Exception {
		playInArena();
		// The trailing 1 is a delay: the warning comes at once, while the files stay untouched
		// until the scheduled task runs.
		server.line("worldrestorer arena 1");
		assertTrue(told().contains("Steve: \u00a7cInfo : this world will be removed soon"));
		assertTrue(new File(level.getParentFile(), "extra").exists());
		server.stop();
		assertRestored();
	}

	@Test
	public void worldrestorerThisFromCommandBlock() throws Exception {
		playInArena();
		// A command block standing at arena's spawn, so this resolves to arena; any message sent
		// to it fails the test.
		Block block = () -> Bukkit.getWorld("arena").getSpawnLocation();
		server.run(new BlockCommandSender() {
			public Block getBlock() {
				return block;
			}

			public void sendMessage(String message) {
				fail(message);
			}
		}, "worldrestorer this");
		assertRestored();
	}

	@Test
	public void errorsAreTold() throws Exception {
		// Each pair is a command line and text its output must contain; order matters, since arena
		// stays loaded and its zip is deleted before the loop.
		String[][] cases = { { "worldrestorer world", "you can't restore the main world world." },
				{ "Steve worldrestorer this", "you can't restore the main world world." },
				{ "worldrestorer this", "you don't have a location." },
				{ "worldrestorer nowhere", "there is no world with this name : nowhere." },
				{ "worldloader ../x", "There is no backup for this world : ../x" },
				{ "worldloader nothing", "There is no backup for this world : nothing" },
				{ "worldrestorer arena", "there is no backup for this world : arena." },
				{ "worldloader arena", "The world is already loaded : arena" },
				{ "worldtp nowhere", "The world doesn't exist : nowhere" },
				{ "worldrestorer", "/worldrestorer <world|this> [seconds]" } };
		// The server already made the main world folder, so this file can be created, and it must
		// survive every refused restore.
		File main = new File(tmp.getRoot(), "world/level.dat");
		main.createNewFile();
		new File(FileUtil.BACKUP_FOLDER, "arena.zip").delete();
		// Alex stands in arena, which now has no backup; the final delayed restore must neither
		// message him nor delete its files.
		server.line("Alex worldtp arena");
		told();
		for (String[] c : cases) {
			server.line(c[0]);
			assertTrue(c[0], told().contains(c[1]));
		}
		server.line("worldrestorer arena 1");
		server.stop();
		assertFalse(told().contains("Alex"));
		assertTrue(main.exists() && level.exists());
	}
}
