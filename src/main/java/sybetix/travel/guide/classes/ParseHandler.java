/*
 * Builds a ParsedDataSet from one XML document through SAX callbacks, reading only the tag set
 * picked by the mode string. startDocument creates the empty set, and startElement opens a new
 * object for item-style tags or clears the text buffer for other tags. characters appends text to
 * that buffer, and endElement copies the buffered text into the open object or adds the object to
 * its list. endDocument moves the results into the set that getParsedData returns, and for a
 * matched mode every element name must appear in that mode's enum.
 */
package sybetix.travel.guide.classes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each element's text in tempString and copies it into the current item
 * object when that element closes. The mode string selects which tag set applies.
 */
public class ParseHandler extends DefaultHandler {

    // Sub elements
    private POI poi;
    /**
     * Set when current_condition ends, to the object filled inside it; stays null if the document
     * has no current_condition.
     */
    private Weather todayWeather;
    // Temporary objects
    private Weather dayWeather;
    /**
     * Created in startDocument and filled only in endDocument, so it is null before parsing and
     * has empty fields while parsing.
     */
    private ParsedDataSet parsedDataSet;
    /**
     * Replaced at each item start and added to taxiList at its end; name and phone are written
     * into whichever object was opened last.
     */
    private ParsedDataSet.Taxi taxi;

    private ParsedDataSet.Image image;
    private ParsedDataSet.ABOUT about;
    /**
     * Holds the text of the current leaf element; it is cleared only when a leaf element starts,
     * so text between container tags builds up here but is never read.
     */
    private StringBuffer tempString = new StringBuffer();
    // Elements
    private List<Weather> weatherList = new ArrayList<>();
    private List<ParsedDataSet.ATM> atmList = new ArrayList<>();
    private List<POI> poiList = new ArrayList<>();
    private List<ParsedDataSet.Taxi> taxiList = new ArrayList<>();
    private List<ParsedDataSet.Image> imageList = new ArrayList<>();
    /**
     * Picks the tag set: "1" weather, "11" taxi, "14" gallery, "2" and "0" POI, "8" about; any
     * other non-null value matches no branch and leaves the set with empty lists and null objects.
     */
    private String mode;

    public ParseHandler() {
    }

    /**
     * Every start and end element dereferences mode, so the handler needs a non-null value from
     * this constructor.
     */
    public ParseHandler(String mode) {
        this.mode = mode;
    }

    /**
     * Returns null until startDocument runs; read it after parse returns, since the objects and
     * lists are attached only in endDocument.
     */
    public ParsedDataSet getParsedData() {
        return this.parsedDataSet;
    }

    @Override
    public void startDocument() throws SAXException {
        this.parsedDataSet = new ParsedDataSet();
    }

