/*
 * Checks the storage terminals on a fresh server: alice's mystorage sign makes her personal
 * terminal at 0 65 0 and her ourstorage sign makes a community terminal at 4 65 0. Each terminal
 * is a concrete block between two dried kelp blocks. Window slots 0 to 53 show one item per stored
 * material, named [MassStore] with its material and count, and raw slots from 54 up are the
 * clicking player's own inventory. start keeps its output in built so a test can check the
 * creation message. bob starts with no permissions.
 */
package me.torlevan.paperstorage;

import static me.torlevan.paperstorage.ServerHarness.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.function.UnaryOperator;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Personal and community terminals: making, opening, the storage window, hoppers and breaking. */
public class TerminalTest {
	private ServerHarness server;
	private String built;

	@BeforeEach
	public void start(@TempDir File folder) throws Exception {
		server = new ServerHarness(folder);
		built = server.run("""
				join alice
				join bob
				perm alice paperstorage.storage
				perm alice massstore.community
				perm alice massstore.commuse
				""" + ServerHarness.TERMINALS + """
				sign alice 0 66 -1 NORTH mystorage
				sign alice 4 66 -1 NORTH ourstorage""");
	}

	@Test
	public void mystorageMakesOnePersonalTerminalAPlayer() {
		assertHas(built, "[alice] Mass storage sucessfully created!");
		assertHas(server.run("block 0 66 -1"), "lines [MyStorage] | alice |  |");
		assertEquals("[alice] You already have a storage system!\ncancelled\n", server.run("sign alice 0 66 1 SOUTH mystorage"));
	}

	@Test
	public void ourstorageMakesACommunityTerminal() {
		assertHas(server.run("block 4 66 -1"), "lines [OurStorage] |  |  |");
	}

	@Test
	public void theOwnerOpensTheTerminalOthersOnlyWithView() {
		String out = server.run("""
				click alice 0 65 0
				click bob 0 65 0
				perm bob massstore.view
				click bob 0 65 0""");
		assertEquals("""
				alice opened "alice", 54 slots
				[bob] You do not have access to this terminal!
				cancelled
				bob opened "alice", 54 slots
				""", out);
	}

	@Test
	public void placingABlockAgainstTheTerminalOpensIt() {
		String out = server.run("give alice STONE 1\nplace alice 0 65 1 0 65 0\nblock 0 65 1\nshow alice");
		assertHas(out, "alice opened \"alice\", 54 slots\ncancelled\nblock 0 65 1: AIR", "slot 0: STONE x1");
	}

	@Test
	public void theCommunityTerminalOpensForCommuseHolders() {
		String out = server.run("click alice 4 65 0\nclick bob 4 65 0");
		assertEquals("alice opened \"Community Storage\", 54 slots\n[bob] You dont have permission to use this terminal!\ncancelled\n", out);
	}

	@Test
	public void theWindowStoresFromCursorShiftClickAndOneByOne() {
		String out = server.run("""
				click alice 0 65 0
				wait 20
				give alice DIAMOND 20
				slot alice 54 LEFT
				slot alice 0 LEFT
				show alice
				give alice DIAMOND 30
				slot alice 54 SHIFT_LEFT
				give alice DIAMOND 5
				slot alice 54 LEFT
				slot alice 7 RIGHT
				show alice""");
		assertHas(out, "cursor empty, level 0 and 0 points\nwindow \"alice\":\n  window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 20]\n",
				"cursor DIAMOND x4, level 0 and 0 points\nwindow \"alice\":\n  window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 51]\n");
	}

	@Test
	public void takingOutGivesUpTo64Or32AndTheEmptyItemGoes() {
		String out = server.run("""
				set 1 65 0 HOPPER WEST
				hopper 1 65 0 DIAMOND 179
				click alice 0 65 0
				slot alice 0 LEFT
				slot alice 0 RIGHT
				slot alice 0 SHIFT_LEFT
				show alice
				slot alice 0 LEFT
				show alice""");
		assertHas(out, "64 DIAMOND has been added", "32 DIAMOND has been added", "[DIAMOND, 19]", "19 DIAMOND has been added");
		assertTrue(out.endsWith("  slot 2: DIAMOND x51\nwindow \"alice\":\n"), out);
	}

