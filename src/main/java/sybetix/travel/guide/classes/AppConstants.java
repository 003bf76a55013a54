package sybetix.travel.guide.classes;

public class AppConstants {
	/**
	 * Base of the guide's server and of the weather service (the stand-in in stubs/ on this machine).
	 */
	public static String SERVER_URL = "http://localhost:8089/";

	/**
	 * POI types of each category. FAVORITE is null: the lists then show the favourites.
	 */
	public static class CATEGORY {
		public static final int HOTEL = 1;
		public static final int RESTAURANT = 2;
		public static final int MUSEUM = 3;
		public static final int LANDMARK = 4;

		public static final int[] ALL = { HOTEL, RESTAURANT, MUSEUM, LANDMARK };
		public static final int[] ACCOMMODATION = { HOTEL };
		public static final int[] RESTAURANTS = { RESTAURANT };
		public static final int[] SIGHTS = { MUSEUM, LANDMARK };
		public static final int[] FAVORITE = null;
	}
}
