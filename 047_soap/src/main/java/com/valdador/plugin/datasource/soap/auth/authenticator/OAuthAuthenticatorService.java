/*
 * Obtains an OAuth access token from the endpoint described by an OAuthConfiguration.
 * getAccessToken builds a UTF-8 form body with the grant type, the scope and an optional resource,
 * and lets the grant type decide which credentials are added. It then posts the form to the access
 * token URL. readAccessToken sends the request with a new OkHttp client, reads the whole reply as
 * text through readInputStream, and returns one field of the JSON reply. Any failure while sending
 * or reading comes back as a RuntimeException.
 */
package com.valdador.plugin.datasource.soap.auth.authenticator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.datasource.soap.auth.authenticator.exception.UnsupportedAuthorizationTypeException;
import com.valdador.plugin.datasource.soap.auth.domain.OAuthConfiguration;
import com.valdador.plugin.datasource.soap.auth.enums.OAuthConfigFieldKeys;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class OAuthAuthenticatorService {

    public String getAccessToken(OAuthConfiguration config) {
        Request.Builder authRequestBuilder = new Request.Builder();
        authRequestBuilder.url(config.getAccessTokenUrl());
        FormBody.Builder formBodyBuilder = new FormBody.Builder(StandardCharsets.UTF_8);

        // addEncoded sends names and values as given, without percent-encoding them.
        formBodyBuilder.addEncoded(OAuthConfigFieldKeys.GRANT_TYPE.toString(), config.getGrantType());
        formBodyBuilder.addEncoded(OAuthConfigFieldKeys.SCOPE.toString(), config.getScope());
        // The resource parameter is sent only when it has non-whitespace text, so null, empty and
        // blank values all leave it out.
        if(StringUtils.isNotBlank(config.getResource())) {
            formBodyBuilder.addEncoded(OAuthConfigFieldKeys.RESOURCE.toString(), config.getResource());
        }

        // The grant type is upper-cased and looked up as an OAuthConfigFieldKeys constant, so
        // client_credentials reaches CLIENT_CREDENTIALS. A value matching no constant makes
        // valueOf throw IllegalArgumentException, and the default branch is reached only by the
        // other constants of that enum.
        switch (OAuthConfigFieldKeys.valueOf(config.getGrantType().toUpperCase())) {
            case CLIENT_CREDENTIALS:
                setClientCredentials(config, authRequestBuilder, formBodyBuilder);
                break;
            // The password grant sends the client credentials too, then adds the user's username
            // and password.
            case PASSWORD_CREDENTIALS:
                setClientCredentials(config, authRequestBuilder, formBodyBuilder);
                addPasswordCredentials(config, formBodyBuilder);
                break;
            default:
                throw new UnsupportedAuthorizationTypeException(config.getGrantType());
        }

        Request request = authRequestBuilder
                .method("POST", formBodyBuilder.build())
                .build();
        return readAccessToken(request);
    }

    private void addPasswordCredentials(OAuthConfiguration config, FormBody.Builder formBodyBuilder) {
        formBodyBuilder.addEncoded(OAuthConfigFieldKeys.USERNAME.toString(), config.getUsername());
        formBodyBuilder.addEncoded(OAuthConfigFieldKeys.PASSWORD.toString(), config.getPassword());
    }

    /**
     * The client id and secret go into a Basic Authorization header only when clientAuthentication
     * equals the SEND_AS_BASIC key text. Any other value puts them in the form body instead, and a
     * null value fails on the equals call.
     */
    private void setClientCredentials(OAuthConfiguration config, Request.Builder authRequestBuilder, FormBody.Builder formBodyBuilder) {
        if(config.getClientAuthentication().equals(OAuthConfigFieldKeys.SEND_AS_BASIC.toString())) {
            String credentials = Credentials.basic(config.getClientId(), config.getClientSecret());
            authRequestBuilder.header(OAuthConfigFieldKeys.AUTHORIZATION_HEADER_NAME.toString(), credentials);
        } else {
            formBodyBuilder.addEncoded(OAuthConfigFieldKeys.CLIENT_ID.toString(), config.getClientId());
            formBodyBuilder.addEncoded(OAuthConfigFieldKeys.CLIENT_SECRET.toString(), config.getClientSecret());
        }
    }

    private String readAccessToken(Request request) {
        OkHttpClient client = new OkHttpClient();
        try (Response res = client.newCall(request).execute()) {
            // The body is read before the status check so that the failure message can include it.
            // Try-with-resources closes the response in both cases.
            String responseBodyString = readInputStream(Objects.requireNonNull(res.body()).byteStream());
            log.info("Access token response received, status: " + res.code());
            if(!res.isSuccessful()){
                throw new Exception("Incorrect response:\n "+ res + " \nBODY:\n" + responseBodyString);
            }
            Map<String, String> responseBody = new Gson().fromJson(responseBodyString, new TypeToken<Map<String, String>>(){}.getType());
            // If the reply has no access token field, Map.get returns null rather than raising an
            // error.
            return responseBody.get(OAuthConfigFieldKeys.ACCESS_TOKEN.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SneakyThrows lets an IOException from reading escape without being declared, and
     * readAccessToken's catch then wraps it.
     */
    @SneakyThrows
    private String readInputStream(InputStream is) {
        final int bufferSize = 1024;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        try (Reader in = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            int bufferDataLength;
            // Reads up to 1024 chars per call until read returns -1, appending only the count
            // actually read. Closing the reader also closes the body stream.
            do {
                bufferDataLength = in.read(buffer, 0, buffer.length);
                if (bufferDataLength >= 0) {
                    out.append(buffer, 0, bufferDataLength);
                }
            } while (bufferDataLength >= 0);
        }
        return out.toString();
    }

}
