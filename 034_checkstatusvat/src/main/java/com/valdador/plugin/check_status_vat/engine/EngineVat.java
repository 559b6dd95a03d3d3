/*
 * Looks up a taxpayer's VAT status by running a three-request, browser-like session against a
 * remote web form, and caches the scraped answer per identifier. getStatusVat reads through a
 * Guava LoadingCache whose loader is this bean, so a miss calls load, which runs
 * connectionProcedure. That procedure resets the session, then calls firstConnection,
 * secondConnection and lastConnection in that order. Each request stores its response headers in
 * lastResponseHeader, and the next request reads its version tokens from there. The final JSON
 * response carries an HTML fragment that getStatusFromResponse searches for the status text.
 */
package com.valdador.plugin.check_status_vat.engine;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.pwfl.util.SpringContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Component;

/**
 * The class is its own cache loader, so the cache built in the field initializer calls back into
 * load for each missing key.
 */
@Component
public class EngineVat extends CacheLoader<String, String>{
	
	public static Logger log = Logger.getLogger(EngineVat.class);
	
	/**
	 * The cache holds at most 8000 entries, and an entry is refetched on the next lookup once 12
	 * hours have passed since it was written.
	 */
	private final LoadingCache<String, String> empCache = CacheBuilder.newBuilder().
			  maximumSize(8000).
			  expireAfterWrite(12, TimeUnit.HOURS).
			  build(this);
	
	/**
	 * Rebuilt by init for every lookup and installed as the JVM-wide default cookie handler, so it
	 * collects the cookies the server sets.
	 */
	private CookieManager cookieManagegr;
	private HttpRequestFactory requestFactory;
	/**
	 * Holds the headers of the most recent response in the chain; secondConnection and
	 * lastConnection need it filled by the previous step.
	 */
	private HttpHeaders lastResponseHeader;
	
	/**
	 * Fetches the Spring-managed instance, so every caller shares one cache.
	 */
	public static EngineVat get() {
        return SpringContext.getBean(EngineVat.class);
	}
	
	/**
	 * Keys are stored as given, so "123-45" and "12345" are separate entries even though the same
	 * digits are looked up. A failed procedure returns an empty string, which the cache stores
	 * like any other result; only an ExecutionException from the loader reaches the catch below.
	 */
	public String getStatusVat(String id){
		try{
		      return empCache.get(id);
		}catch(ExecutionException e){
		      log.error(e);
			  return "";
		}
	}
	
	/**
	 * Opens the session with a GET of the landing page. Only the response headers are kept, and
	 * the body is never read.
	 */
	private void firstConnection() throws IOException{
		String url = "https://ppuslugi.mf.gov.pl/";
		log.debug( "Pierwsze poloczenia na adres:"+ url );
		HttpRequest requestGET = requestFactory.buildGetRequest(new GenericUrl(url));
		HttpHeaders requestHeaders = requestGET.getHeaders();
    	
		requestHeaders.setUserAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like" +
										"Gecko) Chrome/59.0.3071.115 Safari/537.36");
		requestHeaders.setAcceptEncoding("gzip, deflate, br");
		Map<String,Object> mapHead = new HashMap<>();
    	mapHead.put("accept-language", new String("pl-PL,pl;q=0.8,en-US;q=0.6,en;q=0.4"));
    	mapHead.put("connection", new String("keep-alive"));
    	mapHead.put("host", new String("ppuslugi.mf.gov.pl"));
    	mapHead.put("upgrade-insecure-requests", new String("1"));
    	// The map replaces any previously set unknown keys; it carries headers that have no typed
    	// setter.
    	requestHeaders.setUnknownKeys(mapHead);
    	requestGET.setHeaders(requestHeaders);
		
