/*
 * Builds the authenticated OkHttp client for one portal host and turns GET calls into parsed
 * results. The constructor wires ApiAuthenticationInterceptor and ApiAuthenticator to one
 * JWTToken, so later calls reuse tokens obtained on login or sent by the server. get builds the
 * URL from the host base and passes it to call. call checks the status, then returns either raw
 * bytes or a Jackson-mapped object.
 */
package com.valdador.plugin.pluscourtsconnector.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.valdador.plugin.pluscourtsconnector.api.exception.ApiResponseFailedException;
import com.valdador.plugin.pluscourtsconnector.api.model.AuthContext;
import com.valdador.plugin.pluscourtsconnector.api.model.JWTToken;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

@Slf4j
public class ApiHttpClientWrapper {

    private final OkHttpClient client;
    private final String baseUrl;
    private final ObjectMapper mapper;

    public ApiHttpClientWrapper(AuthContext authContext, Integer connectionTimeout) {
        var tokenRepository = new JWTToken();
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new ApiAuthenticationInterceptor(tokenRepository))
                .authenticator(new ApiAuthenticator(tokenRepository, authContext))
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(connectionTimeout, TimeUnit.SECONDS)
                .build();

        // Read once here, so a system property override of the host URL must be set before the
        // wrapper is created.
        this.baseUrl = authContext.getHost().getUrl();
        this.mapper = new ObjectMapper().registerModule(new JavaTimeModule());
    }

    public <T> T get(String endpoint, TypeReference<T> clazz, boolean isBinaryFile) throws IOException, ApiResponseFailedException {
        Request request = new Request.Builder()
                .get()
                .url(baseUrl + endpoint)
                .build();
        return call(request, clazz, isBinaryFile);
    }

    private <T> T call(Request request, TypeReference<T> clazz, boolean isBinaryFile) throws IOException, ApiResponseFailedException {
        try (Response response = client.newCall(request).execute()) {

            log.info("Request: {}", request);
            log.info("Response: {}", response);

            if (!response.isSuccessful()) {
                throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(), response.message()));
            }

            // The cast is unchecked, so callers passing true must ask for byte[] as T.
            if (isBinaryFile) {
                return (T) IOUtils.toByteArray(Objects.requireNonNull(response.body()).byteStream());
            }

            return mapper.readValue(Objects.requireNonNull(response.body()).string(), clazz);
        }
    }

    /**
     * Releases the client's threads and idle connections, and nothing in this class restarts them.
     */
    public void deleteSession() {
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
