/*
 * Checks paper items made by /paper create: each is a PAPER named [PaperStore], and show prints
 * its material and stored count in brackets after the name. The count rises when items are
 * collected from alice's own locked chest or picked up, and falls when she clicks air to take
 * items or experience back out. start gives alice the create and lock permissions and bob neither.
 * Each test reads the whole console output and looks for message lines and show lines with
 * assertHas.
 */
package me.torlevan.paperstorage;

import static me.torlevan.paperstorage.ServerHarness.assertHas;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Papers: /paper create and xp set, collecting from a chest, taking out, picking up and experience. */
public class PaperTest {
	private ServerHarness server;

	@BeforeEach
	public void start(@TempDir File folder) throws Exception {
		server = new ServerHarness(folder);
		server.run("""
				join alice
				join bob
				perm alice paperstorage.create
				perm alice paperstorage.lock""");
	}

	@Test
	public void createGivesAnEmptyPaperOfTheMaterial() {
		String out = server.run("alice /paper create diamond\nshow alice");
		assertHas(out, "[alice] Paper of DIAMOND successfully added!", "slot 0: PAPER x1 \"[PaperStore]\" [DIAMOND, 0]");
	}

	@Test
	public void createRefusesBadNamesAndOutsidersAndDropsOnAFullInventory() {
		// STONE 2304 is 36 stacks of 64, filling every slot, so the new paper is dropped at
		// alice's feet at 0 64 0.
		String out = server.run("""
				alice /paper create nothing
				bob /paper create diamond
				give alice STONE 2304
				alice /paper create dirt""");
		assertHas(out, "[alice] You entered an invalid material type!", "[bob] You do not have access to this command!",
				"dropped PAPER x1 \"[PaperStore]\" [DIRT, 0] at 0 64 0",
				"[alice] The paper of DIRT was dropped at your feet because your inventory was full!");
	}

	@Test
	public void clickingTheOwnLockedChestCollectsTheMaterial() {
		String out = server.run("""
				set 0 64 0 CHEST
				fill 0 64 0 COBBLESTONE 74
				fill 0 64 0 DIRT 5
				sign alice 0 64 -1 NORTH lockme
				alice /paper create cobblestone
				click alice 0 64 0
				show alice
				block 0 64 0""");
		assertHas(out, "[alice] 74 COBBLESTONE has been added to your paper!", "slot 0: PAPER x1 \"[PaperStore]\" [COBBLESTONE, 74]",
				"block 0 64 0: CHEST\n  slot 2: DIRT x5\n");
		assertFalse(out.contains("opened"), out);
	}

	@Test
	public void collectingNeedsTheMaterialAndASinglePaper() {
		// The first click finds no iron in the chest; the second create stacks onto the first
		// paper as PAPER x2, and collecting refuses a stacked paper.
		String out = server.run("""
				set 0 64 0 CHEST
				sign alice 0 64 -1 NORTH lockme
				alice /paper create iron_ingot
				click alice 0 64 0
				alice /paper create iron_ingot
				click alice 0 64 0""");
		assertHas(out, "[alice] There are none of that item in the chest!", "[alice] You can't click on a chest with stacked paper!");
	}

	@Test
	public void clickingAirTakesOutUpToAStackAtATime() {
		// Each air click takes at most one stack: 74 gives 64, then 10, and the third click
		// reports a count of 0.
		String out = server.run("""
				alice /paper create cobblestone
				pickup alice COBBLESTONE 74
				click alice air
				click alice air
				click alice air
				show alice""");
		assertHas(out, "[alice] 64 COBBLESTONE was added to your inventory!", "[alice] 10 COBBLESTONE was added to your inventory!",
				"[alice] Your item quantity is 0!", "slot 0: PAPER x1 \"[PaperStore]\" [COBBLESTONE, 0]",
				"slot 1: COBBLESTONE x64", "slot 2: COBBLESTONE x10");
	}

