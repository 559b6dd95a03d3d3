/*
 * Checks an EU VAT number against the VIES REST service and returns a map with a status text,
 * request identifier and request time. getStatusVatDataByNip normalizes the input and asks a Guava
 * loading cache. On a miss, the loader calls loadNipStatusFromVIES, which posts the JSON request
 * through executeRequest up to three times and then turns the result into the map. executeRequest
 * maps VIES error bodies to ViesUserErrorException, and transport failures or unparseable bodies
 * to IOException; both are retried. Failed loads are never cached, and checked failures become a
 * status text instead of an exception.
 */
package com.valdador.plugin.check_status_vat.engine.vies.service;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.gson.Gson;
import com.valdador.plugin.check_status_vat.engine.vies.model.ViesApiErrorWrapper;
import com.valdador.plugin.check_status_vat.engine.vies.model.ViesCheckVatRequest;
import com.valdador.plugin.check_status_vat.engine.vies.model.ViesCommonApiResponse;
import com.valdador.plugin.check_status_vat.engine.vies.model.ViesVatStatus;
import com.valdador.plugin.check_status_vat.exception.InvalidStatusReceivedException;
import com.valdador.plugin.check_status_vat.exception.UnknownStatusException;
import com.valdador.plugin.check_status_vat.exception.ViesUserErrorException;