    	HttpResponse response = requestGET.execute();
		HttpHeaders responseHead = response.getHeaders();
		this.lastResponseHeader = responseHead;
	}
	
	private void secondConnection() throws IOException{
		String url = "https://ppuslugi.mf.gov.pl/_/ExecuteAction";
		log.debug( "Drugie poloczenia na adres:"+ url );
		
		// session version tokens returned in the headers of the previous response
		List<Object> fast_verlast = (List<Object>)this.lastResponseHeader.getUnknownKeys().get("fast-ver-last");
		List<Object> fast_verlast_source = (List<Object>)this.lastResponseHeader.getUnknownKeys().get("fast-ver-source");
		// The current time in epoch milliseconds, sent as the client timestamp.
		String fast_when = String.valueOf(DateTime.now().getMillis());
		// The single-argument encode uses the platform default charset; encoding is needed because
		// the tokens are spliced into a hand-built form body.
		String fast_verlast_source_uri = URLEncoder.encode(fast_verlast_source.get(0).toString());
		String fast_verlast_uri = URLEncoder.encode(fast_verlast.get(0).toString());

		StringBuilder sb = new StringBuilder();
		sb.append("ACTION__=1005&FLOW__=&TYPE__=FLOW&CLOSECONFIRMED__=false&FAST_VERLAST__=")
		  .append(fast_verlast_uri)
		  .append("&FAST_VERLAST_SOURCE__=")
		  .append(fast_verlast_source_uri)
		  .append("&FAST_CLIENT_WHEN__=")
		  .append(fast_when)
		  .append("&FAST_CLIENT_WINDOW__=FWDC.WND-3956-bd75-cce0&FAST_CLIENT_AJAX_ID__=1");
		
		HttpContent httpContent = ByteArrayContent.fromString("application/x-www-form-urlencoded", sb.toString());
		HttpRequest requestPOST = requestFactory.buildPostRequest(new GenericUrl(url), httpContent);
		
    	// Builds the Cookie header by hand from the store; cookies a=1 and b=2 give "a=1 ; b=2 ;
    	// ".
    	StringBuilder sbCookies = new StringBuilder("");
    	for(HttpCookie cookie : cookieManagegr.getCookieStore().getCookies()){
			sbCookies.append(cookie.getName()).append("=").append(cookie.getValue()).append(" ; ");
		}	
    	HttpHeaders requestHeaders = requestPOST.getHeaders();
    	requestHeaders.setCookie(sbCookies.toString());
    	requestHeaders.setAccept("application/json, text/javascript, */*; q=0.01");
    	requestHeaders.setAcceptEncoding("gzip, deflate, br");
    	requestHeaders.setContentType("application/x-www-form-urlencoded");
    	
    	Map<String,Object> mapHead = new HashMap<>();
    	mapHead.put("origin", new String("https://ppuslugi.mf.gov.pl"));
    	mapHead.put("connection", new String("keep-alive"));
    	mapHead.put("host", new String("ppuslugi.mf.gov.pl"));
    	mapHead.put("referer", new String("https://ppuslugi.mf.gov.pl/_/"));
    	mapHead.put("x-requested-with", new String("XMLHttpRequest"));
    	
    	requestHeaders.setUnknownKeys(mapHead);
    	requestPOST.setHeaders(requestHeaders);
    	
		HttpResponse response = requestPOST.execute();
		// Overwrites the stored headers so that lastConnection sends the tokens issued by this
		// response.
		this.lastResponseHeader = response.getHeaders();
	}

	/**
	 * Submits the identifier to the form and returns the parsed status; it expects nip to hold
	 * only digits.
	 */
	private String lastConnection(String nip) throws IOException{
		String url = "https://ppuslugi.mf.gov.pl/_/EventOccurred";
		log.debug( "Ostatnie poloczenia na adres:"+ url );
		log.debug( "Sprawdzanie NIP: \t" + nip );	
		
		List<Object> fast_verlast = (List<Object>)this.lastResponseHeader.getUnknownKeys().get("fast-ver-last");
		List<Object> fast_verlast_source = (List<Object>)this.lastResponseHeader.getUnknownKeys().get("fast-ver-source");
		String fast_when = String.valueOf(DateTime.now().getMillis());
		String fast_verlast_source_uri = URLEncoder.encode(fast_verlast_source.get(0).toString());
		String fast_verlast_uri = URLEncoder.encode(fast_verlast.get(0).toString());

		StringBuilder sb = new StringBuilder();
		// The identifier is appended without encoding, since only digits reach this method.
		sb.append("b-6=NIP&b-7=")
		  .append(nip)
		  .append("&LASTFOCUSFIELD__=b-7&DOC_MODAL_ID__=0&EVENT__=b-8&TYPE__=0&CLOSECONFIRMED__=false&FAST_VERLAST__=")
		  .append(fast_verlast_uri)
		  .append("&FAST_VERLAST_SOURCE__=")
		  .append(fast_verlast_source_uri)
		  .append("&FAST_CLIENT_WHEN__=")
		  .append(fast_when)
		  .append("&FAST_CLIENT_WINDOW__=FWDC.WND-3956-bd75-cce0&FAST_CLIENT_AJAX_ID__=1");
		
		HttpContent httpContent = ByteArrayContent.fromString("application/x-www-form-urlencoded", sb.toString());
		HttpRequest requestPOST = requestFactory.buildPostRequest(new GenericUrl(url), httpContent);
		
		StringBuilder sbCookies = new StringBuilder("");
    	for(HttpCookie cookie : cookieManagegr.getCookieStore().getCookies()){
			sbCookies.append(cookie.getName()).append("=").append(cookie.getValue()).append(" ; ");
		}	
    	HttpHeaders requestHeaders = requestPOST.getHeaders();
    	requestHeaders.setCookie(sbCookies.toString());
    	requestHeaders.setAccept("application/json, text/javascript, */*; q=0.01");
    	requestHeaders.setAcceptEncoding("gzip, deflate, br");
    	requestHeaders.setContentType("application/x-www-form-urlencoded");
    	
    	Map<String,Object> mapHead = new HashMap<>();
    	mapHead.put("origin", new String("https://ppuslugi.mf.gov.pl"));
    	mapHead.put("connection", new String("keep-alive"));
    	mapHead.put("host", new String("ppuslugi.mf.gov.pl"));
    	mapHead.put("referer", new String("https://ppuslugi.mf.gov.pl/_/"));
    	mapHead.put("x-requested-with", new String("XMLHttpRequest"));
    	mapHead.put("post", new String("/_/EventOccurred HTTP/1.1"));
    	
    	requestHeaders.setUnknownKeys(mapHead);
    	requestPOST.setHeaders(requestHeaders);
    	
		HttpResponse response = requestPOST.execute();
		this.lastResponseHeader = response.getHeaders();
		
		// Passes the response stream to the parser.
		return getStatusFromResponse(response.getContent());
	}
	
	/**
	 * Reads the whole stream as UTF-8 in 1024-char chunks before parsing. A read error appends its
	 * message to the text and is logged.
	 */
	private String getStatusFromResponse(InputStream is){
		String status = "";
		log.debug("Oczytywania statusu nip z otrzymaneh strony");
		
		int bufferSize = 1024;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(is, StandardCharsets.UTF_8);
        while(true) {
            int rsz = 0;
			try {
				rsz = in.read(buffer, 0, buffer.length);
			} catch (IOException e) {
				out.append(e.getMessage());
				log.error(e);
			}
            if (rsz < 0)
                break;
            out.append(buffer, 0, rsz);
        }
        
        try{
        	// The body must be a JSON object with string values, and its "html" entry holds the
        	// page fragment.
        	Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String, String> map = new HashMap<>();
			map = new Gson().fromJson(out.toString(), type);
			Document doc = Jsoup.parse(map.get("html"));
			Elements info = doc.select("#caption2_b-3");
			// When the element is found, its inner HTML is used with each "<br><br>" turned into a
			// newline and the ends trimmed; "A<br><br>B " becomes "A\nB". Otherwise a fixed
			// fallback text is returned.
			if(info != null && !info.isEmpty()){
				String infoString = info.html().replaceAll("<br><br>", "\n");
				status = infoString.trim();
			} else {
				status = "Nieznany nr NIP";
			}
        } catch(Exception e){
        	log.error(e);
        }	
        log.debug("Status podatnika VAT: " + status);
		return status;
	}
	
	/**
	 * Runs one full uncached lookup. An IOException is logged and yields an empty string, but
	 * other exceptions propagate to the cache.
	 */
	public String connectionProcedure(String nipRaw)
	{
		log.debug("Procedura połączenia z Ministerstwem Finasów:");
		// Gives each lookup a fresh cookie store and request factory, so no session carries over
		// between identifiers.
		init();
		String status = "";
		try {
			firstConnection();
			secondConnection();
			// Keeps only the digits; "PL 123-45-67" becomes "1234567".
			String nip = nipRaw.replaceAll("\\D", ""); 
			status = lastConnection(nip);
		} catch (IOException e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			log.debug(e.getStackTrace());
			log.error(e);
			e.printStackTrace();
		}
		return status;
	}
	
	private void init()
	{
		log.debug("Inicjalizacja CookieManager oraz NetHttpTransport");
		this.cookieManagegr = new CookieManager();
		// setDefault changes the cookie handler for the whole JVM, not just this bean.
		CookieHandler.setDefault(cookieManagegr);
		this.requestFactory = new NetHttpTransport().createRequestFactory();
	}

	@Override
	public String load(String nip) throws Exception {
		log.debug("Brak danych w cache, pobieranie nowych");
		return connectionProcedure(nip);
	}
	
}
