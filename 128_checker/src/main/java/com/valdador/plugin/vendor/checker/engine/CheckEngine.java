/*
 * Checks a NIP or REGON value together with a bank account number against a remote HTTP service
 * and memoises the results in a Guava cache. check puts the process id on the parameter and reads
 * through the cache. On a miss the cache calls load, and so checkOnline, which picks checkNIP or
 * checkREGON to build a GET URL for executeCheck and may then rewrite the message after a bank
 * account search. Results are cached with any rewritten message, and failed loads are not cached.
 */
package com.valdador.plugin.vendor.checker.engine;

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
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.enums.CheckMessageResponse;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.enums.TypeParam;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.EntityException;
import com.valdador.plugin.vendor.checker.schemas.EntityListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.services.VendorCheckerService;
import com.valdador.plugin.vendor.checker.utils.NetTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CheckEngine extends CacheLoader<ParamData, ResponseData<EntityCheckResponse>> {

    private static final Logger log = LoggerFactory.getLogger(CheckEngine.class);

    @Autowired
    private VendorCheckerService vendorCheckerservice;

    @Autowired
    private SearchBankAccountEngine searchBankAccountEngine;

    /**
     * Holds at most 2000 results, each dropped one day after it was written, so a repeated query
     * within that day skips the remote call. The cache is built with this instance as its loader.
     */
    private final LoadingCache<ParamData, ResponseData<EntityCheckResponse>> empCache = CacheBuilder.newBuilder()
            .maximumSize(2000)
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build(this);

    /**
     * Shared by every check, and replaced by init on each online call before any request is built.
     */
    private HttpRequestFactory requestFactory;

    @Override
    public ResponseData<EntityCheckResponse> load(ParamData param) throws Exception {
        return checkOnline(param);
    }

    /**
     * Returns the cached or freshly loaded result. A load that failed with a ResponseException
     * yields a response carrying only its message, and any other exception from the load is
     * logged, with its message copied into the response.
     */
    public ResponseData<EntityCheckResponse> check(ParamData param, String processId) throws ExecutionException {

        ResponseData<EntityCheckResponse> response = new ResponseData<>();

        try {
            log.debug("Get data from cache");
            // Set before the lookup so that a load on a miss can read the process id from the
            // parameter.
            param.setProcessId(processId);

            // Get emp from cache
            response = empCache.get(param);

            // Save the check result
            if (response.getSuccess()) {
                String status = response.getMessage();
                String requestId = response.getData().getResult().getRequestId();
                // Runs for cache hits as well as fresh loads, so every successful check is saved
                // again.
                vendorCheckerservice.saveEntity(status, requestId, param, processId, ApiMethod.CHECK);

            }
        } catch (ExecutionException executionException) {
            log.debug(executionException.getMessage(), executionException);
            // Checked exceptions thrown by load reach here wrapped by Guava. Only
            // ResponseException, raised for HTTP 400, becomes a message-only response.
            if (executionException.getCause() instanceof ResponseException) {

                ResponseException re = (ResponseException) executionException.getCause();

                log.debug("Don 't save to cache");
                response.setMessage(re.getMessage());

                return response;

            } else {
                // Other checked failures, such as I/O errors and non-400 HTTP errors, go to the
                // caller.
                throw executionException;
            }

        } catch (Exception e) {

            // Unchecked failures, such as a missing host setting wrapped by Guava, end here and
            // are not rethrown.
            log.error(e.getMessage(), e);
            response.setMessage(e.getMessage());

        }

        return response;

    }

    /**
     * A type other than NIP or REGON, such as BANK_ACCOUNT, produces an unsuccessful-looking
     * response carrying only the unsupported-type message.
     */
    public ResponseData<EntityCheckResponse> checkOnline(ParamData param) throws IOException, ResponseException {

        log.debug("Execute online");
        ResponseData<EntityCheckResponse> response = new ResponseData<>();

        init();

        String processId = param.getProcessId();

        switch (param.getType()) {
            case NIP:
                response = checkNIP(param);
                checkIsVirtualAccount(param, response, processId, TypeParam.NIP);
                break;
            case REGON:
                response = checkREGON(param);
                checkIsVirtualAccount(param, response, processId, TypeParam.REGON);
                break;
            default:
                response.setMessage("Not supported type:\t" + param.getType());
                log.debug("Not supported type:\t" + param.getType());
                break;
        }

        return response;
    }

    /*
    Sprawdza, czy dla danego zapytania jest wirtualne konto
     */
    private void checkIsVirtualAccount(ParamData param, ResponseData<EntityCheckResponse> response, String processId, TypeParam typeParam) throws IOException, ResponseException {
        // Searches only when the check succeeded with the account-assigned value "NIE", compared
        // case-insensitively. Any other result keeps its message.
        if (response.getSuccess() && response.getMessage().equalsIgnoreCase("NIE")) {
            log.debug("Check is VirtualAccount");

            ResponseData<EntityListResponse> result = searchBankAccountEngine.searchBankAccount(param);

            if (result.getSuccess()) {

                Entity[] subjects = result.getData().getResult().getSubjects();

                String msgLog = "NO, it isn't virtual account ";

                // An empty or absent subject list replaces the message with NO_IBAN.
                if (subjects == null || subjects.length == 0) {

                    response.setMessage(CheckMessageResponse.NO_IBAN.getMsg());
                    msgLog = "The invoice is not on the list";

                } else {

                    // The first subject whose NIP or REGON equals the query's marks the account as
                    // virtual. If none match, the message stays "NIE".
                    for (Entity subject : subjects) {

                        if (compareNRBWithParam(subject, param, typeParam)) {

                            response.setMessage(CheckMessageResponse.YES_VIRTUAL.getMsg());
                            msgLog = "YES, It is virtual account";
                            break;

                        }
                    }
                }

                log.debug(msgLog);

            }

        }
    }

    /**
     * Compares only the identifier matching the query type, so a NIP query ignores the subject's
     * REGON. The subject's value is the receiver of equals.
     */
    private Boolean compareNRBWithParam(Entity subject, ParamData param, TypeParam typeParam) {

        switch (typeParam) {
            case NIP: {
                return subject.getNip().equals(param.getNip());
            }
            case REGON: {
                return subject.getRegon().equals(param.getRegon());
            }

            default:
                return false;

        }
    }

    private void init() {
        requestFactory = new NetHttpTransport().createRequestFactory();
    }

    private ResponseData<EntityCheckResponse> checkNIP(ParamData param) throws IOException, ResponseException {

        // The base URL comes from system properties and must be set. A blank value raises an
        // unchecked exception, which the cache wraps.
        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());

        init();

        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter " + SystemParametersKey.SERWER_HOST.getName());
        }

        // With host H this gives H/api/check/nip/{converted NIP}/bank-account/{NRB}, and the date
        // follows as a query parameter.
        String method = "/api/check/nip/" + param.getConvertedNIP() + "/bank-account/" + param.getNRB();

        String url = hostUrl + method;

        GenericUrl genericUrl = new GenericUrl(url);

        // A null date is still sent, as an empty date parameter.
        genericUrl.put("date", param.getDate() == null ? "" : param.getDate().toString());

        return executeCheck(genericUrl);
    }

    private ResponseData<EntityCheckResponse> checkREGON(ParamData param) throws IOException, ResponseException {

        String hostUrl = SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName());

        init();

        if (StringUtils.isBlank(hostUrl)) {
            throw new RuntimeException("Not set parameter " + SystemParametersKey.SERWER_HOST.getName());
        }

        // Same layout as the NIP path, with the regon segment and the converted REGON value.
        String method = "/api/check/regon/" + param.getConvertedREGON() + "/bank-account/" + param.getNRB();

        String url = hostUrl + method;

        GenericUrl genericUrl = new GenericUrl(url);

        genericUrl.put("date", param.getDate() == null ? "" : param.getDate().toString());

        return executeCheck(genericUrl);

    }

    private ResponseData<EntityCheckResponse> executeCheck(GenericUrl genericUrl) throws IOException, HttpResponseException, ResponseException {


        log.debug("REQUEST URL\t" + genericUrl.build());

        Gson gson = new Gson();

        try {

            // The GET request uses the factory that init created.
            HttpRequest requestGET = requestFactory.buildGetRequest(genericUrl);

            // The client throws HttpResponseException on a non-success status, so the lines after
            // this only handle successful replies.
            HttpResponse response = requestGET.execute();

            int statusCode = response.getStatusCode();

            log.debug("StatusCode " + statusCode);

            InputStream content = response.getContent();

            String entityCheckJson = NetTools.readContent(content);

            log.debug(entityCheckJson);

            EntityCheckResponse entityCheckResponse = gson.fromJson(entityCheckJson, EntityCheckResponse.class);

            ResponseData<EntityCheckResponse> responseData = new ResponseData<>();

            responseData.setSuccess(true);
            responseData.setData(entityCheckResponse);
            // The account-assigned field becomes the message that checkIsVirtualAccount later
            // compares and may replace.
            responseData.setMessage(entityCheckResponse.getResult().getAccountAssigned());

            return responseData;

        } catch (HttpResponseException httpException) {

            log.debug("HttpResponseException");
            log.debug("StatusCode: {}", httpException.getStatusCode());
            log.debug("Content: {}", httpException.getContent());

            // A 400 body is parsed as an EntityException, and its message is carried in a
            // ResponseException so that check can return it without caching.
            if (httpException.getStatusCode() == 400) {

                EntityException entityException = gson.fromJson(httpException.getContent(), EntityException.class);
                ResponseException re = new ResponseException(entityException.getMessage(), entityException);

                throw re;

            } else {

                // Any other error status propagates unchanged and reaches check wrapped in an
                // ExecutionException.
                throw httpException;

            }

        }


    }


}
