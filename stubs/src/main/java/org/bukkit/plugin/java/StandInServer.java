// Stand-in for a Bukkit server: not the real one. It loads the plug-in that plugin.yml names and
// runs command lines on its one server thread, as the console or as a player.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

	private final File folder;
	private final PrintStream out;
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final Map<String, Map<String, String>> commands;
	private final String name;
	private final JavaPlugin plugin;
	private int tasks;

	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out) throws Exception {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		new WorldCreator("world").createWorld();
		Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) yml.get("commands");
		name = (String) yml.get("name");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.dataFolder = new File(folder, "plugins/" + name);
		thread.submit(plugin::onEnable).get();
	}

	/** Runs "command args" as the console, or "name command args" as that player. */
	public void line(String line) throws Exception {
		String[] words = line.trim().split(" +", 2);
		if (words.length == 1 || commands.containsKey(words[0])) {
			run(out::println, line);
		} else {
			run(players.computeIfAbsent(words[0], Human::new), words[1]);
		}
	}

	public void run(CommandSender sender, String line) throws Exception {
		String[] words = line.trim().split(" +");
		Map<String, String> command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		thread.submit(() -> {
			if (!plugin.onCommand(sender, new Command(words[0]), words[0], args)) {
				sender.sendMessage(command.get("usage").replace("<command>", words[0]));
			}
		}).get();
	}

	/** Lets the scheduled tasks run, then disables the plug-in. */
	public void stop() throws Exception {
		thread.shutdown();
		thread.awaitTermination(1, TimeUnit.DAYS);
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("server"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.line(line);
		}
		server.stop();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public List<World> getWorlds() {
		// Gives the live list; Bukkit returns a copy.
		return worlds;
	}

	@Override
	public World getWorld(String name) {
		// Names match case-sensitively here; Bukkit looks worlds up ignoring case.
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	@Override
	public World createWorld(WorldCreator creator) {
		// Only a folder and a Level are made; no world data is loaded or generated as Bukkit does.
		World world = getWorld(creator.name());
		if (world == null) {
			world = new Level(creator.name());
			world.getWorldFolder().mkdirs();
			worlds.add(world);
		}
		return world;
	}

	@Override
	public File getWorldContainer() {
		return folder;
	}

	/** Refuses the main world and a world that players stand in. */
	@Override
	public boolean unloadWorld(World world, boolean save) {
		// The save flag is ignored; Bukkit saves the world first when it is true.
		return world != worlds.get(0) && world.getPlayers().isEmpty() && worlds.remove(world);
	}

	@Override
	public Plugin getPlugin(String name) {
		return name.equals(this.name) ? plugin : null;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		// The delay becomes wall-clock time at 50 ms per tick, and the id never signals failure,
		// unlike Bukkit's -1.
		thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}

	private class Level implements World {

		private final String name;

		Level(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public File getWorldFolder() {
			return new File(folder, name);
		}

		@Override
		public Location getSpawnLocation() {
			return new Location(this);
		}

		@Override
		public List<Player> getPlayers() {
			return players.values().stream().filter(p -> p.getLocation().getWorld() == this)
					.collect(Collectors.toList());
		}
	}

	/** A player joins at the main world's spawn. */
	private class Human implements Player {

		private final String name;
		private Location location = worlds.get(0).getSpawnLocation();

		Human(String name) {
			this.name = name;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public boolean teleport(Location location) {
			// Teleport always succeeds and fires no event; Bukkit can refuse it.
			this.location = location;
			return true;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}
	}
}
