/*
 * Looks up taxpayers' VAT register status by NIP number through the Ministry of Finance's register
 * HTTP API. Each result is a map with the keys status, requestId and requestDateTime. Single
 * lookups go through getStatusDataByNip, which reads a Guava LoadingCache whose loader is
 * connectionProcedure. List lookups go through getStatusDataByNips, which serves cache hits first,
 * sends the rest in GET requests of up to 30 NIPs, and writes successful entries back into the
 * same cache. Both paths count every outgoing request in a per-day counter guarded by a lock, and
 * errors they catch come back as status text rather than exceptions.
 */
package com.valdador.plugin.check_status_vat.engine;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valdador.plugin.check_status_vat.exception.UnknownStatusException;
import com.valdador.plugin.check_status_vat.schemas.Entity;
import com.valdador.plugin.check_status_vat.schemas.EntityException;
import com.valdador.plugin.check_status_vat.schemas.EntityResponse;
import com.valdador.plugin.check_status_vat.schemas.Entry;
import com.valdador.plugin.check_status_vat.schemas.EntryListResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * As a Spring component with the default singleton scope, one instance and so one cache and one
 * request counter are shared by all callers.
 */
@Component
public class EngineMFWebAPI {

    private static final Logger log = LoggerFactory.getLogger(EngineMFWebAPI.class);
    
    /**
     * Monitor held by logConnectionWithMF so that concurrent requests update connectionCounter and
     * lastResetDate together.
     */
    private final Object lock = new Object[0];

    /**
     * The address of the Ministry of Finance's register API; the system property mf.whitelist.url
     * points it elsewhere.
     */
    private static String url() {
        // The property is read on every request, so a change takes effect on the next call. API
        // paths are appended directly to this value, so it must end with a slash.
        return System.getProperty("mf.whitelist.url", "https://wl-api.mf.gov.pl/");
    }

    /**
     * Status reported when a lookup fails for a reason other than a readable API answer, such as a
     * network error or a response without result data.
     */
    private static final String CONNECTION_ERROR_MESSAGE = "Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF";
    /**
     * Status reported when the API answers with a non-JSON body, an empty result or an HTTP code
     * outside 4xx.
     */
    private static final String SERVICE_UNAVAILABLE_MESSAGE = "Serwis Ministerstwa Finansów jest chwilowo niedostępny – kontrahent nie został zweryfikowany w bazie MF";

    /**
     * One request factory over the java.net transport is built once and reused for every request,
     * single and batch.
     */
    private static final HttpRequestFactory REQUEST_FACTORY = new NetHttpTransport().createRequestFactory();

    private long connectionCounter = 0;
    /**
     * Starts empty so that the first logged request sets today's date and starts the count from
     * zero.
     */
    private String lastResetDate = "";

    /**
     * Keys are (NIP, date) pairs. The cache holds at most 12000 entries, each dropped 12 hours
     * after it was written. When the loader throws, nothing is stored, so a failed lookup is
     * retried on the next call.
     */
    private final LoadingCache<Pair<String, String>, Map<String, Object>> empCache = CacheBuilder.newBuilder()
            .maximumSize(12000)
            .expireAfterWrite(12, TimeUnit.HOURS)
            .build(new CacheLoader<Pair<String, String>, Map<String, Object>>() {
                @Override
                public Map<String, Object> load(Pair<String, String> key) throws IOException, UnknownStatusException {
                    log.debug("No data in cache, fetching new data");
                    // The left part of the key is the NIP and the right part is the date string
                    // passed to the API.
                    return connectionProcedure(key.getLeft(), key.getRight());
                }
            });

