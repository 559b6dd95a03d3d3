/*
 * Stores and retrieves authorization configurations for the REST datasource, turning incoming DTOs
 * into typed domain entities before they reach the DAO. Writes go through resolveConfiguration,
 * which switches on the DTO's authorization type and hands it to one create method. That method
 * parses the DTO's config payload with the shared Gson instance and copies its fields, plus id,
 * name and description, into the matching configuration builder. Reads and deletes go straight to
 * the DAO, and the listing method filters by query and then pages the matches in memory. The DAO
 * must be injected through setDao before any of these methods runs.
 */
package com.valdador.plugin.datasource.rest.component.auth.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.datasource.rest.component.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.CookieConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.NTLMAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.dao.AuthorizationDao;
import com.valdador.plugin.datasource.rest.component.auth.domain.ApiKeyConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.BasicAuthConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.BearerTokenConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.CookieConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.NTLMAuthConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.domain.OAuthConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.rest.util.deserializer.ApiKeyConfigDeserializer;
import com.valdador.plugin.datasource.rest.util.deserializer.BasicAuthConfigDeserializer;
import com.valdador.plugin.datasource.rest.util.deserializer.BearerTokenConfigDeserializer;
import com.valdador.plugin.datasource.rest.util.deserializer.CookieConfigDeserializer;
import com.valdador.plugin.datasource.rest.util.deserializer.NTLMConfigDeserializer;
import com.valdador.plugin.datasource.rest.util.deserializer.OAuthConfigDeserializer;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Spring annotation, so each public method runs in a transaction; in saveAuthorization
 * the existence check and the save share one.
 */
@Transactional
@Service
@Provides(AuthorizationService.class)
public class AuthorizationServiceImpl extends EditableServiceImpl<AuthorizationConfiguration, String, AuthorizationDao> implements AuthorizationService {

    /**
     * Built once per instance at construction and shared by every create method; Gson holds no
     * per-call state, so the six fromJson calls can reuse it.
     */
    private final Gson gson = initializeGson();

    /**
     * Registers one custom deserializer per config class, so each fromJson call below is handled
     * by the deserializer for the class it requests; a config class left out here would fall back
     * to Gson's default reflective mapping.
     */
    private Gson initializeGson() {
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(ApiKeyConfig.class, new ApiKeyConfigDeserializer())
                .registerTypeAdapter(BasicAuthConfig.class, new BasicAuthConfigDeserializer())
                .registerTypeAdapter(BearerTokenConfig.class, new BearerTokenConfigDeserializer())
                .registerTypeAdapter(CookieConfig.class, new CookieConfigDeserializer())
                .registerTypeAdapter(OAuthConfig.class, new OAuthConfigDeserializer())
                .registerTypeAdapter(NTLMAuthConfig.class, new NTLMConfigDeserializer()).create();
    }

    /**
     * Setter injection fills the dao field inherited from the base service; every method here
     * reads dao, so this must run before any of them.
     */
    @Autowired
    public void setDao(AuthorizationDao dao) {
        this.dao = dao;
    }