	@Test
	public void theWindowRefusesItemsWithMetaAndDragging() {
		String out = server.run("""
				perm alice paperstorage.create
				alice /paper create dirt
				click alice 0 65 0
				slot alice 54 LEFT
				slot alice 0 LEFT
				drag alice 0 1
				drag alice 1 60
				perm bob massstore.view
				click bob 0 65 0
				drag bob 0""");
		assertHas(out, "[alice] You can't store items with item meta!\ncancelled\n[alice] Dragging is not allowed in terminal!\ncancelled\n"
				+ "[alice] Dragging is not allowed in terminal!\ncancelled\n", "[bob] Dragging is not allowed in terminal!\ncancelled\n");
	}

	@Test
	public void takingOutIntoAFullInventoryDropsWhatDoesNotFitOneStackAtATime() {
		String out = server.run("""
				set 1 65 0 HOPPER WEST
				hopper 1 65 0 DIAMOND 64
				hopper 1 65 0 ENDER_PEARL 16
				hopper 1 65 0 ENDER_PEARL 16
				give alice STONE 2304
				click alice 0 65 0
				slot alice 0 LEFT
				slot alice 1 SHIFT_LEFT
				show alice""");
		assertHas(out, "dropped DIAMOND x64 at 0 64 0", "dropped ENDER_PEARL x16 at 0 64 0",
				"window \"alice\":\n  window slot 1: ENDER_PEARL x1 \"[MassStore]\" [ENDER_PEARL, 16]\n");
	}

	/** Opening by a click or by placing a block against the terminal; $1 is the player, $2 the terminal's x. */
	@ParameterizedTest
	@ValueSource(strings = {"click $1 $2 65 0", "place $1 $2 65 1 $2 65 0"})
	public void openersWithinOneSecondShareOneStorageAndKeepOthersApart(String open) {
		// Slot 55 is each player's second inventory slot, after the 2 stone. Players who open a
		// terminal within one second share one window, so the second opener sees what the first
		// shift-clicks in; after wait 20 and both players closing, alice reopens and her diamonds
		// are still there.
		server.run("""
				perm bob massstore.view
				perm bob massstore.commuse
				give alice STONE 2
				give bob STONE 2
				give alice DIAMOND 20
				give bob IRON_INGOT 3""");
		// Replaces each OPEN name x with the opener pattern, filling its $1 and $2 from the two
		// groups.
		UnaryOperator<String> run = lines -> server.run(lines.replaceAll("OPEN (\\w+) (\\d+)", open));
		String out = run.apply("OPEN alice 0\nOPEN bob 0\nslot alice 55 SHIFT_LEFT\nshow bob");
		assertHas(out, "window \"alice\":\n  window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 20]\n");
		out = run.apply("OPEN bob 4\nOPEN alice 4\nslot bob 55 SHIFT_LEFT\nshow alice");
		assertHas(out, "window \"Community Storage\":\n  window slot 0: IRON_INGOT x1 \"[MassStore]\" [IRON_INGOT, 3]\n");
		out = run.apply("wait 20\nclose alice\nclose bob\nOPEN alice 0\nshow alice");
		assertHas(out, "window \"alice\":\n  window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 20]\n");
	}

	@Test
	public void aSecondViewerSharesTheWindowAfterTheFirstCloses() {
		// bob, still viewing after alice closes, takes out the 20 diamonds she stored, so her
		// reopened window shows no stored item.
		String out = server.run("""
				perm bob massstore.view
				click alice 0 65 0
				wait 20
				give alice DIAMOND 20
				slot alice 54 LEFT
				slot alice 0 LEFT
				click bob 0 65 0
				wait 20
				close alice
				slot bob 0 LEFT
				click alice 0 65 0
				show alice""");
		assertHas(out, "[bob] 20 DIAMOND has been added to your inventory!");
		assertTrue(out.endsWith("window \"alice\":\n"), out);
	}

	@Test
	public void aHopperIntoTheTerminalCountsWhatArrives() {
		// A hopper placed against the terminal faces it (WEST), and its 8 diamonds are counted in
		// the storage after one tick without the placement being cancelled.
		String out = server.run("""
				give alice HOPPER 1
				place alice 1 65 0 0 65 0
				hopper 1 65 0 DIAMOND 8
				wait 1
				block 1 65 0
				click alice 0 65 0
				show alice""");
		assertHas(out, "block 1 65 0: HOPPER facing WEST\n", "window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 8]");
		assertFalse(out.contains("cancelled"), out);
	}

