/*
 * Looks up the VAT registration status of an EU trader number by posting a form to the VIES web
 * page and reading the verdict out of the returned HTML, keeping results in an in-memory cache.
 * getStatusVat normalizes the number and asks the cache; on a miss the loader runs
 * connectionProcedure, which builds fresh transport and cookie state in init, makes a GET to
 * collect session cookies, then POSTs the form with those cookies copied into its headers.
 * getStatusFromResponse extracts the status text, and checkToCache decides whether it may be
 * cached. The requestFactory and cookieManager fields are shared by these steps and are replaced
 * on every cache miss.
 */
package com.valdador.plugin.check_status_vat.engine;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.check_status_vat.exception.UnknownStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EngineVIES {
    private static final Logger log = LoggerFactory.getLogger(EngineVIES.class);
    private static final String URL = "https://ec.europa.eu/taxation_customs/vies/vatResponse.html";
    /**
     * Holds up to 12000 statuses keyed by normalized number, each dropped 12 hours after it was
     * written. A loader exception stores nothing, so the next call for that number goes back to
     * the network.
     */
    private final LoadingCache<String, String> empCache = CacheBuilder.newBuilder().maximumSize(12000)
            .expireAfterWrite(12L, TimeUnit.HOURS)

            .build(new CacheLoader<String, String>() {
                @Override
                public String load(String nip) throws IOException, UnknownStatusException {
                    log.debug("Brak danych w cache, Pobieranie nowych danych dla nip: " + nip);
                    String status = connectionProcedure(nip);
                    // Throwing here rather than returning is what keeps unrecognised results, such
                    // as the not-found default, out of the cache.
                    checkToCache(status);
                    return status;
                }
            });

    private HttpRequestFactory requestFactory;
    private CookieManager cookieManager;

    public String getStatusVat(String nip) {
        // Upper-cases and strips every non-word character, so "pl 123-456-78" becomes
        // "PL12345678"; the first two characters later serve as the country code.
        String tempNIP = nip.toUpperCase().replaceAll("\\W", "");
        String status = "";
        try {
            status = empCache.get(tempNIP);
        } catch (ExecutionException ex) {
            Throwable cause = ex.getCause();
            // The loader's exception arrives wrapped; an UnknownStatusException still carries a
            // usable status text, which is returned without being cached.
            if (cause instanceof UnknownStatusException) {
                UnknownStatusException unknownStatusException = (UnknownStatusException) cause;
                log.trace("Don 't save to cache");
                status = unknownStatusException.getStatus();
                log.trace(UnknownStatusException.class.getSimpleName() + ":" + status);
            } else {
                // Any other loader failure, such as an IOException from either request, is
                // reported as a fixed no-connection message.
                status = "Brak połączenia z Internetem – kontrahent europejski  nie został zweryfikowany w systemie VIES";
                log.trace(status, ex);
            }
        }
        // Semicolons become commas in every returned status, whether it came from the cache or
        // not.
        return status.replace(";", ",");
    }

    private void checkToCache(String status) throws UnknownStatusException {
        Pattern pViesYes = Pattern.compile("Tak, numer VAT aktywny");
        Matcher mViesYes = pViesYes.matcher(status);
        Pattern pViesNo = Pattern.compile("Nie, numer VAT nieaktywny");
        Matcher mViesNo = pViesNo.matcher(status);

        // Only text containing the active phrase or the inactive phrase is accepted; anything
        // else, including the not-found and processing-error texts, raises UnknownStatusException.
        if (mViesYes.find() || mViesNo.find()) {
            log.trace("Status VIES: " + status);
        } else {
            throw new UnknownStatusException(status);
        }
    }

    private String connectionProcedure(String nip) throws IOException {
        // Order matters: init must create the factory and cookie store before either request, and
        // the GET must run first so its cookies can be copied into the POST headers.
        init();
        firstConnection();

        String postParam = setParam(nip);
        HttpContent content = ByteArrayContent.fromString("application/x-www-form-urlencoded", postParam);
        HttpRequest httpRequest = requestFactory.buildPostRequest(new GenericUrl(URL), content);

        setHttpHeader(httpRequest);

        HttpResponse response = httpRequest.execute();

        return getStatusFromResponse(response.getContent());
    }

    private String setParam(String nip) {
        // Splits the normalized number, e.g. "PL1234567890" gives memberStateCode=PL and
        // number=1234567890; all other form fields are sent empty.
        String code = nip.substring(0, 2);
        String number = nip.substring(2);
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("memberStateCode=").append(code)
                .append("&number=").append(number)
                .append("&traderName=")
                .append("&traderStreet=")
                .append("&traderPostalCode=")
                .append("&traderCity=")
                .append("&requesterMemberStateCode=")
                .append("&requesterNumber=")
                .append("&action=check")
                .append("&check=Weryfikuj");

        return stringBuilder.toString();
    }

    /**
     * Issues a GET to the same URL only for its side effect: the response is discarded, while any
     * cookies it sets land in the default cookie handler installed by init.
     */
    private void firstConnection() throws IOException {
        HttpRequest requestGET = requestFactory.buildGetRequest(new GenericUrl(URL));
        setHttpHeader(requestGET);

        requestGET.execute();
    }

    private void setHttpHeader(HttpRequest requestHttp) {
        StringBuilder sbCookies = new StringBuilder("");
        // Joins every stored cookie as name=value followed by " ; ", so cookies A=1 and B=2 give
        // "A=1 ; B=2 ; "; with no cookies the header is empty.
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            sbCookies.append(cookie.getName()).append("=").append(cookie.getValue()).append(" ; ");
        }

        log.debug(sbCookies.toString());
        HttpHeaders requestHeaders = requestHttp.getHeaders();
        requestHeaders.setCookie(sbCookies.toString());
        requestHeaders.setUserAgent(
                "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like"
                        + "Gecko) Chrome/59.0.3071.115 Safari/537.36");
        requestHeaders.setAcceptEncoding("gzip, deflate");
        requestHeaders.setAccept("text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");


        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("accept-language", "pl-PL,pl;q=0.8,en-US;q=0.6,en;q=0.4");
        mapHead.put("connection", "keep-alive");
        mapHead.put("host", "ec.europa.eu");
        mapHead.put("upgrade-insecure-requests", "1");
        mapHead.put("Pragmas", "no-cache");
        mapHead.put("Cache-Control", "no-cache");

        // Headers without a typed setter are added as unknown keys on the same HttpHeaders object.
        requestHeaders.setUnknownKeys(mapHead);
        requestHttp.setHeaders(requestHeaders);
    }

    private String getStatusFromResponse(InputStream is) {
        // Returned unchanged when neither status marker is found in the page.
        String status = "Nie znaleziono w systemie VIES";
        final int bufferSize = 1024;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        try (Reader in = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            int buforDataLength = 0;
            // Reads the whole body in 1024-char chunks, decoded as UTF-8, until read returns -1.
            do {
                buforDataLength = in.read(buffer, 0, buffer.length);
                if (buforDataLength >= 0) {
                    out.append(buffer, 0, buforDataLength);
                }
            } while (buforDataLength >= 0);

            Document doc = Jsoup.parse(out.toString());
            Elements info = doc.select(".invalidStyle");
            // The invalid marker is checked first and wins if both are present; in the valid case
            // the element's own text becomes the status.
            if (info != null && !info.isEmpty()) {
                status = "Nie, numer VAT nieaktywny";
            } else {
                info = doc.select(".validStyle");
                if (info != null && !info.isEmpty()) {
                    status = info.text().trim();
                }
            }
            // Keeps only the text before the first parenthesis, so "Active (details)" becomes
            // "Active " with its trailing space.
            if (status.indexOf("(") >= 0) {
                String[] statusTemp = status.split("\\(");
                status = statusTemp[0];
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // A read failure yields a fixed error text, which checkToCache will refuse to cache.
            status = "Błąd przetwarzana";
        }

        return status;
    }

    private void init() {
        enableHttpTransportLogger();

        // A new manager on every miss means each lookup starts with no cookies from earlier ones.
        cookieManager = new CookieManager();
        // Installs the manager as the JVM-wide default cookie handler, which HttpURLConnection,
        // used by NetHttpTransport, consults when storing and sending cookies.
        CookieHandler.setDefault(cookieManager);
        requestFactory = new NetHttpTransport().createRequestFactory();
    }

    public void enableHttpTransportLogger() {
        java.util.logging.Logger httpTransportLogger = java.util.logging.Logger.getLogger(HttpTransport.class.getName());
        // Forwards records from the google-http-client transport logger to this class's slf4j
        // logger at trace level; flush and close have nothing to release.
        httpTransportLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.trace(record.getLoggerName() + ":\n" + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() throws SecurityException {
            }
        });
    }
}
