/*
 * Checks that requiredXp, given a number of levels, a starting level and a point total, charges
 * each next level in turn and returns the points left, or -1 when they run short.
 */
package me.torlevan.paperstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.torlevan.paperstorage.xp.XpConversions;

import org.junit.jupiter.api.Test;

public class XpConversionsTest {
	private final XpConversions conversion = new XpConversions();

	@Test
	public void eachPassChargesTheNextLevel() {
		assertEquals(100 - (17 + 19 + 21), conversion.requiredXp(3, 5, 100));
		// 15 to 16 in the first band, 16 to 17 across its edge, 17 to 18 in the second band
		assertEquals(1000 - (37 + 42 + 47), conversion.requiredXp(3, 15, 1000));
		assertEquals(1000 - (121 + 130), conversion.requiredXp(2, 31, 1000));
	}

	@Test
	public void aPaperThatRunsShortGivesMinusOne() {
		// From level 5, three levels cost 17 + 19 + 21 = 57, one more than the 56 points.
		assertEquals(-1, conversion.requiredXp(3, 5, 56));
		assertEquals(-1, conversion.requiredXp(2, 16, 88));
		assertEquals(-1, conversion.requiredXp(1, 40, 100));
	}
}
