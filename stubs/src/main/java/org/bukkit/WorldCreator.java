// Stand-in for the Bukkit API.
package org.bukkit;

public class WorldCreator {

	private final String name;

	public WorldCreator(String name) {
		// Unlike Bukkit, which rejects a null name, this stub accepts it.
		this.name = name;
	}

	public String name() {
		return name;
	}

	public World createWorld() {
		return Bukkit.getServer().createWorld(this);
	}
}
