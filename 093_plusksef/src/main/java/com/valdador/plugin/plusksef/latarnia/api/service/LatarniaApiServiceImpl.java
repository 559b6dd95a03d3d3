/*
 * Fetches a status document from a given base URL over HTTP and keeps results in memory.
 * fetchStatus is the only public entry point: it rejects blank URLs and then reads through a Guava
 * cache keyed by base URL, whose loader performs the GET and the JSON mapping. HTTP, parsing and
 * loading failures all end as a logged warning and a null return rather than an exception.
 */
package com.valdador.plugin.plusksef.latarnia.api.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaStatusDto;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LatarniaApiServiceImpl implements LatarniaApiService {

    private static final Logger log = LoggerFactory.getLogger(LatarniaApiServiceImpl.class);
    private static final String STATUS_PATH = "status";

    private static final int STATUS_CACHE_MINUTES = 15;
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(30);

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    /**
     * The same 30-second value bounds connection setup here and, per request, the wait for the
     * response.
     */
    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(REQUEST_TIMEOUT)
            .build();

    /**
     * At most 10 base URLs are kept, each for 15 minutes after loading. Guava does not store
     * failed loads, so after a null or an error the next call goes to the network again.
     */
    private final LoadingCache<String, LatarniaStatusDto> statusCache = CacheBuilder.newBuilder()
            .maximumSize(10)
            .expireAfterWrite(STATUS_CACHE_MINUTES, TimeUnit.MINUTES)
            .build(new CacheLoader<String, LatarniaStatusDto>() {
                @Override
                public LatarniaStatusDto load(String baseUrl) {
                    LatarniaStatusDto status = fetchStatusFromNetwork(baseUrl);
                    // A Guava loader may not return null, so a null fetch becomes an exception,
                    // which fetchStatus catches and turns back into null.
                    if (status == null) {
                        throw new InvalidCacheLoadException("Latarnia status fetch returned null");
                    }
                    return status;
                }
            });

    @Override
    public LatarniaStatusDto fetchStatus(String baseUrl) {
        if (StringUtils.isBlank(baseUrl)) {
            log.warn("Latarnia API base URL is blank");
            return null;
        }

        try {
            // Concurrent calls for the same URL wait on a single load. Every caller receives the
            // same cached DTO instance, so changes made to it are seen by later readers until the
            // entry expires.
            return statusCache.get(baseUrl);
        } catch (Exception e) {
            log.warn("Failed to get Latarnia status for {}: {}", baseUrl, e.getMessage());
            return null;
        }
    }

    private LatarniaStatusDto fetchStatusFromNetwork(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl + STATUS_PATH : baseUrl + "/" + STATUS_PATH;

        try {
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .GET()
                    .timeout(REQUEST_TIMEOUT)
                    .build();

            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

            // Only 200 counts as success; any other status, including other 2xx codes, yields
            // null.
            if (response.statusCode() != HttpURLConnection.HTTP_OK) {
                log.warn("Latarnia API status returned HTTP {} for {}", response.statusCode(), url);
                return null;
            }

            LatarniaStatusDto dto = OBJECT_MAPPER.readValue(response.body(), LatarniaStatusDto.class);
            // A missing messages list is replaced by an empty list, so a non-null DTO handed to
            // callers or cached never has null messages.
            if (dto != null && dto.getMessages() == null) {
                dto.setMessages(Collections.emptyList());
            }
            return dto;
        } catch (Exception e) {
            log.warn("Failed to fetch Latarnia status from {}: {}", url, e.getMessage());
        }

        return null;
    }
}
