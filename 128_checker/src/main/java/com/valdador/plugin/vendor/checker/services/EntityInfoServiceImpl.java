/*
 * Looks up entities by NIP, NRB, NIPS or NRBS search and caches each result per ParamData for one
 * day. getEntities first records a cache hit with logVendor, then reads empCache. On a miss, the
 * cache loader calls one of two search engines, chosen by search type, and copies the result into
 * a new ResponseEntities. A ResponseException during loading is turned into an uncached response
 * that carries only the error message; other checked loader failures become ConnectionException.
 * getResponseEntityDto runs getEntities for each parameter set and merges the entries into one DTO
 * with an overall success flag and a status message.
 */
package com.valdador.plugin.vendor.checker.services;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.vendor.checker.engine.SearchBankAccountEngine;
import com.valdador.plugin.vendor.checker.engine.SearchNipEngine;
import com.valdador.plugin.vendor.checker.enums.SearchType;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.plugin.vendor.checker.exception.ConnectionException;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityItem;
import com.valdador.plugin.vendor.checker.schemas.EntityListResponse;
import com.valdador.plugin.vendor.checker.schemas.EntityResponse;
import com.valdador.plugin.vendor.checker.schemas.Entry;
import com.valdador.plugin.vendor.checker.schemas.EntryListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntities;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntityDto;
import com.valdador.plugin.vendor.checker.utils.Builder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Realizations of services designed to collect entity information, cached per request parameters.
 */
@Service
public class EntityInfoServiceImpl implements EntitiesInfoService {

    private static final Logger log = LoggerFactory.getLogger(EntityInfoServiceImpl.class);

    @Autowired
    private SearchNipEngine searchNipEng;

    @Autowired
    private SearchBankAccountEngine searchBankAccountEng;

    /**
     * Holds at most 8000 entries, each dropped one day after it was written; ParamData equality
     * decides whether two requests share an entry. Guava does not store a value when load throws,
     * so failed lookups reach the engines again on the next call.
     */
    private final LoadingCache<ParamData, ResponseEntities> empCache = CacheBuilder.newBuilder().
            maximumSize(8000).
            expireAfterWrite(1, TimeUnit.DAYS).
            build(
                    new CacheLoader<ParamData, ResponseEntities>() {
                        @Override
                        public ResponseEntities load(ParamData param) throws ResponseException, IOException {
                            ResponseEntities response = new ResponseEntities();
                            ResponseData<EntityResponse> responseNipData;
                            ResponseData<EntityListResponse> responseBankData;
                            ResponseData<EntryListResponse> responseNipsData;
                            ResponseData<EntryListResponse> responseNrbsData;
                            switch (param.getSearchType()) {
                                case NIP:
                                    responseNipData = searchNipEng.searchNip(param);
                                    // A single-NIP search yields exactly one subject, added
                                    // without a null check.
                                    response.addEntity(responseNipData.getData().getResult().getSubject());
                                    response.setRequestId(responseNipData.getData().getResult().getRequestId());
                                    response.setRequestDateTime(responseNipData.getData().getResult().getRequestDateTime());
                                    response.setSuccess(responseNipData.getSuccess());
                                    response.setMessage(responseNipData.getMessage());
                                    break;
                                case NRB:
                                    responseBankData = searchBankAccountEng.searchBankAccount(param);
                                    Entity[] subjects = responseBankData.getData().getResult().getSubjects();
                                    // Only the first subject is kept, so a result with three
                                    // subjects still gives one entity and a total of 1; with no
                                    // subjects, the message and total stay unset but the success
                                    // flag and request data are still copied below.
                                    if (subjects != null && subjects.length > 0) {
                                        response.addEntity(subjects[0]);
                                        response.setMessage(responseBankData.getMessage());
                                        response.setTotalEntities(1);
                                    }
                                    setResponseDataParam(response,
                                            responseBankData.getSuccess(),
                                            responseBankData.getData().getResult().getRequestId(),
                                            responseBankData.getData().getResult().getRequestDateTime());
                                    break;
                                case NIPS:
                                    responseNipsData = searchNipEng.searchNips(param);
                                    // Multi-value searches append the engine's entry list as
                                    // returned, with no filtering or count.
                                    response.addEntries(responseNipsData.getData().getResult().getEntries());
                                    response.setMessage(responseNipsData.getMessage());
                                    setResponseDataParam(response,
                                            responseNipsData.getSuccess(),
                                            responseNipsData.getData().getResult().getRequestId(),
                                            responseNipsData.getData().getResult().getRequestDateTime());
                                    break;
                                case NRBS:
                                    responseNrbsData = searchBankAccountEng.searchBankAccounts(param);
                                    response.addEntries(responseNrbsData.getData().getResult().getEntries());
                                    response.setMessage(responseNrbsData.getMessage());
                                    setResponseDataParam(response,
                                            responseNrbsData.getSuccess(),
                                            responseNrbsData.getData().getResult().getRequestId(),
                                            responseNrbsData.getData().getResult().getRequestDateTime());
                                    break;
                                default:
                                    // An unknown search type only logs, and the empty response is
                                    // returned and stored in the cache like any other result.
                                    log.debug("Wrong search type : " + param.getSearchType());
                            }
                            return response;
                        }

                        // Copies the three status fields shared by the NRB, NIPS and NRBS
                        // branches.
                        private void setResponseDataParam(ResponseEntities response, Boolean success,
                                                          String requestId, String requestDateTime) {
                            response.setSuccess(success);
                            response.setRequestId(requestId);
                            response.setRequestDateTime(requestDateTime);
                        }
                    }
            );