    @Override
    public void endDocument() throws SAXException {
        // Hands what this document filled on to the set that getParsedData returns.
        parsedDataSet.poi = poi;
        // These assign the handler's own list objects, so the set and the handler share the same
        // lists.
        parsedDataSet.poiArray = poiList;
        parsedDataSet.taxiList = taxiList;
        parsedDataSet.imageList = imageList;
        parsedDataSet.about = about;
        parsedDataSet.todayWeather = todayWeather;
        parsedDataSet.weatherArray = weatherList;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
		
		/*
         * Switch-case to weather filling data part
		 */
        if (mode.equals("1")) {
            // current_condition has no break, so control falls into the weather case and
            // dayWeather is replaced too; the leaf values inside current_condition land in
            // dayWeather, which endElement then stores as todayWeather.
            switch (weather_TAGS.valueOf(localName)) {
                case current_condition:
                    todayWeather = new Weather();
                case weather:
                    dayWeather = new Weather();
                    break;
                default:
                    // Clearing at each leaf start drops text gathered since the last leaf; for
                    // example, "<temp_C>21</temp_C>" clears the buffer, characters appends "21",
                    // and endElement stores "21".
                    tempString.setLength(0);
                    break;
            }
        }
        if (mode.equals("14")) {
            switch (gallery_TAGS.valueOf(localName)) {
                case item:
                    image = new ParsedDataSet.Image();
                    break;
                default:
                    tempString.setLength(0);
                    break;
            }
        }
        if (mode.equals("11")) {
            switch (taxi_TAGS.valueOf(localName)) {
                case item:
                    taxi = new ParsedDataSet.Taxi();
                    break;
                default:
                    tempString.setLength(0);
                    break;
            }
        }
		/*
         * Switch-case to point of interest filling data part
		 */
        if (mode.equals("2") || mode.equals("0")) {
            // Modes "2" and "0" share the POI tags and differ only at the end of item.
            switch (poi_TAGS.valueOf(localName)) {
                case item:
                    poi = new POI();
                    break;
                default:
                    tempString.setLength(0);
                    break;
            }
        }
        if (mode.equals("8")) {
            switch (about_TAGS.valueOf(localName)) {
                case item:
                    // About has no case for the end of item, so this object lives only in the
                    // field; with several items the last one opened is the one handed on.
                    about = new ParsedDataSet.ABOUT();
                    break;
                default:
                    tempString.setLength(0);
                    break;
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

		/*
         * Fill weather: current_condition gives today's conditions, each weather element one day
		 */
        if (mode.equals("1")) {
            // valueOf runs before any case is chosen, so an element name outside weather_TAGS
            // throws IllegalArgumentException and stops the parse.
            switch (weather_TAGS.valueOf(localName)) {
                case current_condition:
                    // Keeps the object just filled inside current_condition, replacing the empty
                    // one made in startElement.
                    todayWeather = dayWeather;
                    break;
                case weather:
                    // Each weather element adds its own dayWeather, so the list keeps document
                    // order.
                    weatherList.add(dayWeather);
                    break;
                case date:
                    dayWeather.date = tempString.toString();
                    break;
                case temp_C:
                    dayWeather.temp = tempString.toString();
                    break;
                case tempMaxC:
                    dayWeather.tempMax = tempString.toString();
                    break;
                case tempMinC:
                    dayWeather.tempMin = tempString.toString();
                    break;
                case weatherCode:
                    // parseInt throws NumberFormatException for text that is not a plain integer,
                    // empty text included, which ends the parse.
                    dayWeather.weatherCode = Integer.parseInt(tempString.toString());
                    break;
                case weatherDesc:
                    dayWeather.weatherDesc = tempString.toString();
                    break;
                default:
                    break;
            }
        }
		/*
         * Fill taxi
		 */
        if (mode.equals("11")) {
            switch (taxi_TAGS.valueOf(localName)) {
                case item:
                    // Adds the object opened at this item's start, after its name and phone were
                    // written.
                    taxiList.add(taxi);
                    break;
                case name:
                    taxi.name = tempString.toString();
                    break;
                case phone:
                    taxi.phone = tempString.toString();
                    break;
                default:
                    break;
            }
        }
		/*
         * Fill gallery list
		 */
        if (mode.equals("14")) {
            switch (gallery_TAGS.valueOf(localName)) {
                case item:
                    // Adds the image opened at this item's start, once its id, url and description
                    // are set.
                    imageList.add(image);
                    break;
                case id:
                    image.id = tempString.toString();
                    break;
                case url:
                    image.url = tempString.toString();
                    break;
                case description:
                    image.description = tempString.toString();
                    break;
                default:
                    break;

            }
        }
        if (mode.equals("8")) {
            switch (about_TAGS.valueOf(localName)) {
                case title:
                    about.title = tempString.toString();
                    break;
                case image:
                    about.image = tempString.toString();
                    break;
                case description:
                    about.description = tempString.toString();
                    break;
                default:
                    break;
            }
        }
		/*
         * Fill POI data and POI data list
		 */
        if (mode.equals("2") || mode.equals("0")) {
            switch (poi_TAGS.valueOf(localName)) {
                case item:
                    // In mode "0" items are not collected and only the last POI stays in poi,
                    // which endDocument hands on; mode "2" also adds every item to poiList.
                    if (mode.equals("2")) {
                        poiList.add(poi);
                    }
                    break;
                case id:
                    poi.id = tempString.toString();
                    break;
                case name:
                    poi.name = tempString.toString();
                    break;
                case short_description:
                    poi.shortDescription = tempString.toString();
                    break;
                case description:
                    poi.description = tempString.toString();
                    break;
                case type:
                    // type and gallery_id use parseInt, and latitude, longitude and rating use
                    // parseFloat, so text that fails to parse ends the parse.
                    poi.type = Integer.parseInt(tempString.toString());
                    break;
                case latitude:
                    poi.latitude = Float.parseFloat(tempString.toString());
                    break;
                case longitude:
                    poi.longitude = Float.parseFloat(tempString.toString());
                    break;
                case rating:
                    poi.rating = Float.parseFloat(tempString.toString());
                    break;
                case gallery_id:
                    poi.gallery_id = Integer.parseInt(tempString.toString());
                    break;
                case address:
                    poi.address = tempString.toString();
                    break;
                case phone:
                    poi.phone = tempString.toString();
                    break;
                case website:
                    poi.website = tempString.toString();
                    break;
                case email:
                    poi.email = tempString.toString();
                    break;
                case image:
                    poi.image = tempString.toString();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may deliver one text node over several calls, so the pieces are appended rather than
        // assigned.
        tempString.append(ch, start, length);
    }

    /**
     * Constant names must match each element's local name exactly, since valueOf compares names
     * case-sensitively.
     */
    private enum about_TAGS {
        items,
        item,
        title,
        image,
        description
    }

    private enum gallery_TAGS {
        items,
        item,
        id,
        url,
        description
    }

    private enum poi_TAGS {
        items,
        item,
        id,
        name,
        short_description,
        description,
        type,
        latitude,
        longitude,
        rating,
        gallery_id,
        address,
        phone,
        website,
        email,
        /**
         * tip has no case in endElement, so its text is gathered but dropped.
         */
        tip,
        image
    }

    private enum taxi_TAGS {
        items,
        item,
        id,
        name,
        phone
    }

    /**
     * Most constants here have no case in endElement; valueOf accepts those elements and their
     * text is ignored.
     */
    private enum weather_TAGS {
        data,
        request,
        type,
        query,
        current_condition,
        observation_time,
        temp_C,
        temp_F,
        weatherCode,
        weatherIconUrl,
        weatherDesc,
        windspeedMiles,
        windspeedKmph,
        winddirDegree,
        winddir16Point,
        precipMM,
        humidity,
        visibility,
        pressure,
        cloudcover,
        weather,
        date,
        tempMaxC,
        tempMaxF,
        tempMinC,
        tempMinF,
        winddirection
    }

}
