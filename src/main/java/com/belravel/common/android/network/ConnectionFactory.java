/*
 * Builds and runs blocking HTTP requests through a shared OkHttp client and packs the outcome into
 * a Connection: status code, body bytes, error title and message, or the caught IOException. Every
 * request overload except the multipart file upload ends in the twelve-argument getConnection.
 * That method merges the caller's parameters with the default and location parameters and appends
 * them as a URL-encoded query string. It then merges caller headers over DEFAULT_HEADERS, picks
 * the body media type from Content-Type and chooses the verb from the method and whether data is
 * present. The static maps and flags are shared by every call on every thread, so changing them
 * affects all later requests.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.util.Log;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ConnectionFactory {

	public enum RequestMethod {
		GET, POST, PUT, DELETE;
	}

	/**
	 * Passed as both connect and read timeout by the overloads that take no timeout arguments.
	 */
	public static final int DEFAULT_TIMEOUT = 30000;
	private static final String ENCODING = "UTF-8";

	@Deprecated
	public static boolean USE_GEO_PARAMS = false;
	/**
	 * Read only by urlToHttps; when false, URLs pass through that method unchanged.
	 */
	public static boolean USE_HTTPS = true;
	/**
	 * Default for add_os_param in the ten-argument getConnection overload.
	 */
	public static boolean USE_OS_PARAM = true;
	/**
	 * When true, each request logs its final URL, including the query string, before it is sent.
	 */
	public static boolean PRINT_URLS = false;
	public static boolean USE_CACHE = false;

	@Deprecated
	public static int CONNECTION_FACTORY_VERSION = 0;

	/**
	 * Base headers for every request, and the full header set for the network-config fetch in
	 * OkConnectionFactory. A caller header with the same name replaces the default one. If this is
	 * set to null, validHeadersFrom drops the caller's headers as well.
	 */
	public static Map<String,String> DEFAULT_HEADERS = new HashMap<String,String>();
	/**
	 * Copied into a request's parameters when auto_parameters is true, and appended to the
	 * network-config URL. On a key clash these values replace the caller's value.
	 */
	public static Map<String,String> DEFAULT_PARAMETERS = new HashMap<String,String>();
	/**
	 * Filled only by setLocationParameters with the keys "a", "b" and "error".
	 */
	private static Map<String,String> GEO_PARAMETERS = new HashMap<String,String>();
	public static boolean ENHANCED_DIAGNOSTICS = false;

	/**
	 * Returns the live map itself, so anything a caller puts in it is sent with later geo-enabled
	 * requests.
	 */
	public static Map<String,String> getGeoParameters() {
		return GEO_PARAMETERS;
	}

	/**
	 * Plain GET with no body, headers or parameters. Default and location parameters are off, the
	 * OS flag is on, and no cache header is added.
	 */
	public static Connection getConnectionNoParameters(String base_url) {
		return getConnection(base_url, RequestMethod.GET, null, null, null, false, false,false, true, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, false);
	}

	@Deprecated
	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data, Map<String,String> headers,
											Map<String,String> parameters, boolean auto_parameters, boolean disk_cached ){		
		// Takes the location flag from the global USE_GEO_PARAMS instead of from an argument.
		return getConnection( connection_url, method, data, headers, parameters, auto_parameters, USE_GEO_PARAMS,disk_cached, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT );
	}

	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data, Map<String,String> headers,
											Map<String,String> parameters, boolean auto_parameters, boolean disk_cached, boolean add_geo_params ) {
		return getConnection( connection_url, method, data, headers, parameters, auto_parameters, add_geo_params, disk_cached, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT );
	}


	@Deprecated
	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data, Map<String,String> headers, Map<String,String> parameters, boolean disk_cached ) {

		DLog.v("Loading", "Use Geo Param passed from method 3: " + USE_GEO_PARAMS);
		// Default parameters are always added here, and the location flag comes from
		// USE_GEO_PARAMS.
		return getConnection( connection_url, method, data, headers, parameters, true, USE_GEO_PARAMS,disk_cached, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT );
	}
	@Deprecated
	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data, Map<String,String> headers,Map<String,String> parameters, boolean auto_parameters, boolean disk_cached, int connect_timeout, int read_timeout )
	{
		return getConnection( connection_url, method, data, headers, parameters, true, USE_GEO_PARAMS,disk_cached, connect_timeout, read_timeout );
	}
	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data, Map<String,String> headers,Map<String,String> parameters, boolean auto_parameters, boolean add_geo_params, boolean disk_cached, int connect_timeout, int read_timeout )
	{
		return getConnection( connection_url, method, data, headers, parameters, auto_parameters, add_geo_params, USE_OS_PARAM, disk_cached, connect_timeout, read_timeout, false);
	}

	public static Connection getConnection( String connection_url, RequestMethod method, byte[] data,
											Map<String,String> headers,Map<String,String> parameters,
											boolean auto_parameters,
											boolean add_geo_params,
											boolean add_os_param,
											boolean disk_cached,
											int connect_timeout,
											int read_timeout,
											boolean addCacheHeaders) {
		// get our connection
		Connection connection = new Connection();

		// addQueryParameters calls isEmpty() on the map, so a null map has to be replaced first. A
		// non-null map belongs to the caller and is modified by the merges below.
		if ( parameters == null ){
			parameters = new HashMap<String,String>();
		}
		/*
		 * add the default parameters to the connection
		 */
		if( auto_parameters ){
			// The defaults pass through a ConcurrentHashMap, which throws NullPointerException on
			// a null key or value. A null entry in DEFAULT_PARAMETERS therefore fails the whole
			// call.
			ConcurrentHashMap<String,String> hashmapAllParams = new ConcurrentHashMap<String,String>();

			for(Map.Entry<String, String> e : DEFAULT_PARAMETERS.entrySet()){
				hashmapAllParams.put(e.getKey(), e.getValue());
			}

			// Defaults overwrite caller entries with the same key. For example, caller {page=2}
			// with default {page=1} sends page=1.
			parameters.putAll(hashmapAllParams);

		}

		/*
		 * add the latest location parameters if requested
		 */
		if( add_geo_params && /* only insert geo params if the feature is enabled */ BaseConfig.SERVER_GEO_REPORTING_ENABLED){					

			DLog.v("GeoCheck|Loading", "ADDING latest location paramters to URL: a: " + GEO_PARAMETERS.get("a") + " b: " + GEO_PARAMETERS.get("b") + " acc: " + GEO_PARAMETERS.get("error") + " for url: " + connection_url);

			// Runs only when the caller asks for location and BaseConfig enables it. Location keys
			// overwrite both caller and default entries. Before setLocationParameters has run, the
			// map is empty and nothing is added.
			parameters.putAll(GEO_PARAMETERS);
		}

		/*
		 * add the parameters to the URL as a query string
		 */

		String urlStr = addQueryParameters( connection_url, parameters );

		if ( PRINT_URLS ) {
			DLog.v("Connecting to (" + urlStr + ")");
		}

		/*
		 * create an OkHttpClient instance
		 */
		OkHttpClient client = OkConnectionFactory.getCachedClient();

		/*
		 * create a Request builder instance and add the required headers and body
		 */

		Request.Builder builder = new Request.Builder().url(urlStr);

		// Caller headers are merged over the defaults. addCacheHeaders appends Cache-Control:
		// no-cache.
		Headers okHeaders = validHeadersFrom(headers, addCacheHeaders );

		// Used only when data is non-null. It falls back to application/octet-stream when
		// Content-Type is missing, blank or unparseable.
		MediaType mediaType = getMediaTypeFrom(okHeaders);
	
			// headers() replaces the builder's header set with the merged one, so call it before
			// anything else adds headers.
			builder.headers(okHeaders);

		if (data != null) {

			// The body bytes are sent exactly as given; the media type only labels them.
			RequestBody requestBody = RequestBody.create(mediaType, data);

			// any method other than PUT or DELETE sends the body as a POST
			if (method == RequestMethod.PUT) {
				builder.put(requestBody);
			} else if (method == RequestMethod.DELETE) {
				builder.delete(requestBody);
			} else {
				builder.post(requestBody);
			}

		} else {
			if (method == RequestMethod.POST) {
				// a POST needs a body, so send an empty text/plain one
				builder.post(RequestBody.create(MediaType.parse("text/plain"), ""));
			} else if (method == RequestMethod.PUT) {
				// a PUT needs a body as well, so it gets the same empty one
				builder.put(RequestBody.create(MediaType.parse("text/plain"), ""));
			} else if (method == RequestMethod.DELETE) {
				// DELETE without data is sent with no body.
				builder.delete();
			} else {
				// GET, and any other method without data, sends no body.
				builder.get();
			}
		}

		/*
		 * send the request
		 */
		Request request = builder.build();

		// execute() blocks until the full response arrives, so callers must run this off the
		// Android main thread. Try-with-resources closes the response on every path.
		try (Response response = client.newCall(request).execute()) {
			/*
			 * get the status of the connection
			 */

			connection.code = response.code();
			// isSuccessful() is true only for codes 200 to 299, so a 304 or a redirect that is not
			// followed counts as a failure.
			connection.dataValid = response.isSuccessful();

			// A null body throws NullPointerException. That is not an IOException, so it escapes
			// this method instead of filling the error fields.
			Objects.requireNonNull(response.body()); // throws new NullPointerException if response body is null

			// process the response and get our data if the response was
			// successful
			if (response.isSuccessful()) {
				// Reads the whole body into memory.
				connection.data = response.body().bytes();
			} else {
				connection.data = null;

				// The error body is parsed as XML. ErrorBody supplies generic texts when parsing
				// fails.
				ErrorBody errorBody = ErrorBody.getFromXMLResponse(response);
				connection.errorTitle = errorBody.getErrorTitle();
				connection.errorMessage = errorBody.getErrorMessage();
			}
		} catch (IOException e) {
			android.util.Log.e("ConnectionFactory", e.getMessage());

			connection.data = null;
			connection.exception = e;

			// If the failure came while reading the body, code already holds the response status.
			// Otherwise it keeps the value new Connection() gave it, and the fallback message is
			// based on that.
			connection.errorTitle = NetworkUtils.getFallbackErrorTitle();
			connection.errorMessage = NetworkUtils.getFallbackErrorMessage(connection.code);
		}

		return connection;
	}

	/**
	 * Multipart POST that sends the file under the form field "file". Unlike the other overloads
	 * it adds no default or location parameters, though DEFAULT_HEADERS still apply. The reply
	 * text goes to connection.response and data is always left null. The file must not be null,
	 * since its name is read.
	 */
	public static Connection getConnection(String connection_url, File file,
			Map<String, String> headers, Map<String, String> parameters) {
		Connection connection = new Connection();

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		if(headers==null){
			headers = new HashMap<>();
		}
		/*
		 * add the parameters to the URL as a query string
		 */

		String urlStr = addQueryParameters(connection_url, parameters);

		if (PRINT_URLS) {
			DLog.v("Connecting to (" + urlStr + ")");
		}

		/*
		 * create an OkHttpClient instance
		 */
		OkHttpClient client = OkConnectionFactory.getCachedClient();

		/*
		 * add the required headers
		 */

		Headers okHeaders = validHeadersFrom(headers);

		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*jpg"), file))
				.build();

		/*
		 * send the request
		 */
		Request request = new Request.Builder()
				.url(urlStr)
				.headers(okHeaders)
				.post(requestBody)
				.build();

		try (Response response = client.newCall(request).execute()) {
			/*
			 * get the status of the connection
			 */
			connection.code = response.code();
			connection.dataValid = response.isSuccessful();

			// keep the response body as a string
			ResponseBody responseBody = response.body();
			Objects.requireNonNull(responseBody); // throws new NullPointerException if responseBody is null
			// string() consumes the body, so the error parser below gets a copy rebuilt from it.
			connection.response = responseBody.string();
			responseBody.close();

			if (response.isSuccessful()) {
                DLog.v("Multipart Request", "Successful " + connection.response);
                // On success the reply is available only as text in connection.response.
                connection.data = null;
			} else {
                connection.data = null;

                DLog.v("Multipart Request", "Error " + response.toString());

                ErrorBody errorBody = ErrorBody
                        .getFromXMLResponse(response.newBuilder()
                                .body(ResponseBody.create(responseBody.contentType(), connection.response))
                                .build());
                connection.errorTitle = errorBody.getErrorTitle();
                connection.errorMessage = errorBody.getErrorMessage();

                DLog.v("Multipart Request", "Error body " + errorBody.getErrorMessage());
            }
		} catch (IOException e) {
			android.util.Log.e("Multipart Request", e.getMessage());

			connection.data = null;
			connection.exception = e;

			connection.errorTitle = NetworkUtils.getFallbackErrorTitle();
			connection.errorMessage = NetworkUtils.getFallbackErrorMessage(connection.code);
		}

		return connection;
	}

	/**
	 * Same merge as below, without the extra no-cache header.
	 */
	public static Headers validHeadersFrom(Map<String, String> headersMap) {
		return validHeadersFrom(headersMap, false);
	}

	/**
	 * Merges headers into an OkHttp set. Caller values win over defaults, and entries OkHttp
	 * rejects (null or illegal names or values) are skipped one by one. Headers.Builder.add
	 * appends, so Cache-Control can appear twice. Example: defaults {A:1}, caller {A:2,
	 * X-BelraVel-Segmentation-Token:t}, addCacheHeaders true gives A:2, the token, and two
	 * Cache-Control: no-cache lines.
	 */
	public static Headers validHeadersFrom(Map<String, String> headersMap, boolean addCacheHeaders) {
		Headers.Builder headersBuilder = new Headers.Builder();

		Map<String, String> combinedHeaders = new HashMap<>();
		if (DEFAULT_HEADERS != null) {
			// If defaults are in place, add headers in the map to the defaults
			combinedHeaders.putAll(DEFAULT_HEADERS);
			if (headersMap != null) {
				// Guards against exceptions raised while iterating a caller-supplied map.
				try{
					if (!headersMap.isEmpty()) {
						// Add headers from map to combined headers
						combinedHeaders.putAll(headersMap);
					}
				} catch (Exception e) {
					DLog.v("ConnectionFactory", "Ignoring bad header."+e.getMessage());
				}
			}
		}

		for (Map.Entry<String, String> entry : combinedHeaders.entrySet()) {
			try {
				// add() throws on a null or malformed name or value. The catch skips that one
				// header and the rest are still added.
				headersBuilder.add(entry.getKey(), entry.getValue());

				// A segmentation token means the response must not be
				// cached, so add a cache-control header.
				if (entry.getKey().equalsIgnoreCase("X-BelraVel-Segmentation-Token")) {
					headersBuilder.add("Cache-Control", "no-cache");
				}
			} catch (Exception e) {
				DLog.v("ConnectionFactory", "Ignoring bad header." + e.getMessage());
			}
		}

		if( addCacheHeaders ){
			headersBuilder.add( "Cache-Control", "no-cache" );
		}

		return headersBuilder.build();
	}

	/**
	 * Headers.get returns the last Content-Type value. For example, "text/xml; charset=utf-8" is
	 * used as is, while "" or an unparseable value falls back to application/octet-stream.
	 */
	private static MediaType getMediaTypeFrom(Headers headers) {
		MediaType mediaType = null;
		String contentTypeHeader = headers.get("Content-Type");
		if (contentTypeHeader != null && contentTypeHeader.trim().length() > 0) {
			try {
				mediaType = MediaType.parse(contentTypeHeader);
			} catch (Exception e) {
				mediaType = null;
			}
		}
		if (mediaType == null) {
			mediaType = MediaType.parse("application/octet-stream");
			Log.d("ConnectionFactory",
					"No valid Content-Type set. Using application/octet-stream");
		}

		return mediaType;
	}

	/**
	 * Reads a raw resource fully into data. The result is code 200 with dataValid true, or code
	 * 102 if reading throws.
	 */
	public static Connection openResource( Context context, int res_id ) {

		Connection connection = new Connection();
		connection.stream = context.getResources().openRawResource( res_id );
		if ( connection.stream == null ) {
			connection.code = 102;
		} else {
			try {

				connection.data = downloadData(connection.stream);

				connection.code = 200;
				connection.dataValid = true;
			} catch ( IOException e ) {
				DLog.e("Error reading resource [" + res_id + "]", e);

				connection.code = 102;
			}

		}

		return connection;
	}

	/**
	 * Only GET responses get Last-Modified and Expires, as epoch milliseconds. A missing or
	 * unparsable header gives 0, and every other method gets 0 for both.
	 */
	public static void retrieveCacheParams( HttpURLConnection urlConnection, Connection con )
	{
		String requestMethod = urlConnection.getRequestMethod();
		// The method name is compared case-insensitively.
		if( requestMethod != null && requestMethod.toUpperCase().equals( "GET" ) )
		{	
			try {
				con.dateHeaderTime = urlConnection.getHeaderFieldDate( "Last-Modified", 0 );
				con.expireHeaderTime = urlConnection.getHeaderFieldDate( "Expires", 0  );
			} catch (Exception e) {
				e.printStackTrace();
				con.dateHeaderTime = 0;
				con.expireHeaderTime = 0;
			}
		}
		else{
			con.dateHeaderTime = 0;
			con.expireHeaderTime = 0;
		}

	}

	/**
	 * Stores baseUnit minus and plus offset as "a" and "b", and accuracy as "error", each rounded
	 * to four places. Example: baseUnit 10.0 and offset 0.123456 give a=9.8765 and b=10.1235.
	 */
	public static void setLocationParameters( double baseUnit, double offset, float accuracy)
	{
		DLog.v("GeoCheck","Setting latest geolocation values in ConnectionFactory: lat: " + baseUnit + " long: " + offset + " error: " + accuracy);
			
		GEO_PARAMETERS.put("a", String.valueOf( roundToPlaces(baseUnit - offset,4) ) );
		GEO_PARAMETERS.put("b", String.valueOf( roundToPlaces(baseUnit + offset,4) ) );
		GEO_PARAMETERS.put("error", String.valueOf( roundToPlaces(accuracy,4) ) );

	}

	/**
	 * BigDecimal.valueOf rounds the Double.toString digits HALF_UP, so 2.71828 becomes 2.7183. A
	 * negative places value throws.
	 */
	private static double roundToPlaces(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
	
	
	/**
	 * True once setLocationParameters has run, since it always writes the same three keys.
	 */
	public static boolean hasLocationParameters(){
		
		if ( GEO_PARAMETERS != null && GEO_PARAMETERS.size() == 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Uses addRequestProperty, which keeps any existing value for a key instead of replacing it. A
	 * null map adds nothing.
	 */
	private static void addHeaders( HttpURLConnection conn, Map<String,String> headers ) {
		if ( headers == null ) {
			return;
		}
		for( String key : headers.keySet() ) {
			conn.addRequestProperty( key, headers.get( key ) );
		}
	}

	public static String addQueryParameters( String url, Map<String,String> params ) {
		if ( params.isEmpty() ) {
			return url;
		}
		if ( url == null ) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append( url );

		ArrayList<String> keys = new ArrayList<String>( params.keySet() );
		if ( keys.size() > 0 ) {
			if ( url.indexOf( '?' ) == -1 ) {
				buffer.append( '?' );
			} else {
				buffer.append( '&' );
			}
		}
		// Every key but the last is followed by '&'. A null value writes no pair but still gets
		// its separator.
		for ( int i = 0 ; i < keys.size() - 1 ; i++ ) {
			String key = keys.get( i );
			addEncodedParameter( key, params.get( key ), buffer );
			buffer.append( '&' );
		}
		// The last pair is written outside the loop so that no trailing '&' is left.
		String last_key = keys.get( keys.size() - 1 );
		addEncodedParameter( last_key, params.get( last_key ), buffer );

		return buffer.toString();
	}

	/**
	 * Form-style UTF-8 encoding, where a space becomes '+'. A null name throws from URLEncoder.
	 */
	private static void addEncodedParameter( String name, String value, StringBuffer buffer ) {
		if( value != null ){
			try{
				buffer.append( URLEncoder.encode(name, ENCODING) );
				buffer.append( '=' );
				buffer.append( URLEncoder.encode(value, ENCODING) );
			}catch(UnsupportedEncodingException e){
				DLog.e(ENCODING + " not supported", e);
			}
		}

	}

	public static String urlToHttps( String url )
	{
		if( !USE_HTTPS ) return url;
		
		if ( url.startsWith( "http:" ) )
		{
			return url.replace( "http:", "https:" );
		}
		return url;
	}

	/**
	 * Stores the real status, or 100 on a socket timeout and 102 on any other IOException. 102 is
	 * the same failure code openResource uses.
	 */
	public static void getStatusCode( HttpURLConnection conn, Connection con ) {
		try {
			con.code = conn.getResponseCode();
		} catch ( SocketTimeoutException e ) {
			DLog.e("Timed out getting status code", e);
			con.code = 100;
		} catch ( IOException e ) {
			DLog.e("Error getting status code (" + conn.getURL().toString() + ")", e);
			con.code = 102;
		}
	}

	/**
	 * Reads to end of stream in chunks of up to 2048 bytes, then copies them into one array using
	 * each chunk's recorded length. Example: 5000 bytes read as 2048, 2048 and 904 give a
	 * 5000-byte array. The stream is not closed here.
	 */
	public static byte[] downloadData( InputStream stream ) throws IOException {

		ArrayList<byte[]> buffers = new ArrayList<byte[]>();
		ArrayList<Integer> buffer_sizes = new ArrayList<Integer>();		
		int total_size = 0;

		while( true )
		{			 		
			byte buffer[] = new byte[2048];    //Max of 2048 bytes per chunk	 
			int bytes_read = stream.read( buffer );

			if( bytes_read < 0 ) break;	   //All done
			buffer_sizes.add(bytes_read);
			total_size += bytes_read;
			buffers.add( buffer );
		}	 

		//Put all the bytes together into the returned data packet
		byte data[] = new byte[ total_size ];
		int index = 0;
		for( int i = 0 ; i < buffers.size() ; i++ )
		{
			int buffsize = buffer_sizes.get(i);
			byte buffer[] = buffers.get(i);			

			for( int j = 0 ; index < data.length && j < buffsize ; j++ )
			{
				data[ index++ ] = buffer[j]; 
			}
		}

		return data;
	}

}
