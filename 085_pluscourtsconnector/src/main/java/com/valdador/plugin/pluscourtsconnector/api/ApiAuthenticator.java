/*
 * Answers 401 responses for the OkHttp client by logging in and retrying the request with a fresh
 * bearer token. Under a lock, authenticate decides whether to reuse a token another thread just
 * stored, to log in through getAccessToken, or to give up. getAccessToken posts the credentials
 * from AuthContext to the login path on a throwaway client. It writes the returned token into the
 * JWTToken shared with ApiAuthenticationInterceptor.
 */
package com.valdador.plugin.pluscourtsconnector.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.valdador.plugin.pluscourtsconnector.api.exception.ApiResponseFailedException;
import com.valdador.plugin.pluscourtsconnector.api.model.AuthContext;
import com.valdador.plugin.pluscourtsconnector.api.model.JWTToken;
import com.valdador.plugin.pluscourtsconnector.api.model.LoginVM;

import java.io.IOException;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.AUTH_HEADER_NAME;
import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.AUTH_TOKEN_TYPE;
import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.AUTH_URL;
import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.JSON_MEDIA_TYPE;

@AllArgsConstructor
public class ApiAuthenticator implements Authenticator {

    /**
     * The java.time module lets Jackson read and write java.time types in the login payloads.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
    private JWTToken tokenRepository;
    private AuthContext authContext;

    private void getAccessToken() throws IOException, ApiResponseFailedException {

        final LoginVM loginVM = new LoginVM(authContext.getUsername(), authContext.getAccessKey());
        final Request request = new Request.Builder()
                .post(RequestBody.create(mapper.writeValueAsString(loginVM), JSON_MEDIA_TYPE))
                .url(authContext.getHost().getUrl() + AUTH_URL)
                .build();

        // This is a separate client with neither the interceptor nor this authenticator, so the
        // login call cannot trigger another login. It is torn down in the finally block.
        final var authClient = new OkHttpClient.Builder().build();
        try (Response response = authClient.newCall(request).execute()) {

            // Any non-2xx login reply becomes ApiResponseFailedException, which @SneakyThrows lets
            // leave authenticate without being declared.
            if (!response.isSuccessful()) {
                throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(), response.message()));
            }

            final JWTToken jwtToken = mapper.readValue(Objects.requireNonNull(response.body()).string(), new TypeReference<>() {
            });
            tokenRepository.setToken(jwtToken.getToken());
        } finally {
            authClient.dispatcher().executorService().shutdown();
            authClient.connectionPool().evictAll();
        }
    }

    @Nullable
    @Override
    @SneakyThrows
    public Request authenticate(@Nullable Route route, @NotNull Response response) {
        // Read before taking the lock so it can be compared with the value seen once the lock is
        // held.
        var currentToken = tokenRepository.getToken();
        synchronized (this) {
            var newToken = tokenRepository.getToken();

            // Another thread already refreshed the token while this one was waiting
            if (!Objects.equals(currentToken, newToken)) {
                return response
                        .request()
                        .newBuilder()
                        .header(AUTH_HEADER_NAME, AUTH_TOKEN_TYPE + " " + newToken)
                        .build();
            }

            final String authHeader = response.request().header(AUTH_HEADER_NAME);
            // No Authorization header means the request went out without a token, so a login is
            // tried. A request that already carried one returns null, which tells OkHttp not to
            // retry and hands the 401 response back to the caller.
            if (authHeader == null) {
                getAccessToken();

                return response
                        .request()
                        .newBuilder()
                        .header(AUTH_HEADER_NAME, AUTH_TOKEN_TYPE + " " + tokenRepository.getToken())
                        .build();
            } else {
                return null;
            }
        }
    }
}
