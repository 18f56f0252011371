/*
 * Carries one restore request: the raw command arguments, the sender's location and where to send
 * evicted players. The arguments yield a world name, or "this" for the sender's own world, plus an
 * optional trailing delay. restore checks the request, evicts players, unloads the world, deletes
 * its folder and re-extracts it from its backup zip. warnPlayersFuturWorldDeleting repeats the
 * same checks silently to warn players before a delayed restore.
 */
package fr.Melsavan.SimpleZIPMapRestorer;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WorldRestorer {

	public final String[] args;
	public final Location senderloc;
	public final Location loctotpplayerto;

	public WorldRestorer(String[] args, Location senderloc,
			Location loctotpplayerto) {
		this.args = args;
		this.senderloc = senderloc;
		this.loctotpplayerto = loctotpplayerto;
	}

	public void restore() throws Exception {
		String wn = getWorldNameFromArgs();

		// The keyword "this" needs a location, which only players and command blocks have.
		if (wn.equals("this") && senderloc == null) {
			throw new Exception("you don't have a location. Nice try.");
		}

		if (!wn.equals("this") && !worldExists(wn)) {
			throw new Exception("there is no world with this name : " + wn + ".");
		}

		World w;
		if (wn.equals("this")) {
			w = senderloc.getWorld();
		} else {
			w = Bukkit.getWorld(wn);
		}
		// Uses the world's real name, so "this" resolves to the zip named after the sender's
		// world.
		wn = w.getName();

		if (wn.equals(Bukkit.getWorlds().get(0).getName())) {
			throw new Exception(
					"you can't restore the main world " + wn + ".");
		}

		if (!new File(FileUtil.BACKUP_FOLDER, wn + ".zip").isFile()) {
			throw new Exception("there is no backup for this world : " + wn
					+ ".");
		}

		// Players are moved out first because Bukkit does not unload a world that still has
		// players in it.
		for (Player p : w.getPlayers()) {
			p.teleport(loctotpplayerto);
			p.sendMessage(ChatColor.RED
					+ "Info : this world has been removed by an evil power ! }:^)>");
		}

		// Order matters: the world is unloaded before its folder is deleted, and the folder is
		// deleted before extraction so no old files remain among the zip contents.
		Bukkit.unloadWorld(w, true);
		cleanWorldFolder(w);
		extractWorld(wn);
	}


	public String getWorldNameFromArgs(){
		String worldname = "";
		for (String arg : args) {
			worldname += " " + arg;
		}
		worldname = worldname.substring(1);

		// the last argument is the delay, not part of the world name
		if(timeToWaitBeforeRestore() != 0){
			// E.g. "my world 30" becomes "my world". At least two arguments exist here, so a space
			// is present.
			worldname = worldname.substring(0, worldname.lastIndexOf(' '));
		}
		return worldname;
	}
	
	private boolean worldExists(String worldname) {
		World w = Bukkit.getWorld(worldname);
		if (w != null) {
			return true;
		}
		return false;
	}

	// delay in seconds given as last argument, returned in ticks
	public long timeToWaitBeforeRestore() {
		if (args.length >= 2) {
			try {
				// E.g. "30" gives 600 ticks. A non-number gives 0, so the last argument stays part
				// of the name.
				return Long.parseLong(args[args.length - 1]) * 20L;
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public void cleanWorldFolder(World world) {
		File worlddirectory = world.getWorldFolder();
		try {
			FileUtil.delete(worlddirectory);
		} catch (IOException e) {
			// Errors are only printed, so restore still goes on to extraction.
			e.printStackTrace();
		}
	}

	public void extractWorld(String worldname) {
		File zipbackup = new File(FileUtil.BACKUP_FOLDER, worldname + ".zip");
		ZipUtil.extract(zipbackup, Bukkit.getWorldContainer());

		WorldCreator wc = new WorldCreator(worldname);
		wc.createWorld();
	}

	public void warnPlayersFuturWorldDeleting() {
		String wn = getWorldNameFromArgs();

		// Unlike restore, a bad request is ignored here; restore reports it when the delay ends.
		if (wn.equals("this") && senderloc == null) {
			return;
		}

		World w;
		if (wn.equals("this")) {
			w = senderloc.getWorld();
		} else {
			w = Bukkit.getWorld(wn);
		}
		if (w == Bukkit.getWorlds().get(0)) {
			return;
		}
		if (w != null
				&& new File(FileUtil.BACKUP_FOLDER, w.getName() + ".zip")
						.isFile()) {
			String infomsg = ChatColor.RED
					+ "Info : this world will be removed soon ...";
			for (Player p : w.getPlayers()) {
				p.sendMessage(infomsg);
			}
			return;
		}
	}
	
	
	public static Location getCommandSenderLocation(CommandSender sender){
		Location senderlocation = null;
		if (sender instanceof Player) {
			senderlocation = ((Player) sender).getLocation();
		} else if (sender instanceof BlockCommandSender) {
			senderlocation = ((BlockCommandSender) sender).getBlock()
					.getLocation();
		}
		return senderlocation;
	}

}