	@Test
	public void onlyTheOwnerPlacesOneHopperOnAPersonalTerminal() {
		// alice's first hopper goes on silently; her second hopper and bob's are refused.
		String out = server.run("""
				give alice HOPPER 2
				give bob HOPPER 1
				place alice 1 65 0 0 65 0
				place alice -1 65 0 0 65 0
				place bob 0 65 1 0 65 0""");
		assertEquals("""
				[alice] You can only place one hopper on this terminal!
				cancelled
				[bob] You can not place a hopper on this terminal!
				cancelled
				""", out);
	}

	@Test
	public void aHopperOnTheCommunityTerminalNeedsCommstore() {
		// Without massstore.commstore the placement is refused; once bob has it, the same
		// placement succeeds with no output.
		String out = server.run("""
				give bob HOPPER 2
				place bob 5 65 0 4 65 0
				perm bob massstore.commstore
				place bob 5 65 0 4 65 0""");
		assertEquals("[bob] You cant place a hopper on this terminal!\ncancelled\n", out);
	}

	@Test
	public void othersCantBreakAnyPartOfATerminal() {
		// Each part of someone else's terminal is refused with its own message, and the upper kelp
		// block gives a different message from the lower one.
		String out = server.run("""
				break bob 0 65 0
				break bob 0 66 0
				break bob 0 64 0
				break bob 0 66 -1
				break bob 4 65 0
				break bob 4 66 0""");
		assertEquals("""
				[bob] You do not have access to this terminal!
				cancelled
				[bob] You are not allowed to break that terminal!
				cancelled
				[bob] You do not have access to this terminal!
				cancelled
				[bob] You are not the owner of this sign!
				cancelled
				[bob] You do not have permission to destroy this terminal!
				cancelled
				[bob] You do not have permission to remove this terminal!
				cancelled
				""", out);
	}

	@Test
	public void theOwnerBreaksTheTerminalAndANewOneHoldsTheSameItemsAfterAReload() {
		// After the owner breaks the terminal, its storage Location reads ignore in the file;
		// after the reload a new terminal from a mystorage sign holds the same 8 diamonds.
		server.run("set 1 65 0 HOPPER WEST\nhopper 1 65 0 DIAMOND 8\nbreak alice 0 65 0");
		assertEquals("ignore", YamlConfiguration.loadConfiguration(server.data("StorageData/storagedata.yml"))
				.getString("Storages." + ServerHarness.uuid("alice") + ".Location"));
		String out = server.run("""
				perm alice paperstorage.reload
				alice /paper reload
				set 0 65 0 BLACK_CONCRETE
				sign alice 0 66 1 SOUTH mystorage
				click alice 0 65 0
				show alice""");
		assertHas(out, "[alice] Mass storage sucessfully created!", "window slot 0: DIAMOND x1 \"[MassStore]\" [DIAMOND, 8]");
	}

	@Test
	public void breakingAnUnopenedTerminalUnregistersIt() {
		// Three terminals must be made without a refusal: alice's again after she breaks her sign,
		// bob's at x 8, and bob's again after alice, holding massstorage.destroy, breaks it while
		// he is offline.
		String out = server.run("""
				break alice 0 66 -1
				sign alice 0 66 1 SOUTH mystorage
				perm bob paperstorage.storage
				perm alice massstorage.destroy
				set 8 64 1 DRIED_KELP_BLOCK
				set 8 65 1 BLACK_CONCRETE
				set 8 66 1 DRIED_KELP_BLOCK
				sign bob 8 66 0 NORTH mystorage
				# alice opens and closes her own terminal within a second, so she stays mapped to it
				click alice 0 65 0
				close alice
				wait 20
				quit bob
				break alice 8 65 1
				join bob
				set 8 65 1 BLACK_CONCRETE
				sign bob 8 66 2 SOUTH mystorage""");
		// split with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of matches.
		assertEquals(3, out.split("Mass storage sucessfully created!", -1).length - 1, out);
		assertFalse(out.contains("cancelled"), out);
	}
}
