/*
 * Tests ParsedDataSet.getDataSet against a local HttpServer that answers each feed path from a
 * map. It checks which fields each mode string fills, and that a failing or malformed URL gives
 * null instead of a data set.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import sybetix.travel.guide.classes.ParsedDataSet;

public class ParsedDataSetTest extends GuideTest {

	@Test
	public void everyModeReturnsWhatItParsed() throws Exception {
		Map<String, String> feeds = new HashMap<String, String>();
		feeds.put("/poi", "<items>" + item(1, "Hotel", 1, 45.18, 28.8) + item(2, "Museum", 3, 45.17, 28.81) + "</items>");
		feeds.put("/taxi", "<items><item><id>1</id><name>Delta Taxi</name><phone>0240</phone></item></items>");
		feeds.put("/gallery", "<items><item><id>11</id><url>hall</url><description>Hall</description></item></items>");
		feeds.put("/about", "<items><item><title>Tulcea</title><image>town</image><description>Gate</description></item></items>");
		feeds.put("/weather", "<data><current_condition><temp_C>7</temp_C><weatherCode>116</weatherCode>"
				+ "<weatherDesc>Partly Cloudy</weatherDesc></current_condition><weather><date>2026-12-17</date>"
				+ "<tempMaxC>9</tempMaxC><tempMinC>4</tempMinC><weatherCode>113</weatherCode></weather></data>");
		// serve binds port 0 so the system picks a free port, which is read back to build the base
		// URL. The finally block stops the server even when an assertion fails.
		HttpServer server = serve(feeds::get);
		String base = "http://localhost:" + server.getAddress().getPort();
		try {
			ParsedDataSet pois = new ParsedDataSet().getDataSet(base + "/poi", "2");
			assertEquals(2, pois.poiArray.size());
			assertEquals("Museum", pois.poiArray.get(1).name);
			assertEquals(3, pois.poiArray.get(1).type);
			assertEquals(28.81f, pois.poiArray.get(1).longitude, 0);
			// With mode "0", the same two-item feed fills the single poi field, ending with the
			// second item's id, and leaves poiArray empty.
			ParsedDataSet one = new ParsedDataSet().getDataSet(base + "/poi", "0");
			assertEquals("2", one.poi.id);
			assertEquals(0, one.poiArray.size());
			assertEquals("0240", new ParsedDataSet().getDataSet(base + "/taxi", "11").taxiList.get(0).phone);
			ParsedDataSet.Image image = new ParsedDataSet().getDataSet(base + "/gallery", "14").imageList.get(0);
			assertEquals("11 hall Hall", image.id + " " + image.url + " " + image.description);
			ParsedDataSet.ABOUT about = new ParsedDataSet().getDataSet(base + "/about", "8").about;
			assertEquals("Tulcea town Gate", about.title + " " + about.image + " " + about.description);
			// The weather feed fills todayWeather from current_condition and adds one weatherArray
			// entry per weather element, here one.
			ParsedDataSet weather = new ParsedDataSet().getDataSet(base + "/weather", "1");
			assertEquals("7 116 Partly Cloudy", weather.todayWeather.temp + " " + weather.todayWeather.weatherCode + " "
					+ weather.todayWeather.weatherDesc);
			assertEquals(1, weather.weatherArray.size());
			assertEquals("2026-12-17 9 4 113", weather.weatherArray.get(0).date + " " + weather.weatherArray.get(0).tempMax
					+ " " + weather.weatherArray.get(0).tempMin + " " + weather.weatherArray.get(0).weatherCode);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableOrMalformedUrlGivesNull() {
		assertNull(new ParsedDataSet().getDataSet(CLOSED_SERVER_URL + "poi.php", "2"));
		// The space in the query makes the URL malformed, and that case is expected to give null
		// as well.
		assertNull(new ParsedDataSet().getDataSet(SERVER_URL + "poi.php?search=old lighthouse", "2"));
	}
}
