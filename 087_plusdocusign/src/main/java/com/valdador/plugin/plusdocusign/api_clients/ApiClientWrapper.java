package com.valdador.plugin.plusdocusign.api_clients;

import com.docusign.esign.client.ApiClient;
import com.docusign.esign.client.ApiException;
import com.docusign.esign.client.auth.OAuth;
import com.valdador.plugin.plusdocusign.configuration.DocuSignConfiguration;
import com.valdador.plugin.plusdocusign.configuration.PDSConfigParameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * The one DocuSign API client of the plugin, signed in by JWT grant as the configured user and
 * pointed at the configured account (the user's default account when none is configured). It
 * signs in when the account is first asked for, and again once its token has expired or the
 * configuration has changed (so a configuration is taken without reaching the server).
 */
public class ApiClientWrapper extends ApiClient {

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static ApiClientWrapper instance;

    private Map<String, String> configurationMap;
    private OAuth.Account account;
    private long expiresAt;

    private ApiClientWrapper() {
        super();
    }

    public static synchronized ApiClientWrapper getInstance() throws IOException, ApiException {
        if (instance == null) {
            ApiClientWrapper client = new ApiClientWrapper();
            client.setConfigurationMap(new DocuSignConfiguration().getConfigurationMap());
            instance = client;
        }
        return instance;
    }

    public synchronized void setConfigurationMap(Map<String, String> configurationMap) {
        this.configurationMap = configurationMap;
        this.expiresAt = 0;
    }

    public synchronized OAuth.Account getAccount() throws IOException, ApiException {
        signInIfExpired();
        return account;
    }

    private synchronized void signInIfExpired() throws IOException, ApiException {
        if (System.currentTimeMillis() < expiresAt) {
            return;
        }
        setOAuthBasePath(configurationMap.get(PDSConfigParameter.DS_AUTH_SERVER));
        OAuth.OAuthToken token = requestJWTUserToken(configurationMap.get(PDSConfigParameter.DS_CLIENT_ID),
                configurationMap.get(PDSConfigParameter.DS_USER_ID), Arrays.asList(OAuth.Scope_SIGNATURE, OAuth.Scope_IMPERSONATION),
                configurationMap.get(PDSConfigParameter.DS_PRIVATE_KEY).getBytes(StandardCharsets.UTF_8), TOKEN_LIFETIME_SECONDS);
        setAccessToken(token.getAccessToken(), token.getExpiresIn());
        String targetAccountId = configurationMap.get(PDSConfigParameter.DS_TARGET_ACCOUNT_ID);
        account = getUserInfo(token.getAccessToken()).getAccounts().stream()
                .filter(candidate -> targetAccountId == null || targetAccountId.isEmpty()
                        ? "true".equals(candidate.getIsDefault())
                        : targetAccountId.equals(candidate.getAccountId()))
                .findFirst()
                .orElseThrow(() -> new ApiException("No DocuSign account " + (targetAccountId == null ? "(default)" : targetAccountId)));
        setBasePath(account.getBaseUri() + "/restapi");
        expiresAt = System.currentTimeMillis() + (token.getExpiresIn() == null ? TOKEN_LIFETIME_SECONDS : token.getExpiresIn()) * 1000 - 60_000;
    }
}
