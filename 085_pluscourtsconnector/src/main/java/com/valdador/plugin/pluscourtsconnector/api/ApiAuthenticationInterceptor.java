/*
 * Adds the held bearer token to each outgoing request and stores any token the server sends back
 * in the same header, using the JWTToken shared with ApiAuthenticator. As an application
 * interceptor, it wraps each call once, around OkHttp's own retries.
 */
package com.valdador.plugin.pluscourtsconnector.api;

import com.valdador.plugin.pluscourtsconnector.api.model.JWTToken;

import java.io.IOException;

import lombok.AllArgsConstructor;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.AUTH_HEADER_NAME;
import static com.valdador.plugin.pluscourtsconnector.api.model.AuthConstants.AUTH_TOKEN_TYPE;

@AllArgsConstructor
public class ApiAuthenticationInterceptor implements Interceptor {

    private JWTToken tokenRepository;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        if (tokenRepository.getToken() != null) {
            request = chain.request().newBuilder()
                    .header(AUTH_HEADER_NAME, AUTH_TOKEN_TYPE + " " + tokenRepository.getToken())
                    .build();
        }

        var response = chain.proceed(request);
        // The server may hand out a refreshed token in the response header
        var incomingToken = StringUtils.remove(response.headers().get(AUTH_HEADER_NAME), AUTH_TOKEN_TYPE + " ");
        if (StringUtils.isNotBlank(incomingToken)) {
            tokenRepository.setToken(incomingToken);
        }
        return response;
    }
}