	@Test
	public void takingOutOnAFullInventoryDropsTheItems() {
		// STONE 2240 is 35 stacks, filling every slot except the paper's, so the 5 dirt taken out
		// are dropped.
		String out = server.run("""
				alice /paper create dirt
				pickup alice DIRT 5
				give alice STONE 2240
				click alice air""");
		assertHas(out, "dropped DIRT x5 at 0 64 0", "[alice] 5 DIRT were dropped at your feet as your inventory was full!");
	}

	@Test
	public void aSixteenStackMaterialComesOutOneStackAtATime() {
		// Ender pearls stack to 16, so each click takes 16 of the 48; 2176 stone is 34 stacks,
		// leaving only slot 35 free, so the first 16 land there, the second 16 are dropped, and 16
		// stay on the paper.
		String out = server.run("""
				alice /paper create ender_pearl
				pickup alice ENDER_PEARL 16
				pickup alice ENDER_PEARL 16
				pickup alice ENDER_PEARL 16
				give alice STONE 2176
				click alice air
				click alice air
				show alice""");
		assertHas(out, "[alice] 16 ENDER_PEARL was added to your inventory!", "dropped ENDER_PEARL x16 at 0 64 0",
				"slot 0: PAPER x1 \"[PaperStore]\" [ENDER_PEARL, 16]", "slot 35: ENDER_PEARL x16");
	}

	@Test
	public void pickingUpTheMaterialFillsThePaperInstead() {
		// Picked-up diamonds go onto the single DIAMOND paper, while stone and iron stay as items
		// because there is no stone paper and the iron paper is stacked (PAPER x2).
		String out = server.run("""
				alice /paper create diamond
				pickup alice DIAMOND 5
				pickup alice STONE 3
				alice /paper create iron_ingot
				alice /paper create iron_ingot
				pickup alice IRON_INGOT 4
				show alice""");
		assertHas(out, "slot 0: PAPER x1 \"[PaperStore]\" [DIAMOND, 5]", "slot 1: STONE x3",
				"slot 2: PAPER x2 \"[PaperStore]\" [IRON_INGOT, 0]", "slot 3: IRON_INGOT x4");
		assertFalse(out.contains("DIAMOND x"), out);
	}

	@Test
	public void experienceGoesOnThePaperAndComesBackByTheSetting() {
		// The 100 points go onto the paper rather than to alice. Before any setting, a click
		// raises her one level, from 0 to 1, for 7 points (100 to 93); after xp set 3 a click
		// raises her from 1 to 4 for 9 + 11 + 13 = 33 points (93 to 60).
		String out = server.run("""
				alice /paper create experience
				xp alice 100
				show alice
				click alice air
				show alice""");
		assertHas(out, "level 0 and 0 points\n  slot 0: PAPER x1 \"[PaperStore]\" [EXPERIENCE, 100]",
				"level 1 and 0 points\n  slot 0: PAPER x1 \"[PaperStore]\" [EXPERIENCE, 93]");

		out = server.run("""
				alice /paper xp set 3
				alice /paper xp set three
				click alice air
				show alice""");
		assertHas(out, "[alice] Xp setting of 3 set!", "[alice] Please enter an integer argument!",
				"level 4 and 0 points\n  slot 0: PAPER x1 \"[PaperStore]\" [EXPERIENCE, 60]");
	}

	@Test
	public void anExperiencePaperThatRunsShortGivesTheRestThenNothing() {
		// Three levels from 0 cost 7 + 9 + 11 = 27 but the paper holds only 20, so she gets all
		// 20, reaching level 2 with 4 points (7 + 9 + 4), and the next click finds nothing.
		String out = server.run("""
				alice /paper create experience
				xp alice 20
				alice /paper xp set 3
				click alice air
				show alice
				click alice air""");
		assertHas(out, "[alice] You did not have enough xp at your setting, you recieved the rest.",
				"level 2 and 4 points\n  slot 0: PAPER x1 \"[PaperStore]\" [EXPERIENCE, 0]", "[alice] You do not have any xp to gather!");
	}
}
