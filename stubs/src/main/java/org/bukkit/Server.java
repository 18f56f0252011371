// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	List<World> getWorlds();

	World getWorld(String name);

	World createWorld(WorldCreator creator);

	File getWorldContainer();

	boolean unloadWorld(World world, boolean save);
}