    public Map<String, Object> getStatusDataByNip(String nip, String date) {
        // Every non-digit is removed, so "123-456-32-18" becomes the key "1234563218".
        String tempNIP = nip.replaceAll("\\D", "");
        Map<String, Object> data = new HashMap<>();
        String status;
        try {
            log.debug("Attempting to read data from cache");
            // A blank or null date becomes today's date in yyyy-MM-dd form, so both spellings
            // share one cache entry.
            date = StringUtils.isBlank(date) ? currentDate() : date;

            Pair<String, String> key = Pair.of(tempNIP, date);
            // On a miss Guava runs the loader for this key and stores the result. Concurrent
            // callers asking for the same key wait for that single load instead of sending their
            // own requests.
            data = empCache.get(key);
            // The map returned here is the cached object itself, so the put at the end writes into
            // the cache entry. Replacing semicolons a second time changes nothing, so repeated
            // reads stay stable.
            status = data.get("status").toString();
        } catch (ExecutionException ee) {
            log.debug(ee.getMessage(), ee);
            // The loader threw a status message meant for the user. Because data is still the
            // fresh empty map, the result then carries only the status key.
            if (ee.getCause() instanceof UnknownStatusException) {
                UnknownStatusException uSE = (UnknownStatusException) ee.getCause();
                log.debug("Don't save to cache");
                status = uSE.getStatus();
                log.debug(UnknownStatusException.class.getSimpleName() + ":" + status);
            } else {
                // Any other cause, such as an IOException from the network, is logged and reported
                // as the connection message.
                log.error(CONNECTION_ERROR_MESSAGE, ee);
                status = CONNECTION_ERROR_MESSAGE;
            }
        }
        // Every status returned from this method has its semicolons turned into commas, whether it
        // came from the cache or from an error.
        data.put("status", status.replace(";", ","));
        return data;
    }

