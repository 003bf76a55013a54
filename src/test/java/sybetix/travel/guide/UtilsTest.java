/*
 * Tests the weather-code lookups and the weekday helper of Utils. Each case row holds a code, its
 * expected icon and its expected string; code 999 is unknown and gives -1 for both.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sybetix.travel.guide.classes.Utils;

public class UtilsTest extends GuideTest {

	@Test
	public void weatherCodesGiveIconAndDescriptionOrMinusOne() {
		int[][] cases = { { 113, R.drawable.sunny, R.string.senin }, { 116, R.drawable.sun_cloud, R.string.partial_inorat },
				{ 260, R.drawable.cloudy, R.string.inorat }, { 143, R.drawable.fog, R.string.ceata },
				{ 389, R.drawable.rainy, R.string.ploaie }, { 179, R.drawable.snow, R.string.ninsoare }, { 999, -1, -1 } };
		for (int[] c : cases) {
			assertEquals(c[1], Utils.getWeatherIcon(c[0]));
			assertEquals(c[2], Utils.getWeatherDesc(c[0]));
		}
	}

	@Test
	public void dateOfTheWeekCountsFromMonday() {
		// Days count from Monday as 1 to Sunday as 7, and unparsable text gives -1.
		assertEquals(1, Utils.getDateOfTheWeek("2026-12-21"));
		assertEquals(6, Utils.getDateOfTheWeek("2026-12-26"));
		assertEquals(7, Utils.getDateOfTheWeek("2026-12-27"));
		assertEquals(-1, Utils.getDateOfTheWeek("tomorrow"));
	}
}