    /**
     * Used only by logVendor to record answers served from the cache.
     */
    @Autowired
    private VendorLogService vendorLogService;

    @Override
    public ResponseEntities getEntities(ParamData param) throws ConnectionException {
        ResponseEntities response = new ResponseEntities();
        try {
            log.debug("Get data from cache");
            // Must run before empCache.get, because after get the entry is always present and a
            // fresh load would then be logged as a cache hit.
            logVendor(param);
            response = empCache.get(param);
        } catch (ExecutionException ee) {
            // Guava wraps checked loader exceptions in ExecutionException; any cause other than
            // ResponseException, such as IOException, is rethrown as ConnectionException.
            if (!(ee.getCause() instanceof ResponseException)) {
                throw new ConnectionException(ee);
            }
            ResponseException re = (ResponseException) ee.getCause();
            log.debug("Don 't save to cache");
            // The response is still the empty object from above, so the caller gets only the error
            // message, with no entries and no success value.
            response.setMessage(re.getMessage());
            log.debug(ResponseException.class.getSimpleName() + ":" + re.getMessage());

        }
        return response;
    }

    @Override
    public ResponseEntityDto getResponseEntityDto(List<ParamData> paramsData) throws ConnectionException {
        // Calls getEntities for each parameter set in list order, so each one costs a cache read
        // or one engine call.
        ResponseEntityDto responseEntityDto = new ResponseEntityDto(true);
        StringBuilder errorMessage = new StringBuilder();
        boolean hasAnySuccess = false;
        for (ParamData paramData : paramsData) {
            ResponseEntities response = getEntities(paramData);

            // Successful responses produce one item per entry; unsuccessful ones add only their
            // message to the error text, and only if it is not blank.
            if (response.getSuccess()) {
                for (Entry entry : response.getEntry()) {
                    EntityItem entityItem = Builder.buildEntityItem(response, entry);
                    if (entityItem.isError()) {
                        // Items that report an error still go into the map; their messages are
                        // collected for use in case nothing succeeds.
                        errorMessage.append(entityItem.getErrorMessege()).append(", ");
                    } else {
                        hasAnySuccess = true;
                    }
                    // The key joins the entry identifier and the request date with "##", so the
                    // same identifier checked for two dates gives two separate keys.
                    responseEntityDto.putToEntityItemMap(entry.getIdentifier() + "##" + paramData.getDate().toString(), entityItem);
                }
            } else if (StringUtils.isNotBlank(response.getMessage())) {
                errorMessage.append(response.getMessage()).append(", ");
            }
        }

        // One successful item anywhere makes the whole DTO successful with status "OK", and all
        // collected error messages are discarded.
        responseEntityDto.setSuccess(hasAnySuccess);
        if (hasAnySuccess) {
            responseEntityDto.setErrorMessage("OK");
        } else {
            String statusMessage = errorMessage.toString();
            // Drops the trailing ", " separator, so "X, Y, " becomes "X, Y".
            if (statusMessage.endsWith(", ")) {
                statusMessage = statusMessage.substring(0, statusMessage.length() - 2);
            }
            // If every part is "Brak danych" or blank, or nothing was collected at all, the status
            // becomes a single "Brak danych"; "Brak danych, X" stays as it is.
            if (isOnlyNoDataStatus(statusMessage)) {
                statusMessage = "Brak danych";
            }
            responseEntityDto.setErrorMessage(statusMessage);
        }

        return responseEntityDto;
    }

    /**
     * Splits on commas and trims each part, so the ", " separators built above compare cleanly; a
     * blank message counts as all no-data.
     */
    private static boolean isOnlyNoDataStatus(String message) {
        if (StringUtils.isBlank(message)) {
            return true;
        }
        String[] parts = message.split(",");
        for (String part : parts) {
            if (StringUtils.isNotBlank(part) && !"Brak danych".equals(part.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * getIfPresent never triggers a load, so a vendor log entry with source CACHE is written only
     * when a stored answer exists, using that answer's message as its status.
     */
    private void logVendor(ParamData param) {
        ResponseEntities response = (ResponseEntities) empCache.getIfPresent(param);
        if (response != null) {
            String info = buildInfo(param);
            String status = response.getMessage();
            vendorLogService.save(DateTime.now(), status, VendorSource.CACHE, info);
        }
    }

    private String buildInfo(ParamData param) {
        StringBuilder sb = new StringBuilder();
        SearchType searchType = param.getSearchType();
        // Single-value searches print both the NIP and the NRB field whichever one was searched;
        // other search types leave the text empty.
        if (searchType == SearchType.NIP || searchType == SearchType.NRB) {
            sb.append("DATA:\t")
                    .append(" NIP: ").append(param.getSanitizedNIP()).append("\t")
                    .append(" NRB: ").append(param.getSanitizedNRB()).append("\t")
                    .append(" DATE: ").append(param.getDate()).append("\t");
        } else if (searchType == SearchType.NIPS || searchType == SearchType.NRBS) {
            sb.append("DATA:\t")
                    .append(" NIPS: ").append(param.getSanitizedNIPs()).append("\t")
                    .append(" NRBS: ").append(param.getSanitizedNRBs()).append("\t")
                    .append(" DATE: ").append(param.getDate()).append("\t");
        }
        return sb.toString();
    }

}