    public Map<String, Map<String, Object>> getStatusDataByNips(List<String> nips, String date) {
        Map<String, Map<String, Object>> results = new HashMap<>();
        List<String> nipsToFetch = new ArrayList<>();
        String normalizedDate = StringUtils.isBlank(date) ? currentDate() : date;
        
        for (String nip : nips) {
            // Unlike the single lookup, these keys are only trimmed. They match entries written by
            // getStatusDataByNip only when the input is already digits only.
            String cleanNip = nip.trim();
            Pair<String, String> key = Pair.of(cleanNip, normalizedDate);
            // getIfPresent never triggers the loader, so misses are collected for batch requests
            // instead of one request each.
            Map<String, Object> cachedData = empCache.getIfPresent(key);
            
            if (cachedData != null) {
                results.put(cleanNip, cachedData);
            } else {
                nipsToFetch.add(cleanNip);
            }
        }
        
        // If every NIP was cached, no request is made.
        if (nipsToFetch.isEmpty()) {
            return results;
        }
        
        // For example, 65 uncached NIPs give batches of 30, 30 and 5, each sent as its own
        // request.
        List<List<String>> batches = partitionList(nipsToFetch, 30);
        
        for (List<String> batch : batches) {
            String batchString = String.join(",", batch);
            logConnectionWithMF("BATCH:" + batchString);
            
            try {
                String urlApi = url() + "api/search/nips/" + batchString;
                GenericUrl genericUrl = new GenericUrl(urlApi);
                // The date goes in the query string, while the comma-joined NIPs form the last
                // path segment.
                genericUrl.put("date", normalizedDate);
                
                HttpRequest requestGET = REQUEST_FACTORY.buildGetRequest(genericUrl);
                log.debug("REQUEST URL\t" + genericUrl.build());
                // Connect and read timeouts are 180000 ms each, and the request allows up to 100
                // retries.
                requestGET.setConnectTimeout(3 * 60000);
                requestGET.setReadTimeout(3 * 60000);
                requestGET.setNumberOfRetries(100);
                
                // A non-success HTTP status makes execute throw HttpResponseException, which
                // reaches the catch at the end of the loop and marks the whole batch as a
                // connection error.
                HttpResponse response = requestGET.execute();
                int statusCode = response.getStatusCode();
                log.debug("StatusCode " + statusCode);
                
                String responseJSON = readResponseContent(response.getContent());
                log.debug(responseJSON);
                
                Gson gson = new Gson();
                EntryListResponse entryListResponse;
                
                try {
                    entryListResponse = gson.fromJson(responseJSON, EntryListResponse.class);
                } catch (JsonSyntaxException jsonException) {
                    log.error("Error parsing response from MF API for batch: " + batchString + ". Response is not valid JSON. Possible service access issue.", jsonException);
                    addServiceUnavailableErrorForBatch(batch, results);
                    continue;
                }
                
                if (entryListResponse != null && entryListResponse.getResult() != null) {
                    String requestId = entryListResponse.getResult().getRequestId();
                    String requestDateTimeString = entryListResponse.getResult().getRequestDateTime();
                    
                    // If the timestamp cannot be parsed, requestDateTime stays null, but the
                    // entries are still processed and cached.
                    Timestamp requestDateTime = null;
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        Date requestDateTimeDate = simpleDateFormat.parse(requestDateTimeString);
                        requestDateTime = new Timestamp(requestDateTimeDate.getTime());
                    } catch (ParseException parseException) {
                        log.debug("ParseException while parsing date for batch", parseException);
                    }
                    
                    Entry[] entries = entryListResponse.getResult().getEntries();
                    if (entries != null) {
                        for (Entry entry : entries) {
                            Map<String, Object> nipData = new HashMap<>();
                            // Results are keyed by the identifier the API returns. A NIP from the
                            // batch that the response does not list gets no entry in results.
                            String cleanNip = entry.getIdentifier();
                            boolean shouldCache = true;
                            
                            // A per-entry error is returned as the status but not cached, so that
                            // NIP is queried again on the next call.
                            if (entry.getError() != null) {
                                String errorMessage = entry.getError().getMessage();
                                log.debug("Error for NIP {}: {}", cleanNip, errorMessage);
                                nipData.put("status", errorMessage.replace(";", ","));
                                nipData.put("requestId", requestId);
                                nipData.put("requestDateTime", requestDateTime);
                                shouldCache = false;
                            } else if (entry.getSubjects() != null && entry.getSubjects().length > 0) {
                                // Only the first subject listed for the NIP decides the status.
                                Entity subject = entry.getSubjects()[0];
                                String status = subject.getStatusVat();
                                log.debug("NIP: {}\tStatus: {}", cleanNip, status);
                                
                                nipData.put("status", statusMapper(status).replace(";", ","));
                                nipData.put("requestId", requestId);
                                nipData.put("requestDateTime", requestDateTime);
                            } else {
                                log.debug("No data for NIP: {}", cleanNip);
                                // An entry with no subjects is given the not-in-register message
                                // from statusMapper(null) and is cached like a normal answer.
                                nipData.put("status", statusMapper(null).replace(";", ","));
                                nipData.put("requestId", requestId);
                                nipData.put("requestDateTime", requestDateTime);
                            }
                            
                            results.put(cleanNip, nipData);
                            
                            if (shouldCache) {
                                Pair<String, String> cacheKey = Pair.of(cleanNip, normalizedDate);
                                empCache.put(cacheKey, nipData);
                            }
                        }
                    }
                } else {
                    // A parsed response without result data marks the whole batch as a connection
                    // error.
                    log.warn("Invalid batch API response - missing result data");
                    addConnectionErrorForBatch(batch, results);
                }
                
            } catch (Exception e) {
                // Entries this batch already put into results are overwritten with the connection
                // error for every NIP in the batch.
                log.error("Error during batch NIP status retrieval for batch: " + batchString, e);
                addConnectionErrorForBatch(batch, results);
            }
        }
        
