/*
 * Searches the server for entities registered to one bank account or to several, using HTTP GETs
 * built from the configured host and the date in ParamData. The single-account search ends with a
 * CheckMessageResponse text that says whether the account is unknown, belongs to the requested
 * NIP, or belongs to someone else. The multi-account search reports how many entries have
 * subjects. Both record each call through VendorLogService, map HTTP 400, 420 and 429 to
 * ResponseException, and rethrow other HTTP errors. Each request creates its own Gson and request
 * factory, so only the injected log service is shared between calls.
 */
package com.valdador.plugin.vendor.checker.engine;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.gson.Gson;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.enums.CheckMessageResponse;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityException;
import com.valdador.plugin.vendor.checker.schemas.EntityListResponse;
import com.valdador.plugin.vendor.checker.schemas.Entry;
import com.valdador.plugin.vendor.checker.schemas.EntryListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.services.VendorLogService;
import com.valdador.plugin.vendor.checker.utils.NetTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SearchBankAccountEngine {

    private static final Logger log = LoggerFactory.getLogger(SearchBankAccountEngine.class);
    @Autowired
    private VendorLogService vendorLogService ;


    /**
     * Called by CheckOnlineEngine after a negative check; it requires a non-null date because
     * toString is called on it directly.
     */
    public ResponseData<EntityListResponse> searchBankAccount(ParamData param) throws IOException, ResponseException {
        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());

        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter " + SystemParametersKey.SERWER_HOST.getName());
        }

        // The path is /api/search/bank-account/ followed by the sanitized NRB.
        String method = "/api/search/bank-account/" + param.getSanitizedNRB();
        String url = hostUrl + method;
        GenericUrl genericUrl = new GenericUrl(url);
        genericUrl.put("date", param.getDate().toString());

        return executeSearchBankAccount(genericUrl, param);

    }

    /**
     * Variant for several accounts whose path ends with the sanitized NRB list; like
     * searchBankAccount, it requires a date.
     */
    public ResponseData<EntryListResponse> searchBankAccounts(ParamData param) throws IOException, ResponseException {
        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());

        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter " + SystemParametersKey.SERWER_HOST.getName());
        }

        String apiResource = "/api/search/bank-accounts/" + param.getSanitizedNRBs();
        String url = hostUrl + apiResource;
        GenericUrl genericUrl = new GenericUrl(url);
        genericUrl.put("date", param.getDate().toString());

        return executeSearchBankAccounts(genericUrl, param);
    }

    /**
     * Sets the final message from the result's subjects: none gives NO_IBAN, a subject whose NIP
     * equals the requested one gives YES_VIRTUAL, and any other set gives NO. For example,
     * subjects with NIPs A and B and a request for B stop at B with YES_VIRTUAL.
     */
    private void buildMessage(ParamData param, ResponseData<EntityListResponse> responseData) {
        Entity[] subjects = responseData.getData().getResult().getSubjects();

        if (subjects == null || subjects.length == 0) {
            responseData.setMessage(CheckMessageResponse.NO_IBAN.getMsg());
        } else {
            for (Entity subject : subjects) {
                // Compares with the raw NIP from param, while the URLs use sanitized values.
                if (subject.getNip().equals(param.getNip())) {
                    responseData.setMessage(CheckMessageResponse.YES_VIRTUAL.getMsg());
                    return;
                }
            }
            responseData.setMessage(CheckMessageResponse.NO.getMsg());
        }
    }


    /**
     * Same request and error handling as executeSearchBankAccount, but the body is read as an
     * EntryListResponse and the message is a count.
     */
    private ResponseData<EntryListResponse> executeSearchBankAccounts(GenericUrl genericUrl, ParamData param) throws IOException, ResponseException {
        final Gson gson = new Gson();
        try {
            HttpRequestFactory requestFactory = new NetHttpTransport().createRequestFactory();
            HttpRequest requestGET = requestFactory.buildGetRequest(genericUrl);
            log.debug("REQUEST URL\t" + requestGET.getUrl().build());

            HttpResponse response = requestGET.execute();

            int statusCode = response.getStatusCode();
            log.debug("StatusCode " + statusCode);
            String responseJSON = NetTools.readContent(response.getContent());
            log.debug(responseJSON);

            EntryListResponse entityListResponse = gson.fromJson(responseJSON, EntryListResponse.class);

            ResponseData<EntryListResponse> responseData = new ResponseData<>();
            responseData.setSuccess(true);
            responseData.setData(entityListResponse);
            responseData.setMessage(buildMessage(entityListResponse.getResult().getEntries()));
            responseData.setMethod(ApiMethod.SEARCH_BANK);

            logVendor(genericUrl.build(), statusCode, responseData.getMessage());

            return responseData;
        } catch (HttpResponseException httpException) {
            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());
            // The error body is passed to Gson as it is, so a parse exception propagates to the
            // caller.
            if (httpException.getStatusCode() == 400 || httpException.getStatusCode() == 420 || httpException.getStatusCode() == 429) {
                EntityException entityException = gson.fromJson(httpException.getContent(), EntityException.class);
                ResponseException re = new ResponseException(entityException.getMessage(), entityException);
                logVendor(genericUrl.build(), httpException.getStatusCode(), entityException.getMessage());
                throw re;
            } else {
                logVendor(genericUrl.build(), httpException.getStatusCode(), httpException.getContent());
                throw httpException;
            }
        }
    }

    /**
     * Counts the entries whose subjects array is not null; three entries with one null array give
     * "Finded 2entities".
     */
    private String buildMessage(Entry[] entry) {
        long count = Arrays.asList(entry).stream().filter(item -> item.getSubjects() != null).count();

        return "Finded " + count + "entities";
    }


    /**
     * Order matters: buildStatus first writes a list of names and NIPs, and then
     * buildMessage(param, responseData) sets the message that is logged and returned.
     */
    private ResponseData<EntityListResponse> executeSearchBankAccount(GenericUrl genericUrl, ParamData param) throws IOException, ResponseException {
        final Gson gson = new Gson();
        try {
            HttpRequestFactory requestFactory = new NetHttpTransport().createRequestFactory();
            HttpRequest requestGET = requestFactory.buildGetRequest(genericUrl);
            log.debug("REQUEST URL\t" + requestGET.getUrl().build());

            HttpResponse response = requestGET.execute();

            int statusCode = response.getStatusCode();
            log.debug("StatusCode " + statusCode);
            String responseJSON = NetTools.readContent(response.getContent());
            log.debug(responseJSON);

            EntityListResponse entityListResponse = gson.fromJson(responseJSON, EntityListResponse.class);

            ResponseData<EntityListResponse> responseData = new ResponseData<>();
            responseData.setSuccess(true);
            responseData.setData(entityListResponse);
            responseData.setMessage(buildStatus(entityListResponse));
            responseData.setMethod(ApiMethod.SEARCH_BANK);

            buildMessage(param, responseData);

            logVendor(genericUrl.build(), statusCode, responseData.getMessage());

            return responseData;
        } catch (HttpResponseException httpException) {
            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());
            if (httpException.getStatusCode() == 400 || httpException.getStatusCode() == 420 || httpException.getStatusCode() == 429) {
                EntityException entityException = gson.fromJson(httpException.getContent(), EntityException.class);
                ResponseException re = new ResponseException(entityException.getMessage(), entityException);
                logVendor(genericUrl.build(), httpException.getStatusCode(), entityException.getMessage());
                throw re;
            } else {
                logVendor(genericUrl.build(), httpException.getStatusCode(), httpException.getContent());
                throw httpException;
            }
        }

    }

    /**
     * Appends each subject as its name, ", NIP: ", its NIP and ". ", so two subjects give "X, NIP:
     * 1. Y, NIP: 2. ".
     */
    private String buildStatus(EntityListResponse entityListResponse) {
        StringBuilder sb = new StringBuilder();
        Entity[] subjects = entityListResponse.getResult().getSubjects();

        for (Entity entity : subjects) {
            sb.append(entity.getName()).append(", NIP: ").append(entity.getNip()).append(". ");
        }

        return sb.toString();
    }

    /**
     * Same record format as in CheckOnlineEngine, also tagged ONLINE.
     */
    private void logVendor(String url, int httpCode, String message) {
        String info = "URL:\t" + url;
        vendorLogService.save(DateTime.now(), message, VendorSource.ONLINE, info, httpCode);
    }
}
