/*
 * Checks chest locking by a lockme sign on a fresh server for each test, driven through
 * ServerHarness console lines. start joins alice and bob and grants alice the lock and reload
 * permissions but gives bob neither. It then places a chest at 0 64 0 with alice's lockme sign on
 * its north face, so each test begins on a chest alice has locked. The tests check that the sign
 * is rewritten as her lock, that others are refused every action on the chest, and that breaking
 * the sign or holding paperstorage.destroy ends the lock.
 */
package me.torlevan.paperstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chest locks by "lockme" signs, and what they keep others from doing. */
public class ChestLockTest {
	private ServerHarness server;

	@BeforeEach
	public void start(@TempDir File folder) throws Exception {
		server = new ServerHarness(folder);
		server.run("""
				join alice
				join bob
				perm alice paperstorage.lock
				perm alice paperstorage.reload
				set 0 64 0 CHEST
				sign alice 0 64 -1 NORTH lockme""");
	}

	@Test
	public void lockmeTurnsTheSignIntoTheOwnersLock() {
		// The sign's first line becomes [LockMe] and its second the name of the player who placed
		// it.
		assertTrue(server.run("block 0 64 -1").contains("WALL_SIGN facing NORTH, lines [LockMe] | alice |  | "));
	}

	@Test
	public void aLockedChestCantBeLockedAgainNorByPlayersWithoutPermission() {
		String out = server.run("""
				sign alice 0 64 1 SOUTH lockme
				set 5 64 0 CHEST
				sign bob 5 64 -1 NORTH lockme
				block 5 64 -1""");
		// alice's second sign is refused because the chest is already locked, and bob's is refused
		// for lack of permission, leaving that sign's lines blank; the \s keeps the last line's
		// trailing space, which a text block would strip.
		assertEquals("""
				[alice] This chest is already locked!
				cancelled
				[bob] You do not have permission to lock this chest!
				cancelled
				block 5 64 -1: WALL_SIGN facing NORTH, lines  |  |  |\s
				""", out);
	}

	@Test
	public void othersAreRefusedEverythingOnALockedChest() {
		String out = server.run("""
				click bob 0 64 0
				break bob 0 64 0
				break bob 0 64 -1
				sign bob 1 64 0 EAST lockme""");
		assertEquals("""
				[bob] Access denied to chest!
				cancelled
				[bob] You can't break a chest you dont own!
				cancelled
				[bob] You are not the owner of this sign!
				cancelled
				[bob] You do not own this chest!
				cancelled
				""", out);
	}

	@Test
	public void theOwnerBreakingTheSignRemovesTheLock() {
		// After the reload, chestdata.yml is expected to hold the lock under a world:x:y:z key, so
		// the later null shows that breaking the sign deleted the entry.
		server.run("alice /paper reload");
		File chests = server.data("ChestData/chestdata.yml");
		assertTrue(YamlConfiguration.loadConfiguration(chests).getString("Chests.world:0:64:0.Owner") != null);
		String out = server.run("break alice 0 64 -1\nclick bob 0 64 0");
		assertEquals("bob opened \"Chest\", 27 slots\n", out);
		assertNull(YamlConfiguration.loadConfiguration(chests).get("Chests.world:0:64:0"));
	}

	@Test
	public void destroyPermissionBreaksALockedChest() {
		// With paperstorage.destroy, bob breaks the locked chest silently and the block becomes
		// air.
		assertEquals("", server.run("perm bob paperstorage.destroy\nbreak bob 0 64 0"));
		assertTrue(server.run("block 0 64 0").contains("AIR"));
	}
}
