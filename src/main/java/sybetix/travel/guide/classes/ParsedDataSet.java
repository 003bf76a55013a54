package sybetix.travel.guide.classes;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ParsedDataSet {

    public ATM atm;
    public Weather todayWeather;
    public POI poi;
    public List<Weather> weatherArray = new ArrayList<>();
    public List<ATM> atmArray = new ArrayList<>();
    public List<POI> poiArray = new ArrayList<>();
    public List<Taxi> taxiList = new ArrayList<>();
    public List<Image> imageList = new ArrayList<>();
    public ABOUT about;
    private HttpClient client;
    private HttpGet request;
    private HttpParams httpParameters;
    private SAXParserFactory spf;
    private ParsedDataSet result;
    private int tries = 0;

    /* Get and Parse online data */
    public ParsedDataSet getDataSet(String url, String mode) {
        // Up to three attempts. retry yields null on a non-200 status, a missing entity or any
        // exception.
        tries = 0;
        while (tries < 3) {
            result = retry(url, mode);
            if (result != null) return result;
            ++tries;
        }
        return null;
    }

    /* Execute the GET request and parse the data */
    private ParsedDataSet retry(String url, String mode) {
        ParsedDataSet result = null;
        /* Catch exceptions */
        try {
            /* Create a new request with the given url */
            request = new HttpGet(url);
            /* Set the timeout in milliseconds until a connection is established */
            httpParameters = new BasicHttpParams();
            // Connection setup may take up to 3000 ms. Once connected, a wait of more than 2000 ms
            // for data fails the attempt.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            /* Set the default socket timeout (SO_TIMEOUT) in milliseconds which
               is the timeout for waiting for data */
            int timeoutSocket = 2000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            /* Create an XML content handler */
            spf = SAXParserFactory.newInstance();
            // Element names arrive as localName only with namespaces on, as Android's parser has them.
            spf.setNamespaceAware(true);
            /* Create a new http client */
            client = new DefaultHttpClient();
            // The default client's scheme registry is reused so the thread-safe manager has the
            // same http/https schemes along with the timeouts.
            ClientConnectionManager mgr = client.getConnectionManager();
            /* Create a new http client with the given connection parameters */
            client = new DefaultHttpClient(
                    new ThreadSafeClientConnManager(httpParameters,
                            mgr.getSchemeRegistry()), httpParameters);
            mgr.shutdown();
            /* Create a server response */
            HttpResponse response = client.execute(request);
			/* Check the response status. There are integer responses from
               the server such as 200 is OK, 404 NOT FOUND, 500 INTERNAL
               SERVER ERROR etc. */
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* Create a new SAX parse */
                // A new parser and handler are built on every attempt, so a failed attempt leaves
                // no partial state behind.
                SAXParser sp = spf.newSAXParser();
				/* Create an XML parser */
                XMLReader xr = sp.getXMLReader();
                /* Refuse external entities in the downloaded XML where supported */
                try {
                    // An unsupported feature throws a SAXException subclass. The parse then
                    // continues with the parser's own defaults.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // Feature not supported by this parser
                }
				/* Create a ParseHandler to parse the given InputStream,
				   retrieved from the server response initiated with the request */
                ParseHandler handler = new ParseHandler(mode);
				/* Initiate the handler */
                xr.setContentHandler(handler);
				/* Get the server response entity */
                HttpEntity entity = response.getEntity();
                // A response with no entity leaves result null, which getDataSet counts as a
                // failed attempt.
                if (entity != null) {
					/* Create a new inputsource to have the right parameters */
                    InputSource inputSource = new InputSource(entity.getContent());
                    // The byte stream is decoded as UTF-8 whatever encoding the XML declaration
                    // names.
                    inputSource.setEncoding("UTF-8");
					/* Parse the InputStream */
                    xr.parse(inputSource);
					/* Get the parsed data set from the handler */
                    result = handler.getParsedData();
                }
            }
            /* Close the connection and release the client */
            client.getConnectionManager().shutdown();
        }
        /* Error */ catch (Exception e) {
            /* Log the exception as error */
            Log.e("Error", e.toString());
			/* Abort the HTTP request. Any active execution of this
			   method will return immediately. If the request has not
			   started, it will abort after the next execution.
			   Aborting this request will cause all subsequent executions
			   with this request to fail. */
            if (request != null) request.abort();
        }
		/* Return the parsed data set */
        return result;
    }

    /**
     * Coordinates are boxed Floats, so they stay null when never set.
     */
    public static class ATM {
        public String bank_id;
        public String street;
        public String bank;
        public Float latitude;
        public Float longitude;
    }

    public static class Taxi {
        public String name;
        public String phone;
    }

    public static class Image {
        public String id;
        public String url;
        public String description;
    }

    /**
     * Fields hold raw element text.
     */
    public static class ABOUT
    {
        public String title;
        public String image;
        public String description;

    }

}