        return results;
    }

    /**
     * Serves as the cache loader for single lookups. UnknownStatusException carries a message to
     * show as the status and is never cached, while other IOExceptions propagate and are wrapped
     * by the cache in ExecutionException.
     */
    public Map<String, Object> connectionProcedure(String nipRaw, String date) throws IOException, UnknownStatusException {

        log.debug("Connection procedure to Ministry of Finance API");
        
        // The request is counted before it is sent, so failed attempts are counted too.
        logConnectionWithMF(nipRaw);

        Map<String, Object> returnData = new HashMap<>();
        // If only the timestamp parse fails, status and requestId have already been set, so the
        // map is returned with requestDateTime null and is then cached.
        String status = "";
        String requestId = "";
        Timestamp requestDateTime = null;

        Gson gson = new Gson();
        
        try {
            String urlApi = url() + "api/search/nip/" + nipRaw;
            GenericUrl genericUrl = new GenericUrl(urlApi);
            genericUrl.put("date", date);
            HttpRequest requestGET = REQUEST_FACTORY.buildGetRequest(genericUrl);
            log.debug("REQUEST URL\t" + genericUrl.build());
            requestGET.setConnectTimeout(3 * 60000);
            requestGET.setReadTimeout(3 * 60000);
            requestGET.setNumberOfRetries(100);

            HttpResponse response = requestGET.execute();
            int statusCode = response.getStatusCode();
            log.debug("StatusCode " + statusCode);

            String responseJSON = readResponseContent(response.getContent());
            log.debug(responseJSON);
            
            EntityResponse entityResponse;
            try {
                entityResponse = gson.fromJson(responseJSON, EntityResponse.class);
            } catch (JsonSyntaxException jsonException) {
                log.error("Error parsing response from MF API. Response is not valid JSON. Possible service access issue.", jsonException);
                throw new UnknownStatusException(SERVICE_UNAVAILABLE_MESSAGE);
            }
            
            if (entityResponse != null && entityResponse.getResult() != null) {
                Entity subject = entityResponse.getResult().getSubject();
                // A result with no subject leaves the status null, which statusMapper turns into
                // the not-in-register message.
                status = (subject == null) ? null : subject.getStatusVat();
                requestId = entityResponse.getResult().getRequestId();
                String requestDateTimeString = entityResponse.getResult().getRequestDateTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date requestDateTimeDate = simpleDateFormat.parse(requestDateTimeString);
                requestDateTime = new Timestamp(requestDateTimeDate.getTime());
                log.debug("RequestID:\t" + entityResponse.getResult().getRequestId() + "\tRequestDateTime:\t" + entityResponse.getResult().getRequestDateTime() + "\tNIP:\t" + nipRaw + "\tDate:\t" + date + "\tStatus:\t" + status);
            } else {
                log.error("MF API returned empty response");
                throw new UnknownStatusException(SERVICE_UNAVAILABLE_MESSAGE);
            }
        } catch (HttpResponseException httpException) {
            int statusCode = httpException.getStatusCode();
            log.error("HttpResponseException - HTTP status code: " + statusCode);
            // For 4xx answers the error body is parsed as EntityException, and its message becomes
            // the status shown to the caller.
            if (statusCode >= 400 && statusCode < 500) {
                try {
                    EntityException entityException = gson.fromJson(httpException.getContent(), EntityException.class);
                    log.debug(entityException.toString());
                    throw new UnknownStatusException(entityException.getMessage());
                } catch (JsonSyntaxException jsonException) {
                    log.error("Cannot parse error response from MF API", jsonException);
                    throw new UnknownStatusException(SERVICE_UNAVAILABLE_MESSAGE);
                }
            } else {
                log.error("Undocumented HTTP status code from MF API: " + statusCode);
                throw new UnknownStatusException(SERVICE_UNAVAILABLE_MESSAGE);
            }
        } catch (ParseException parseException) {
            log.debug("ParseException");
        }
        // The raw register value is mapped to a message here. Semicolon replacement happens later
        // in getStatusDataByNip.
        returnData.put("status", statusMapper(status));
        returnData.put("requestId", requestId);
        returnData.put("requestDateTime", requestDateTime);
        return returnData;
    }

    private String currentDate() {
        // Uses the JVM's default time zone, so the date, and with it cache keys and counter
        // resets, change at local midnight.
        return DateTime.now().toLocalDate().toString();
    }

    /**
     * Maps the three known register values to full sentences and null to the not-in-register
     * message. Any other value is returned unchanged.
     */
    private String statusMapper(String status) {
        if(status == null){
            // NIE FIGURUJE W BAZIE VAT
            return "Podmiot o podanym identyfikatorze podatkowym NIP nie figuruje w rejestrze VAT";
        } else {
            switch (status) {
            case "Czynny":
                return "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT czynny";
            case "Zwolniony":
                return "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT zwolniony";
            case "Niezarejestrowany":
                return "Podmiot o podanym identyfikatorze podatkowym NIP nie jest zarejestrowany jako podatnik VAT";
            default:
                return status;
        }            
        }
    }

    /**
     * Decodes the stream as UTF-8 in chunks of 1024 chars until read returns -1. On an
     * IOException, the exception message is appended to the text read so far and reading stops, so
     * callers then try to parse that partial text as JSON.
     */
    private static String readResponseContent(InputStream is) {
        int bufferSize = 1024;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(is, StandardCharsets.UTF_8);
        for (;;) {
            int rsz = 0;
            try {
                rsz = in.read(buffer, 0, buffer.length);
                if (rsz >= 0) {
                    out.append(buffer, 0, rsz);
                } else {
                    break;
                }
            } catch (IOException e) {
                out.append(e.getMessage());
                log.error(e.getMessage(), e);
                break;
            }
        }
        return out.toString();
    }
    
    /**
     * Called once per outgoing request, single or batch. The first call on a new day resets the
     * count, so the logged number is that request's position within the current day.
     */
    private long logConnectionWithMF(String nipRaw) {
        synchronized (lock) {
            String currentDate = currentDate();
            if (!currentDate.equals(lastResetDate)) {
                connectionCounter = 0;
                lastResetDate = currentDate;
            }
            
            long currentConnectionNumber = ++connectionCounter;
            log.info("Connection #{} with MF for NIP: {} (day: {})", currentConnectionNumber, nipRaw, currentDate);
            return currentConnectionNumber;
        }
    }

    /**
     * Builds subList views of the input rather than copies. For a list of 65 with batchSize 30, i
     * takes the values 0, 30 and 60, giving ranges [0,30), [30,60) and [60,65).
     */
    private <T> List<List<T>> partitionList(List<T> list, int batchSize) {
        List<List<T>> partitions = new ArrayList<>();
        for (int i = 0; i < list.size(); i += batchSize) {
            partitions.add(list.subList(i, Math.min(i + batchSize, list.size())));
        }
        return partitions;
    }
    
    /**
     * Every listed NIP gets a new map with the given status, an empty requestId and a null
     * requestDateTime, replacing any result already stored for it. These entries are never put
     * into the cache.
     */
    private void addErrorEntity(List<String> nips, Map<String, Map<String, Object>> results, String errorMessage) {
        for (String nip : nips) {
            Map<String, Object> errorData = new HashMap<>();
            errorData.put("status", errorMessage);
            errorData.put("requestId", "");
            errorData.put("requestDateTime", null);
            results.put(nip, errorData);
        }
    }
    
    private void addConnectionErrorForBatch(List<String> nips, Map<String, Map<String, Object>> results) {
        addErrorEntity(nips, results, CONNECTION_ERROR_MESSAGE);
    }

    private void addServiceUnavailableErrorForBatch(List<String> nips, Map<String, Map<String, Object>> results) {
        addErrorEntity(nips, results, SERVICE_UNAVAILABLE_MESSAGE);
    }
}
