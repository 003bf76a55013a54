/*
 * Inserts four POIs and checks the list queries: the SIGHTS types, name order without a location,
 * case-insensitive name filtering, setting and clearing the favourite flag, and nearest-first
 * order from two locations.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sybetix.travel.guide.classes.AppConstants.CATEGORY;
import sybetix.travel.guide.classes.DatabaseHelper;

public class DatabaseHelperTest extends GuideTest {

	@Test
	public void listsFilterByCategoryFavoriteAndNameAndSortByDistance() throws Exception {
		insert("<items>" + item(1, "Hotel Delta", 1, 45.1808, 28.8056) + item(2, "Fish Restaurant", 2, 45.1812, 28.8021)
				+ item(3, "Museum", 3, 45.1789, 28.8129) + item(4, "Lighthouse", 4, 45.1559, 29.6571) + "</items>");
		DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());

		assertEquals(Arrays.asList(4, 3), ids(helper.getPOIList(CATEGORY.SIGHTS, null)));
		// Without a location, rows sort by name: Fish Restaurant, Hotel Delta, Lighthouse, Museum,
		// that is ids 2, 1, 4, 3. An empty constraint adds no filter.
		assertEquals(Arrays.asList(2, 1, 4, 3), ids(helper.getPOIList(CATEGORY.ALL, null, "")));
		assertEquals(Arrays.asList(1), ids(helper.getPOIList(CATEGORY.ALL, null, "HOTEL")));

		helper.setFavorite(2, true);
		assertEquals(Arrays.asList(2), ids(helper.getFavoritePOIList(null)));
		assertEquals(Collections.emptyList(), ids(helper.getFavoritePOIList(null, "museum")));
		helper.setFavorite(2, false);
		assertEquals(Collections.emptyList(), ids(helper.getFavoritePOIList(null)));

		// From 45.16, 29.6 the lighthouse at longitude 29.6571 is nearest. The town POIs follow by
		// closeness: the museum at 28.8129, the hotel at 28.8056, then the restaurant at 28.8021.
		assertEquals(Arrays.asList(4, 3, 1, 2), ids(helper.getPOIList(CATEGORY.ALL, at(45.16, 29.6))));
		// From 45.1812, 28.80 the restaurant at longitude 28.8021 is closest, then the hotel and
		// the museum, and last the lighthouse far to the east.
		assertEquals(Arrays.asList(2, 1, 3, 4), ids(helper.getPOIList(CATEGORY.ALL, at(45.1812, 28.80), "")));
	}
}
