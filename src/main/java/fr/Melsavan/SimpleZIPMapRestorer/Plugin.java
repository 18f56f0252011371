/*
 * Handles three commands: worldrestorer replaces a loaded world with its backup zip, either now or
 * after a delay; worldloader extracts a zip into the world container and loads it; worldtp sends
 * players to a loaded world's spawn. Enabling the plugin first creates the backup folder that
 * every zip lookup resolves against. Multi-word world names are built by joining the arguments
 * with single spaces. Command-block senders get no restore feedback messages.
 */
package fr.Melsavan.SimpleZIPMapRestorer;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin {

	@Override
	public void onEnable() {
		super.onEnable();
		// Must run before any command, since FileUtil.BACKUP_FOLDER stays null until then.
		FileUtil.createBackupFolder();

	}

	@Override
	public void onDisable() {
		super.onDisable();
	}

	@Override
	public boolean onCommand(final CommandSender sender, Command command,
			String label, String[] args) {
		if (command.getName().equalsIgnoreCase("worldrestorer")) {
			if (args.length >= 1) {

				Location senderlocation = WorldRestorer
						.getCommandSenderLocation(sender);
				// Players in the restored world are sent to the spawn of the first loaded world,
				// which restore also refuses to replace.
				Location loctotpplayersto = Bukkit.getWorlds().get(0)
						.getSpawnLocation();

				final WorldRestorer wr = new WorldRestorer(args,
						senderlocation, loctotpplayersto);

				// Zero means no valid delay was given, so the restore runs immediately. Otherwise
				// players are warned now, and the restore runs on the main thread after the delay
				// in ticks.
				if (wr.timeToWaitBeforeRestore() == 0) {
					try {
						wr.restore();
						if (!(sender instanceof BlockCommandSender)) {
							sender.sendMessage(ChatColor.GREEN
									+ "World successfully restored from backup zip.");
						}
					} catch (Exception e) {
						if (!(sender instanceof BlockCommandSender)) {
							sender.sendMessage(ChatColor.RED
									+ "Couldn't restore the world : "
									+ e.getMessage());
						}
					}
				} else {

					wr.warnPlayersFuturWorldDeleting();

					Bukkit.getScheduler().scheduleSyncDelayedTask(this,
							new Runnable() {
								@Override
								public void run() {
									try {
										wr.restore();
										if (!(sender instanceof BlockCommandSender)) {
											sender.sendMessage(ChatColor.GREEN
													+ "World successfully restored from backup zip.");
										}
									} catch (Exception e) {
										if (!(sender instanceof BlockCommandSender)) {
											sender.sendMessage(ChatColor.RED
													+ "Couldn't restore the world : "
													+ e.getMessage());
										}
									}
								}
							}, wr.timeToWaitBeforeRestore());
				}
				return true;
			}

		} else if (command.getName().equalsIgnoreCase("worldloader")) {
			if (args.length >= 1) {
				String worldname = "";
				for (String arg : args) {
					worldname += " " + arg;
				}
				// Drops the leading space, e.g. args {"my","world"} give " my world" and then "my
				// world".
				worldname = worldname.substring(1);
				// A world that is already loaded under this name is refused, so its live folder is
				// not extracted over.
				if (getServer().getWorld(worldname) == null) {
					File zipbackup = new File(FileUtil.BACKUP_FOLDER,
							worldname + ".zip");
					// Rejects names with no zip, or whose canonical path leaves the backup folder,
					// such as "../x".
					if (!isInBackupFolder(zipbackup) || !zipbackup.isFile()) {
						sender.sendMessage(ChatColor.RED
								+ "There is no backup for this world : " + worldname);
						return true;
					}
					ZipUtil.extract(zipbackup, Bukkit.getWorldContainer());

					WorldCreator wc = new WorldCreator(worldname);
					wc.createWorld();

					sender.sendMessage(ChatColor.GREEN
							+ "World successfully loaded : " + worldname);
					return true;
				} else {
					sender.sendMessage(ChatColor.RED
							+ "The world is already loaded : " + worldname);
					return true;
				}
			}
			return true;

		} else if (command.getName().equalsIgnoreCase("worldtp")) {
			if (args.length >= 1) {
				String worldname = "";
				for (String arg : args) {
					worldname += " " + arg;
				}
				worldname = worldname.substring(1);

				if (getServer().getWorld(worldname) != null) {
					// Only players are moved; other senders still get the message.
					if (sender instanceof Player) {
						((Player) sender).teleport(getServer()
								.getWorld(worldname).getSpawnLocation());
					}
					sender.sendMessage(ChatColor.GREEN
							+ "You've been tp to : " + worldname);
					return true;
				} else {
					sender.sendMessage(ChatColor.RED
							+ "The world doesn't exist : " + worldname);
					return true;
				}
			}
			return true;
		}

		// Reached by worldrestorer with no arguments and by unknown commands; false lets Bukkit
		// show the command's usage.
		return false;
	}

	/**
	 * Appending the separator stops a sibling folder such as backups2 from matching the backups
	 * prefix. A path that cannot be resolved counts as outside.
	 */
	private static boolean isInBackupFolder(File file) {
		try {
			String base = FileUtil.BACKUP_FOLDER.getCanonicalPath()
					+ File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
