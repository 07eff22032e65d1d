/*
 * Checks that chest locks and terminal storages outlast /paper reload and a stop and start of the
 * server, reading the YAML files under plugins/PaperStorage between runs. start locks a chest at 0
 * 70 0 and builds alice's personal terminal at x 0 and a community terminal at x 4. It then feeds
 * the personal one 8 diamonds and the community one 3 iron through hoppers. openBoth and
 * assertBothOpen check that bob is still refused the chest and that both windows still hold those
 * items.
 */
package me.torlevan.paperstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Locks and storages across /paper reload and a restart of the server. */
public class PersistenceTest {
	/**
	 * Run again after the restart, which begins from an empty world.
	 */
	private static final String PLAYERS = """
			join alice
			join bob
			perm alice paperstorage.lock
			perm alice paperstorage.storage
			perm alice paperstorage.reload
			perm alice massstore.community
			perm alice massstore.commuse
			perm bob massstorage.destroy
			""";
	private ServerHarness server;

	@BeforeEach
	public void start(@TempDir File folder) throws Exception {
		server = new ServerHarness(folder);
		server.run(PLAYERS + ServerHarness.TERMINALS + """
				set 0 70 0 CHEST
				sign alice 0 70 -1 NORTH lockme
				sign alice 0 66 -1 NORTH mystorage
				sign alice 4 66 -1 NORTH ourstorage
				set 1 65 0 HOPPER WEST
				hopper 1 65 0 DIAMOND 8
				set 5 65 0 HOPPER WEST
				hopper 5 65 0 IRON_INGOT 3""");
	}

	private String openBoth() {
		return server.run("click bob 0 70 0\nclick alice 0 65 0\nshow alice\nclick alice 4 65 0\nshow alice");
	}

	private static void assertBothOpen(String out) {
		// bob's click on the locked chest comes first, so the output starts with his refusal;
		// alice's personal window is titled with her name and has 54 slots.
		assertTrue(out.startsWith("[bob] Access denied to chest!\ncancelled\nalice opened \"alice\", 54 slots\n"), out);
		assertTrue(out.contains("window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 8]"), out);
		assertTrue(out.endsWith("window \"Community Storage\":\n  window slot 0: IRON_INGOT x1 \"[MassStore]\" [IRON_INGOT, 3]\n"), out);
	}

	@Test
	public void reloadNeedsPermissionAndKeepsLocksAndStorages() {
		assertEquals("[bob] You do not have access to that command!\n", server.run("bob /paper reload"));
		assertTrue(server.run("alice /paper reload").endsWith("[everyone] PaperStorage has been reloaded\n"));
		assertBothOpen(openBoth());
	}

	@Test
	public void locksAndStoragesComeBackAfterARestart() throws Exception {
		server.run("stop");
		YamlConfiguration storages = YamlConfiguration.loadConfiguration(server.data("StorageData/storagedata.yml"));
		// Storage keys are owner UUIDs, locations are world:x:y:z, and the inventory is a list of
		// MATERIAL:count entries, each ending in a comma.
		assertEquals("world:0:65:0", storages.getString("Storages." + ServerHarness.uuid("alice") + ".Location"));
		assertEquals("DIAMOND:8,", storages.getString("Storages." + ServerHarness.uuid("alice") + ".Inventory"));
		YamlConfiguration chests = YamlConfiguration.loadConfiguration(server.data("ChestData/chestdata.yml"));
		assertEquals(ServerHarness.uuid("alice").toString(), chests.getString("Chests.world:0:70:0.Owner"));
		// A lock and a storage in a world that is not loaded stay in the files.
		chests.set("Chests.nether:1:2:3.Owner", ServerHarness.uuid("bob").toString());
		chests.save(server.data("ChestData/chestdata.yml"));
		storages.set("Storages." + ServerHarness.uuid("bob") + ".Location", "nether:1:2:3");
		storages.set("Storages." + ServerHarness.uuid("bob") + ".Inventory", "STONE:5,");
		storages.save(server.data("StorageData/storagedata.yml"));

		server.start();
		// The blocks are placed again because the world is empty, but no sign is, so the lock and
		// both storages must come from the files.
		server.run(PLAYERS + ServerHarness.TERMINALS + "set 0 70 0 CHEST");
		assertBothOpen(openBoth());
		server.run("stop");
		storages = YamlConfiguration.loadConfiguration(server.data("StorageData/storagedata.yml"));
		assertEquals("DIAMOND:8,", storages.getString("Storages." + ServerHarness.uuid("alice") + ".Inventory"));
		// bob's entries in the nether world, which is not loaded, are still there after the load
		// and the save at stop.
		assertEquals("nether:1:2:3", storages.getString("Storages." + ServerHarness.uuid("bob") + ".Location"));
		assertEquals(ServerHarness.uuid("bob").toString(), YamlConfiguration.loadConfiguration(server.data("ChestData/chestdata.yml"))
				.getString("Chests.nether:1:2:3.Owner"));
	}

	@Test
	public void aBrokenCommunityTerminalsItemsComeBackAfterAReload() {
		server.run("break bob 4 65 0");
		YamlConfiguration storages = YamlConfiguration.loadConfiguration(server.data("StorageData/storagedata.yml"));
		String community = storages.getConfigurationSection("Storages").getKeys(false).iterator().next();
		assertEquals("blue", storages.getString("Storages." + community + ".Location"));

		// A fresh blue concrete with an ourstorage sign on its south face makes a new community
		// terminal, which must hold the same 3 iron after the reload.
		server.run("alice /paper reload\nset 4 65 0 BLUE_CONCRETE\nsign alice 4 66 1 SOUTH ourstorage");
		assertBothOpen(openBoth());
	}
}