import java.io.IOException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class VIESServiceImpl implements VIESService {
    /**
     * Shared by every instance and thread; both are built once in the static block below.
     */
    private static final Gson GSON;
    private static final OkHttpClient CLIENT;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final static String NOT_CACHING_MSG = "Don't save to cache";
    /**
     * Only these two texts can come out of the loader. checkToCache compiles them as regex
     * patterns, so any new wording must still match itself as a pattern.
     */
    private static final String STATUS_VALID_MSG = "Tak, numer VAT aktywny";
    private static final String STATUS_INVALID_MSG = "Nie, numer VAT nieaktywny";
    /**
     * The VIES check; the system property vies.url points it elsewhere.
     */
    private static String viesCheckVatUrl() {
        // Read on every request, so setting vies.url at runtime affects the next cache load;
        // without it the public European Commission endpoint is used.
        return System.getProperty("vies.url", "https://ec.europa.eu/taxation_customs/vies/rest-api/check-vat-number");
    }
    /** Maximum number of sequential attempts before giving up (includes first try). */
    private static final int RETRY_MAX_ATTEMPTS = 3;
    /** Pause between attempts (milliseconds). */
    private static final long RETRY_DELAY_MS = 2000L;
    /**
     * Keyed by the normalized VAT string, it holds at most 12000 entries, each dropped 12 hours
     * after it was written, and loads only on a miss. Guava stores nothing when load throws, so a
     * failed check runs again on the next call.
     */
    private final LoadingCache<String, Map<String, Object>> empCache = CacheBuilder.newBuilder()
            .maximumSize(12000)
            .expireAfterWrite(12, TimeUnit.HOURS)
            .build(new CacheLoader<String, Map<String, Object>>() {
                @Override
                public Map<String, Object> load(@NotNull String nip) throws IOException, UnknownStatusException, ViesUserErrorException, InvalidStatusReceivedException {
                    log.info("No cache data. Fetching fresh data for VAT number: " + nip);
                    ViesVatStatus nipStatus = loadNipStatusFromVIES(nip);
                    String status = nipStatus.isValid()
                            ? STATUS_VALID_MSG
                            : STATUS_INVALID_MSG;

                    Map<String, Object> returnData = new HashMap<>();
                    returnData.put("status", status);
                    returnData.put("requestId", nipStatus.getRequestIdentifier());
                    // Can be null when the date is missing or unparseable; HashMap accepts the
                    // null value.
                    Timestamp requestDateTime =convertStringToTimestamp(nipStatus.getRequestDate());
                    returnData.put("requestDateTime", requestDateTime);
                    // Throwing here, after the map is built, keeps an unrecognized status out of
                    // the cache.
                    checkToCache(status);
                    return returnData;
                }

                // Parses ISO-8601 text with an offset or zone, shifts it to the JVM default zone
                // and takes its instant, so the zone step does not change the stored moment. A
                // null or malformed date is logged and yields null.
                private Timestamp convertStringToTimestamp(String requestDate) {
                    Timestamp requestDateTime = null;
                    try {
                        String requestDateTimeString = requestDate;
                        ZonedDateTime requestDateTimeZonedDateTime =
                                ZonedDateTime.parse(requestDateTimeString);
                        ZoneId zone = ZoneId.of(ZoneId.systemDefault().getId());
                        ZonedDateTime destrequestDateTimeZonedDateTime =
                                requestDateTimeZonedDateTime.withZoneSameInstant(zone);
                        requestDateTime = java.sql.Timestamp
                                .from(destrequestDateTimeZonedDateTime.toInstant());
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                    return requestDateTime;
                }
            });

    static {
        // Connect and read timeouts surface as IOException, which loadNipStatusFromVIES retries
        // like any other transport failure.
        CLIENT = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        GSON = new Gson();
    }

    /**
     * Accepts the status only if it contains the valid or the invalid message; any other text
     * raises UnknownStatusException.
     */
    private void checkToCache(String status) throws UnknownStatusException {
        Pattern pViesYes = Pattern.compile(STATUS_VALID_MSG);
        Matcher mViesYes = pViesYes.matcher(status);
        Pattern pViesNo = Pattern.compile(STATUS_INVALID_MSG);
        Matcher mViesNo = pViesNo.matcher(status);

        if (!mViesYes.find() && !mViesNo.find()) {
            throw new UnknownStatusException(status);
        }
        log.trace("VIES status: {}", status);
    }

    private ViesVatStatus loadNipStatusFromVIES(String nip) throws IOException, ViesUserErrorException, InvalidStatusReceivedException {
        // Assumes a two-letter prefix: "PL1234567890" splits into "PL" and "1234567890". Input
        // shorter than two characters throws StringIndexOutOfBoundsException, which is unchecked.
        String countryCode = nip.substring(0, 2);
        String vatNumber = nip.substring(2);

        ViesCheckVatRequest requestBody = ViesCheckVatRequest.builder()
                .countryCode(countryCode)
                .vatNumber(vatNumber)
                .build();

        String jsonBody = GSON.toJson(requestBody);

        // Built once and reused unchanged by every attempt.
        Request request = new Request.Builder()
                .url(viesCheckVatUrl())
                .post(RequestBody.create(jsonBody, JSON_MEDIA_TYPE))
                .build();

        ViesUserErrorException lastHttpException = null;

        // With three attempts and a 2000 ms pause after each failure except the last, a run that
        // fails every time sleeps 4000 ms in total on top of the request timeouts.
        for (int attempt = 1; attempt <= RETRY_MAX_ATTEMPTS; attempt++) {
            log.info("VIES attempt {}/{} for VAT {}", attempt, RETRY_MAX_ATTEMPTS, nip);

            try {
                ViesVatStatus response = executeRequest(request);
                // A well-formed response with valid=false is turned into
                // InvalidStatusReceivedException carrying the inactive message.
                if (!response.isValid()) {
                    throw new InvalidStatusReceivedException(STATUS_INVALID_MSG);
                }
                log.info("VIES status fetched for VAT {}{}", nip, attempt > 1 ? " after attempt " + attempt : "");
                return response;
            } catch (IOException e) {
                // The final attempt rethrows the original exception instead of sleeping.
                if (attempt >= RETRY_MAX_ATTEMPTS) {
                    log.warn("VIES: all {} attempts exhausted for VAT {}; error: {}", RETRY_MAX_ATTEMPTS, nip, e.getMessage());
                    throw e;
                }
                log.warn("VIES attempt {}/{} failed for VAT {}: {}; retrying in {} ms",
                        attempt, RETRY_MAX_ATTEMPTS, nip, e.getMessage(), RETRY_DELAY_MS);
                sleepBeforeRetry();
            } catch (ViesUserErrorException e) {
                // VIES error bodies get the same retries and pause as transport failures.
                lastHttpException = e;
                if (attempt >= RETRY_MAX_ATTEMPTS) {
                    log.warn("VIES: all {} attempts exhausted for VAT {}; HTTP {}", RETRY_MAX_ATTEMPTS, nip, e.getHttpStatusCode());
                    throw e;
                }
                log.warn("VIES attempt {}/{} failed for VAT {} (HTTP {}); retrying in {} ms",
                        attempt, RETRY_MAX_ATTEMPTS, nip, e.getHttpStatusCode(), RETRY_DELAY_MS);
                sleepBeforeRetry();
            }
        }

        log.warn("VIES: all {} attempts exhausted for VAT {}", RETRY_MAX_ATTEMPTS, nip);
        throw lastHttpException != null
                ? lastHttpException
                : new ViesUserErrorException("VIES request failed after " + RETRY_MAX_ATTEMPTS + " attempts");
    }

    /**
     * If the body is a VIES CommonResponse with errors or {@code actionSucceed: false}, returns parsed model;
     * otherwise (or if the body cannot be parsed) returns an empty Optional.
     */
    private static Optional<ViesCommonApiResponse> parseViesCommonErrorBody(String body) {
        try {
            // Gson ignores unknown fields, so a normal status body parses here with both fields
            // null and counts as no error. Boolean.FALSE.equals keeps a missing actionSucceed from
            // counting as failure.
            ViesCommonApiResponse viesCommonApiResponse = GSON.fromJson(body, ViesCommonApiResponse.class);
            if (viesCommonApiResponse == null) {
                return Optional.empty();
            }
            List<ViesApiErrorWrapper> viesApiErrorWrapperList = viesCommonApiResponse.getErrorWrappers();
            boolean looksLikeError = Boolean.FALSE.equals(viesCommonApiResponse.getActionSucceed())
                    || (viesApiErrorWrapperList != null && !viesApiErrorWrapperList.isEmpty());
            return looksLikeError ? Optional.of(viesCommonApiResponse) : Optional.empty();
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    private static ViesUserErrorException toViesUserErrorException(ViesCommonApiResponse common, int httpStatusCode) {
        // Null wrappers are dropped before the code and message are built.
        List<ViesApiErrorWrapper> wrappers = common.getErrorWrappers() == null
                ? new ArrayList<>()
                : common.getErrorWrappers().stream().filter(Objects::nonNull).collect(Collectors.toList());
        // The first non-null error code, passed to the exception; null when no wrapper has one.
        String firstCode = wrappers.stream()
                .map(ViesApiErrorWrapper::getError)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
        String detail;
        if (wrappers.isEmpty()) {
            detail = Boolean.FALSE.equals(common.getActionSucceed()) ? "actionSucceed=false" : "no details in errorWrappers";
        } else {
            // Example: one wrapper with error A and message m, plus one with no error and an empty
            // message, gives "A — m; ?". At HTTP 400 the full text is "VIES error (HTTP 400): A —
            // m; ?".
            detail = wrappers.stream()
                    .map(viesApiErrorWrapper -> {
                        String error = viesApiErrorWrapper.getError() != null ? viesApiErrorWrapper.getError() : "?";
                        String message = viesApiErrorWrapper.getMessage();
                        return (message != null && !message.isEmpty()) ? error + " — " + message : error;
                    })
                    .collect(Collectors.joining("; "));
        }
        String msg = "VIES error (HTTP " + httpStatusCode + "): " + detail;
        log.warn(msg);
        return new ViesUserErrorException(msg, httpStatusCode, firstCode);
    }

    private static void sleepBeforeRetry() {
        try {
            // Blocks the thread that asked the cache for the value.
            Thread.sleep(RETRY_DELAY_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and aborts the retry loop with an unchecked exception,
            // which leaves the cache as Guava's UncheckedExecutionException.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Retry interrupted", e);
        }
    }

    @NotNull
    private ViesVatStatus executeRequest(Request request) throws IOException, ViesUserErrorException {
        log.debug("VIES request: {}", GSON.toJson(request));
        // try-with-resources closes the response and its body on every path, including the throws
        // below.
        try (Response response = CLIENT.newCall(request).execute()) {
            int code = response.code();
            // Reads the whole body once; the same string serves logging and each parse.
            String responseStr = response.body() != null ? response.body().string() : "";
            log.debug("VIES response (HTTP {}): {}", code, responseStr);

            // For a non-2xx code, a VIES error body becomes ViesUserErrorException with the real
            // code, and anything else becomes an IOException; the caller retries both.
            if (!response.isSuccessful()) {
                log.warn("Response code: " + code);
                Optional<ViesCommonApiResponse> common = parseViesCommonErrorBody(responseStr);
                if (common.isPresent()) {
                    throw toViesUserErrorException(common.get(), code);
                }
                // Caps the quoted body at 500 characters plus an ellipsis.
                String preview = responseStr.length() > 500 ? responseStr.substring(0, 500) + "…" : responseStr;
                throw new IOException("VIES HTTP " + code + " — could not parse CommonResponse body; will retry. Body preview: " + preview);
            }

            // A 2xx body that still reports failure is raised as an error with code 200.
            Optional<ViesCommonApiResponse> errorPayload = parseViesCommonErrorBody(responseStr);
            if (errorPayload.isPresent()) {
                throw toViesUserErrorException(errorPayload.get(), 200);
            }

            try {
                // Parse failures become IOException so the caller retries them.
                return GSON.fromJson(responseStr, ViesVatStatus.class);
            } catch (Exception e) {
                throw new IOException("VIES 200 — response does not match expected model; will retry: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public Map<String, Object> getStatusVatDataByNip(String nip) {
        // Upper-cases the input and drops every non-word character, so "pl 123-456-78-90" becomes
        // "PL1234567890"; letters, digits and underscores are kept.
        String tempNIP = nip.toUpperCase().replaceAll("\\W", "");
        Map<String, Object> data = new HashMap<>();
        String status;
        try {
            // On a hit this is the cached map itself, so the put below writes into the cache
            // entry.
            data = empCache.get(tempNIP);
            status = data.get("status").toString();
        } catch (ExecutionException ex) {
            log.info(NOT_CACHING_MSG);
            Throwable cause = ex.getCause();
            // Only a cause that is itself an ExecutionException has its message used; every other
            // cause gets the fixed no-connection message.
            if (cause instanceof ExecutionException) {
                status = cause.getMessage();
                log.warn(cause.getClass().getSimpleName() + ": " + status);
            } else {
                status = "Brak połączenia z Internetem – kontrahent europejski nie został zweryfikowany w systemie VIES.";
            }
        }
        // Semicolons become commas, so "A — m; B" is returned as "A — m, B".
        status = status.replace(";", ",");
        log.info("VAT check status returned to client: {}", status);
        data.put("status", status);
        return data;
    }
}
