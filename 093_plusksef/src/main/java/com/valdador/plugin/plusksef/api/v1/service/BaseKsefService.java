/*
 * Shared base for KSeF service classes. It provides one static OkHttp client, header and method
 * constants, a Gson instance, and two helpers: one serializes a request body, and the other sends
 * a request and turns the reply into a typed object or an ApiException.
 */
package com.valdador.plugin.plusksef.api.v1.service;

import com.google.gson.Gson;
import com.valdador.plugin.plusksef.api.v1.model.ExceptionResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.stereotype.Service;

@Service
@Slf4j
@NoArgsConstructor
public abstract class BaseKsefService {

    public static final String UNSUCCESSFUL_RESPONSE_MSG = "Unsuccessful response from KSeF";
    public static final String TOKEN_HEADER_NAME = "SessionToken";
    public static final String APPLICATION_JSON = "application/json";

    /**
     * Static, so every subclass instance shares one client. Connect and read attempts stop after
     * 40 seconds and surface as IOException from execute.
     */
    protected static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();
    protected static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    protected static final String POST = "POST";
    protected static final String GET = "GET";
    protected static final String PUT = "PUT";
    protected static final String ACCEPT = "accept";
    protected final Gson gson = new Gson();

    protected <T> T executeRequest(Request request, Class<T> classOfResponse) throws ApiException, IOException {
        log.debug("Executing request: {}", request.url());
        try (Response response = client.newCall(request).execute()) {
            // The body can be read only once, so it is kept as a string for both logging and
            // parsing. The try-with-resources closes the response afterwards.
            String responseStr = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                log.warn(responseStr);
                // Expects the error body to hold at least one exception detail. Only the first
                // detail's code and description go into the ApiException.
                ExceptionResponse exceptionResponse = gson.fromJson(responseStr, ExceptionResponse.class);
                throw new ApiException(UNSUCCESSFUL_RESPONSE_MSG,
                        exceptionResponse.getException().getExceptionDetailList().get(0).getExceptionCode(),
                        exceptionResponse.getException().getExceptionDetailList().get(0).getExceptionDescription());
            }

            log.debug("Response: {}", responseStr);
            // Gson returns null for an empty body, so a 2xx reply with no content yields null.
            return gson.fromJson(responseStr, classOfResponse);
        }
    }

    protected <T> RequestBody jsonRequestBody(T body) {
        return RequestBody.create(gson.toJson(body), MediaType.parse(APPLICATION_JSON));
    }
}
