/*
 * Deletes files and directory trees depth-first, and creates the plugin's backups folder, storing
 * it in a shared static field that is read when locating world zips.
 */
package fr.Melsavan.SimpleZIPMapRestorer;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;

public class FileUtil {

	/**
	 * A directory is deleted only once its listing is empty, so a child that cannot be deleted
	 * leaves its parents in place.
	 */
	public static void delete(File file) throws IOException {
		if (file.isDirectory()) {
			if (file.list().length == 0) {
				file.delete();
			} else {
				String[] files = file.list();
				for (String temp : files) {
					File fileDelete = new File(file, temp);
					delete(fileDelete);
				}
				if (file.list().length == 0) {
					file.delete();
				}
			}

		} else {
			file.delete();
		}
	}

	public static File BACKUP_FOLDER = null;

	public static void createBackupFolder() {
		File backupfolder = new File(Bukkit.getPluginManager()
				.getPlugin("SimpleZIPMapRestorer").getDataFolder(), "backups");
		if (!backupfolder.exists()) {
			backupfolder.mkdirs();
		}
		BACKUP_FOLDER = backupfolder;
	}
}
