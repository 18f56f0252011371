// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;

public interface World {

	String getName();

	File getWorldFolder();

	Location getSpawnLocation();

	List<Player> getPlayers();
}