    @Override
    public CountedResult<AuthorizationConfigurationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit) {
        // With a blank or null query no restriction is added, so every stored configuration
        // matches.
        final HibernateCriteria<AuthorizationConfiguration> dc = HibernateCriteria.forClass(AuthorizationConfiguration.class);
        // A non-blank query matches id or name case-insensitively anywhere in the string, e.g.
        // query "api" matches the name "My API key".
        if (StringUtils.isNotBlank(query)) {
            dc.add(Restrictions.disjunction()
                    .add(Restrictions.ilike("id", "%" + query + "%"))
                    .add(Restrictions.ilike("name", "%" + query + "%")));
        }

        // All matches are loaded at once and paged below in memory, so the total reflects every
        // match, not just the returned page.
        List<AuthorizationConfiguration> configurations = dao.findByCriteria(dc);
        CountedResult<AuthorizationConfigurationDto> result = new CountedResult<>();
        result.setTotal(configurations.size());
        // start is an offset and limit a page size, with the end index capped at the list size.
        // Example: with 25 matches, start 20 and limit 10 give subList(20, 25), five DTOs with
        // total 25. A start equal to the size yields an empty sublist. A larger start takes the
        // else branch, since subList would throw IndexOutOfBoundsException.
        if (configurations.size() >= start) {
            result.setData(configurations.subList(start, Integer.min(configurations.size(), start + limit)).stream()
                    .map(AuthorizationConfigurationDto::fromModel)
                    .collect(Collectors.toList()));
        } else {
            result.setData(Collections.emptyList());
        }

        return result;
    }

    @Override
    public AuthorizationConfiguration getAuthorization(String id) {
        return dao.get(id);
    }

    @Override
    public void saveAuthorization(AuthorizationConfigurationDto authorizationDto) throws Exception {
        // Create-only: an existing id is rejected with a checked exception before the DTO is
        // parsed, so nothing is written.
        if (getAuthorization(authorizationDto.getId()) != null) {
            throw new Exception("Authorization configuration with id: " + authorizationDto.getId() + " already exists!");
        }

        // Parsing happens only after the duplicate check; a type outside the handled cases throws
        // IllegalArgumentException before the save.
        final AuthorizationConfiguration authorization = resolveConfiguration(authorizationDto);
        dao.save(authorization);
    }

    @Override
    public void updateAuthorization(AuthorizationConfigurationDto authorizationDto) {
        final AuthorizationConfiguration authorization = resolveConfiguration(authorizationDto);
        dao.update(authorization);
    }

    @Override
    public void updateAuthorization(AuthorizationConfiguration authorization) {
        // Overload for callers that already hold an entity; it skips DTO parsing and passes the
        // entity to the DAO as given.
        dao.update(authorization);
    }

    @Override
    public void deleteAuthorization(String authorizationId) {
        // Deleting an unknown id is a silent no-op; the entity is loaded first because dao.delete
        // takes the entity rather than the id.
        final AuthorizationConfiguration authorization = getAuthorization(authorizationId);
        if (authorization == null) {
            return;
        }
        dao.delete(authorization);
    }

    private AuthorizationConfiguration resolveConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // Dispatches on the DTO's type to the create method that knows its config shape. Every
        // create method sets id, name and description the same way and differs only in the parsed
        // config class and the fields it copies.
        switch (authorizationDto.getAuthorizationType()) {
            case API_KEY:
                return createApiKeyConfiguration(authorizationDto);
            case BASIC_AUTH:
                return createBasicAuthConfiguration(authorizationDto);
            case BEARER_TOKEN:
                return createBearerTokenConfiguration(authorizationDto);
            case COOKIE:
                return createCookieConfiguration(authorizationDto);
            case OAUTH2:
                return createOAuthConfiguration(authorizationDto);
            case NTLM:
                return createNTLMConfiguration(authorizationDto);
            default:
                // Reached only for a type value not listed in the cases above.
                throw new IllegalArgumentException("Wrong authorization configuration provided!");
        }
    }

    private AuthorizationConfiguration createNTLMConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // NTLM: username, password, domain and workstation come from the payload as parsed by
        // NTLMConfigDeserializer.
        NTLMAuthConfig ntlmAuthConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), NTLMAuthConfig.class);

        return NTLMAuthConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .username(ntlmAuthConfig.getUsername())
                .password(ntlmAuthConfig.getPassword())
                .domain(ntlmAuthConfig.getDomain())
                .workstation(ntlmAuthConfig.getWorkstation())
                .build();
    }

    private AuthorizationConfiguration createApiKeyConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // API key: copies key, value and addTo from the payload parsed by
        // ApiKeyConfigDeserializer.
        ApiKeyConfig apiKeyConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), ApiKeyConfig.class);

        return ApiKeyConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .key(apiKeyConfig.getKey())
                .value(apiKeyConfig.getValue())
                .addTo(apiKeyConfig.getAddTo())
                .build();
    }

    private AuthorizationConfiguration createBasicAuthConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // Basic auth: only username and password are taken from the parsed payload.
        BasicAuthConfig basicAuthConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), BasicAuthConfig.class);

        return BasicAuthConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .username(basicAuthConfig.getUsername())
                .password(basicAuthConfig.getPassword())
                .build();
    }

    private AuthorizationConfiguration createBearerTokenConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // Bearer token: the literal token, datasource id, datasource parameters and tokenSource
        // are all copied as parsed, whatever tokenSource holds.
        BearerTokenConfig bearerTokenConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), BearerTokenConfig.class);

        return BearerTokenConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .token(bearerTokenConfig.getToken())
                .datasourceId(bearerTokenConfig.getDatasourceId())
                .datasourceParameters(bearerTokenConfig.getDatasourceParameters())
                .tokenSource(bearerTokenConfig.getTokenSource())
                .build();
    }

    private AuthorizationConfiguration createCookieConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // Cookie: the url, httpMethod, contentType, header and parameters are copied one to one
        // from the parsed payload.
        CookieConfig cookieConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), CookieConfig.class);

        return CookieConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .contentType(cookieConfig.getContentType())
                .header(cookieConfig.getHeader())
                .httpMethod(cookieConfig.getHttpMethod())
                .parameters(cookieConfig.getParameters())
                .url(cookieConfig.getUrl())
                .build();
    }

    private AuthorizationConfiguration createOAuthConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // OAuth2: eleven config fields are copied one to one, from accessTokenUrl through
        // username, with no checks against the chosen grant type.
        OAuthConfig oauthConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), OAuthConfig.class);

        return OAuthConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .accessTokenUrl(oauthConfig.getAccessTokenUrl())
                .addTo(oauthConfig.getAddTo())
                .clientAuthentication(oauthConfig.getClientAuthentication())
                .clientId(oauthConfig.getClientId())
                .clientSecret(oauthConfig.getClientSecret())
                .grantType(oauthConfig.getGrantType())
                .password(oauthConfig.getPassword())
                .resource(oauthConfig.getResource())
                .scope(oauthConfig.getScope())
                .token(oauthConfig.getToken())
                .username(oauthConfig.getUsername())
                .build();
    }
}
