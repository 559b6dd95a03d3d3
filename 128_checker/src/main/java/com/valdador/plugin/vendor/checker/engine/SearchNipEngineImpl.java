/*
 * Queries a remote HTTP search service for one NIP or a list of NIPs on a given date, and wraps
 * the parsed JSON in a ResponseData with a short count message. Each public method builds a
 * resource path, and buildGenericUrl adds the configured host and a date query parameter. The
 * matching execute method then runs the GET through executeGetRequest, parses the body with the
 * shared Gson and records the call through vendorLogService. HTTP error responses are also logged
 * and surface as exceptions, so callers never receive a ResponseData with success false.
 */
package com.valdador.plugin.vendor.checker.engine;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.gson.Gson;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityException;
import com.valdador.plugin.vendor.checker.schemas.EntityResponse;
import com.valdador.plugin.vendor.checker.schemas.Entry;
import com.valdador.plugin.vendor.checker.schemas.EntryListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.services.VendorLogService;
import com.valdador.plugin.vendor.checker.utils.NetTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SearchNipEngineImpl implements SearchNipEngine {

    private static final Logger log = LoggerFactory.getLogger(SearchNipEngineImpl.class);
    @Autowired
    private VendorLogService vendorLogService;
    /**
     * Gson instances can be shared across threads, so this one instance parses every response and
     * every error body for the singleton bean.
     */
    private static final Gson GSON = new Gson();

    @Override
    public ResponseData<EntityResponse> searchNip(ParamData param) throws IOException, ResponseException {
        ResponseData<EntityResponse> responseData;
        // The NIP goes into the path, not the query; a sanitized NIP 1234567890 gives
        // "/api/search/nip/1234567890".
        String apiResource = "/api/search/nip/" + param.getSanitizedNIP();
        GenericUrl genericUrl = buildGenericUrl(param, apiResource);
        responseData = executeNIPSearch(genericUrl, param);
        return responseData;
    }

    @Override
    public ResponseData<EntryListResponse> searchNips(ParamData param) throws IOException, ResponseException {
        ResponseData<EntryListResponse> responseData;
        // The whole value from getSanitizedNIPs becomes one path segment, whatever separator that
        // method uses.
        String apiResource = "/api/search/nips/" + param.getSanitizedNIPs();
        GenericUrl genericUrl = buildGenericUrl(param, apiResource);
        responseData = executeNIPsSearch(genericUrl, param);
        return responseData;
    }

    private GenericUrl buildGenericUrl(ParamData param, String apiResource) {
        // The host is read on every request, and a blank or missing value aborts with a
        // RuntimeException before any network call.
        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());
        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter "+SystemParametersKey.SERWER_HOST.getName());
        }
        String url = hostUrl + apiResource;
        GenericUrl genericUrl = new GenericUrl(url);
        // The date is sent as its toString form in the "date" query parameter; a null date throws
        // NullPointerException here.
        genericUrl.put("date", param.getDate().toString());
        return genericUrl;
    }

    private ResponseData<EntryListResponse> executeNIPsSearch(GenericUrl genericUrl, ParamData param) throws ResponseException, IOException {
        try {
            // With the Google HTTP client's default settings, a non-2xx status throws
            // HttpResponseException from execute and jumps straight to the catch block below.
            HttpResponse response = executeGetRequest(genericUrl);

            String responseJSON = NetTools.readContent(response.getContent());
            int statusCode = response.getStatusCode();

            log.debug("StatusCode " + statusCode);
            log.debug(responseJSON);
            EntryListResponse entryListResponse = GSON.fromJson(responseJSON, EntryListResponse.class);

            ResponseData<EntryListResponse> responseData = new ResponseData<>();

            // Success is only ever set to true here, because every failure leaves through an
            // exception instead.
            responseData.setSuccess(true);
            responseData.setData(entryListResponse);
            // The message counts only entries whose subjects are non-null: three entries with one
            // null subjects give "Found 2 entities".
            responseData.setMessage(buildMessage(entryListResponse.getResult().getEntries()));
            responseData.setMethod(ApiMethod.SEARCH_NIPS);


            // build() yields the full URL including the date query, so the log shows exactly what
            // was requested.
            logVendor(genericUrl.build(), statusCode, responseData.getMessage());
            return responseData;

        } catch (HttpResponseException httpException) {
            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());

            // For 400, 420 and 429 the body is parsed as an EntityException, and its message
            // becomes both the ResponseException text and the logged status.
            if (httpException.getStatusCode() == 400 || httpException.getStatusCode() == 420 || httpException.getStatusCode() == 429) {
                // Responses with these codes carry an error message body
                EntityException entityException = GSON.fromJson(httpException.getContent(), EntityException.class);
                ResponseException re = new ResponseException(entityException.getMessage(), entityException);
                logVendor(genericUrl.build(), httpException.getStatusCode(), entityException.getMessage());
                throw re;
            }
            // Any other error code is logged with its raw body, and the original
            // HttpResponseException is rethrown unchanged.
            logVendor(genericUrl.build(), httpException.getStatusCode(), httpException.getContent());
            throw httpException;
        }
    }

    private String buildMessage(Entity entity) {
        // Yields "Found 0 entity" when the subject is null and "Found 1 entity" otherwise.
        return "Found " + ((entity == null) ? 0 : 1) + " entity";
    }

    private String buildMessage(Entry[] entry) {
        // Streams the entries and counts only those carrying subjects.
        long count = Arrays
                .asList(entry)
                .stream()
                .filter((item) -> item.getSubjects() != null)
                .count();
        return "Found " + count + " entities";
    }


    /**
     * Single-NIP counterpart of executeNIPsSearch; its message comes from result.subject instead
     * of the entry list.
     */
    private ResponseData<EntityResponse> executeNIPSearch(GenericUrl genericUrl, ParamData param) throws IOException, ResponseException {
        try {
            HttpResponse response = executeGetRequest(genericUrl);

            String responseContent = NetTools.readContent(response.getContent());
            int statusCode = response.getStatusCode();

            log.debug("StatusCode " + statusCode);
            log.debug(responseContent);

            EntityResponse entityResponse = GSON.fromJson(responseContent, EntityResponse.class);

            ResponseData<EntityResponse> responseData = new ResponseData<>();

            responseData.setSuccess(true);
            responseData.setData(entityResponse);
            // Takes the single subject from the parsed result, and buildMessage reports 0 or 1
            // depending on whether it is null.
            Entity entity = entityResponse.getResult().getSubject();
            responseData.setMessage(buildMessage(entity));
            responseData.setMethod(ApiMethod.SEARCH_NIP);


            logVendor(genericUrl.build(), statusCode, responseData.getMessage());
            return responseData;

        } catch (HttpResponseException httpException) {
            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());

            // Same handling as the list search: 400, 420 and 429 become a ResponseException, and
            // other codes rethrow the HTTP exception.
            if (httpException.getStatusCode() == 400 || httpException.getStatusCode() == 420 || httpException.getStatusCode() == 429) {
                // Responses with these codes carry an error message body
                EntityException entityException = GSON.fromJson(httpException.getContent(), EntityException.class);

                ResponseException re = new ResponseException(entityException.getMessage(), entityException);
                logVendor(genericUrl.build(), httpException.getStatusCode(), entityException.getMessage());
                throw re;
            }

            logVendor(genericUrl.build(), httpException.getStatusCode(), httpException.getContent());
            throw httpException;

        }
    }

    @SneakyThrows
    private HttpResponse executeGetRequest(GenericUrl genericUrl) {
        // A new transport and request factory are built for every call, so no connection state
        // carries over between requests.
        HttpTransport httpTransport = new NetHttpTransport();
        HttpRequestFactory requestFactory = httpTransport.createRequestFactory();
        HttpRequest requestGET = requestFactory.buildGetRequest(genericUrl);
        log.debug("REQUEST URL\t" + requestGET.getUrl().build());

        HttpResponse response = requestGET.execute();
        // Each request holds the calling thread for 150 ms after the response arrives; an
        // interrupt here throws InterruptedException through @SneakyThrows.
        Thread.sleep(150);
        return response;
    }

    /**
     * Every log row is stamped with the current time and source ONLINE; the URL is prefixed with
     * "URL:\t" and the message or body goes in as status.
     */
    private void logVendor(String url, int httpCode, String status) {
        String info = "URL:\t" + url;
        vendorLogService.save(DateTime.now(), status, VendorSource.ONLINE, info, httpCode);
    }

}
