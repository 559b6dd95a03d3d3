/*
 * Checks online whether a tax number and a bank account are linked, by sending an HTTP GET to the
 * server set in system properties and parsing the reply with Gson into a ResponseData. check
 * builds the URL in checkNIP and runs it in executeCheck. When the resulting message is "NIE",
 * check asks SearchBankAccountEngine to search the account and copies that search's message and
 * method over. Each HTTP call is recorded through VendorLogService. HTTP 400, 420 and 429 become a
 * ResponseException carrying the parsed error body; other HTTP errors are rethrown.
 */
package com.valdador.plugin.vendor.checker.engine;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.EntityException;
import com.valdador.plugin.vendor.checker.schemas.EntityListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.services.VendorLogService;
import com.valdador.plugin.vendor.checker.utils.NetTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckOnlineEngine {

    private static final Logger log = LoggerFactory.getLogger(CheckOnlineEngine.class);

    @Autowired
    private SearchBankAccountEngine searchBankAccountEngine;
    @Autowired
    private VendorLogService vendorLogService ;

    /**
     * Replaced by init at the start of every check, so executeCheck must run only after init has
     * set it.
     */
    private HttpRequestFactory requestFactory;
    /**
     * One Gson instance is shared by all calls, for both response and error bodies.
     */
    private static final Gson GSON = new Gson();


    public ResponseData<EntityCheckResponse> check(ParamData param) throws IOException, ResponseException {
        log.debug("Execute online");
        init();
        ResponseData<EntityCheckResponse> response = checkNIP(param);

        // The comparison ignores case, so "nie" also triggers the account search.
        if (response.getSuccess() && response.getMessage().equalsIgnoreCase("NIE")) {
            checkIsVirtualAccount(param, response);
        }
        return response;
    }

    /**
     * Repeats the guard from check; when the search is not successful, the response keeps its
     * original message and method.
     */
    private void checkIsVirtualAccount(ParamData param, ResponseData<EntityCheckResponse> response) throws ResponseException, IOException {
        if (response.getSuccess() && response.getMessage().equalsIgnoreCase("NIE")) {
            log.debug("Check is VirtualAccount");

            ResponseData<EntityListResponse> result = searchBankAccountEngine.searchBankAccount(param);
            if (result.getSuccess()) {
                response.setMessage(result.getMessage());
                response.setMethod(result.getMethod());
            }
        }
    }

    private void init() {
        requestFactory = new NetHttpTransport().createRequestFactory();
    }

    private ResponseData<EntityCheckResponse> checkNIP(ParamData param) throws IOException, ResponseException {
        // A blank host setting fails with an unchecked RuntimeException naming the key, not with a
        // ResponseException.
        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());
        init();

        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter " + SystemParametersKey.SERWER_HOST.getName());
        }

        // The path carries the sanitized NIP and NRB, giving
        // /api/check/nip/{nip}/bank-account/{nrb}; the date is added as a query parameter.
        String apiResource = "/api/check/nip/" + param.getSanitizedNIP() + "/bank-account/" + param.getSanitizedNRB();
        String url = hostUrl + apiResource;
        GenericUrl genericUrl = new GenericUrl(url);
        // A missing date is sent as an empty date parameter rather than left out.
        genericUrl.put("date", param.getDate() == null ? "" : param.getDate().toString());

        return executeCheck(genericUrl);
    }


    private ResponseData<EntityCheckResponse> executeCheck(GenericUrl genericUrl) throws IOException, ResponseException {
        log.debug("REQUEST URL\t" + genericUrl.build());

        try {
            HttpRequest requestGET = requestFactory.buildGetRequest(genericUrl);
            HttpResponse response = requestGET.execute();

            int statusCode = response.getStatusCode();
            log.debug("StatusCode " + statusCode);
            String entityCheckJson = NetTools.readContent(response.getContent());
            log.debug(entityCheckJson);

            EntityCheckResponse entityCheckResponse = GSON.fromJson(entityCheckJson, EntityCheckResponse.class);

            ResponseData<EntityCheckResponse> responseData = new ResponseData<>();
            responseData.setSuccess(true);
            responseData.setData(entityCheckResponse);
            // The result's account-assigned value becomes the message that check compares with
            // "NIE".
            responseData.setMessage(entityCheckResponse.getResult().getAccountAssigned());
            responseData.setMethod(ApiMethod.CHECK);

            logVendor(genericUrl.build(), statusCode, responseData.getMessage());

            return responseData;
        } catch (HttpResponseException httpException) {
            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());
            // Only these three codes are read as error JSON; any other code logs the raw content
            // and rethrows the original exception.
            if (httpException.getStatusCode() == 400 || httpException.getStatusCode() == 420 || httpException.getStatusCode() == 429) {
                EntityException entityException = parseEntityException(httpException.getContent());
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
     * Always returns an EntityException: a fixed message for a blank body, the parsed object for
     * valid JSON, and the raw text as the message when parsing fails.
     */
    private EntityException parseEntityException(String content) {
        if (StringUtils.isBlank(content)) {
            log.debug("Empty response");
            EntityException entityException = new EntityException();
            entityException.setMessage("Otrzymano pustą odpowiedź z serwera.");
            return entityException;
        } else {
            try {
                return GSON.fromJson(content, EntityException.class);
            } catch (JsonSyntaxException e) {
                log.debug("Failed to parse as JSON object", e.getMessage());
                EntityException entityException = new EntityException();
                entityException.setMessage(content);
                return entityException;
            }
        }
    }

    /**
     * Saves the current time, message, ONLINE source, URL and HTTP code.
     */
    private void logVendor(String url, int httpCode, String message) {
        String info = "URL:\t" + url;
        vendorLogService.save(DateTime.now(), message, VendorSource.ONLINE, info, httpCode);
    }
}
