/*
 * Checks that a first enable on an empty folder writes config.yml and both data files, each with
 * its top section, and that /paper help answers a player with three usage lines while the console
 * is refused.
 */
package me.torlevan.paperstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StartTest {
	@Test
	public void enableWritesTheDataFilesAndHelpAnswersPlayersOnly(@TempDir File folder) throws Exception {
		ServerHarness server = new ServerHarness(folder);
		assertTrue(server.data("config.yml").isFile());
		assertNotNull(YamlConfiguration.loadConfiguration(server.data("ChestData/chestdata.yml")).getConfigurationSection("Chests"));
		assertNotNull(YamlConfiguration.loadConfiguration(server.data("StorageData/storagedata.yml")).getConfigurationSection("Storages"));

		// The console line sends the command with no player behind it.
		String out = server.run("""
				join alice
				alice /paper help
				console /paper help""");
		assertEquals("""
				[alice] /paper create <bukkit material name> creates a paper for storing items of that material.
				[alice] /paper xp set <setting> this sets the levels retrieved per right click on xp paper.
				[alice] /paper reload reloads entire plugin.
				[console] Only players may execute this command!
				""", out);
	}
}
