/*
 * Manages persisted authorization configurations through its DAO: search with paging, lookup,
 * create, update and delete. Writes arrive as DTOs whose authorizationConfig JSON is parsed by a
 * shared Gson into a per-type config class. The result is then merged with the DTO's id, name and
 * description into the matching domain subclass. Reads go the other way through
 * AuthorizationConfigurationDto.fromModel. The class-level Transactional annotation puts its
 * public methods under Spring-managed transactions.
 */
package com.valdador.plugin.datasource.soap.auth.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.datasource.soap.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.soap.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.soap.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.soap.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.soap.auth.config.WsseConfig;
import com.valdador.plugin.datasource.soap.auth.dao.AuthorizationConfigurationDao;
import com.valdador.plugin.datasource.soap.auth.domain.ApiKeyConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.BasicAuthConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.BearerTokenConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.OAuthConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.WsseConfiguration;
import com.valdador.plugin.datasource.soap.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.soap.util.ApiKeyConfigDeserializer;
import com.valdador.plugin.datasource.soap.util.BasicAuthConfigDeserializer;
import com.valdador.plugin.datasource.soap.util.BearerTokenConfigDeserializer;
import com.valdador.plugin.datasource.soap.util.OAuthConfigDeserializer;
import com.valdador.plugin.datasource.soap.util.WsseConfigDeserializer;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuthorizationServiceImpl extends EditableServiceImpl<AuthorizationConfiguration, String, AuthorizationConfigurationDao>
        implements AuthorizationService {

    /**
     * Built once per service instance and reused by every create method; Gson instances are
     * thread-safe, so concurrent requests can share it.
     */
    private final Gson gson = initializeGson();

    private Gson initializeGson() {
        // Each config class is read through its own registered adapter rather than Gson's default
        // field mapping.
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(ApiKeyConfig.class, new ApiKeyConfigDeserializer())
                .registerTypeAdapter(BasicAuthConfig.class, new BasicAuthConfigDeserializer())
                .registerTypeAdapter(BearerTokenConfig.class, new BearerTokenConfigDeserializer())
                .registerTypeAdapter(WsseConfig.class, new WsseConfigDeserializer())
                .registerTypeAdapter(OAuthConfig.class, new OAuthConfigDeserializer())
                .create();
    }

    /**
     * Setter injection fills the dao field inherited from EditableServiceImpl, which the methods
     * below use directly.
     */
    @Autowired
    public void setDao(AuthorizationConfigurationDao dao) {
        this.dao = dao;
    }

    @Override
    public CountedResult<AuthorizationConfigurationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit) {
        DetachedCriteria dc = DetachedCriteria.forClass(AuthorizationConfiguration.class);
        // A null or blank query skips filtering. Otherwise id or name must contain the text,
        // ignoring case: query "bas" matches id "basic-1" or name "Basic Auth". The text is not
        // escaped, so % or _ in it act as LIKE wildcards.
        if (StringUtils.isNotBlank(query)) {
            dc.add(Restrictions.disjunction()
                    .add(Restrictions.ilike("id", "%" + query + "%"))
                    .add(Restrictions.ilike("name", "%" + query + "%")));
        }
        // The total is carried over unchanged while only the returned entities are mapped to DTOs.
        // The count therefore reflects the whole query, not the size of the page.
        final CountedResult<AuthorizationConfiguration> configurations = getCountedResult(dc, Pagination.create(sorter, start, limit));
        return new CountedResult<>(
                configurations.getTotal(),
                configurations.getData().stream().map(AuthorizationConfigurationDto::fromModel).collect(Collectors.toList())
        );
    }

    @Override
    public AuthorizationConfiguration getAuthorization(String id) {
        return dao.get(id);
    }

    @Override
    public void saveAuthorization(AuthorizationConfigurationDto authorizationDto) throws Exception {
        // Creation rejects an id that already exists with a checked Exception; updateAuthorization
        // makes no such check.
        if (getAuthorization(authorizationDto.getId()) != null) {
            throw new Exception("Authorization configuration with id: " + authorizationDto.getId() + " already exists!");
        }
        // An unsupported type fails inside resolveConfiguration before anything reaches the DAO.
        AuthorizationConfiguration authorization = resolveConfiguration(authorizationDto);
        dao.save(authorization);
    }

    @Override
    public void updateAuthorization(AuthorizationConfigurationDto authorizationDto) {
        // The object passed to dao.update is built wholly from the DTO, not loaded and modified.
        // Every stored field takes the value carried by the DTO and its JSON.
        AuthorizationConfiguration authorization = resolveConfiguration(authorizationDto);
        dao.update(authorization);
    }

    @Override
    public void deleteAuthorization(String authorizationId) {
        var authorization = getAuthorization(authorizationId);
        // Deleting an unknown id is a no-op, so repeated deletes do not fail.
        if (authorization == null) {
            return;
        }
        dao.delete(authorization);
    }

    private AuthorizationConfiguration resolveConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // A null authorizationType makes this switch throw NullPointerException. The default
        // branch is reached only by enum constants not listed above.
        return switch (authorizationDto.getAuthorizationType()) {
            case API_KEY -> createApiKeyConfiguration(authorizationDto);
            case BASIC_AUTH -> createBasicAuthConfiguration(authorizationDto);
            case BEARER_TOKEN -> createBearerTokenConfiguration(authorizationDto);
            case WSSE -> createWsseConfiguration(authorizationDto);
            case OAUTH2 -> createOAuthConfiguration(authorizationDto);
            default -> throw new IllegalArgumentException("Wrong authorization configuration provided!");
        };
    }

    private AuthorizationConfiguration createApiKeyConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // For a null or empty authorizationConfig string Gson returns null, and the getter calls
        // below then throw NullPointerException.
        var apiKeyConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), ApiKeyConfig.class);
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
        // Only the credential fields come from the JSON; id, name and description always come from
        // the DTO's own fields, even if the JSON also holds them.
        var basicAuthConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), BasicAuthConfig.class);
        return BasicAuthConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .username(basicAuthConfig.getUsername())
                .password(basicAuthConfig.getPassword())
                .build();
    }

    private AuthorizationConfiguration createBearerTokenConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // The token is stored as parsed; it is later sent unchanged after the "Bearer " prefix.
        var bearerTokenConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), BearerTokenConfig.class);
        return BearerTokenConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .token(bearerTokenConfig.getToken())
                .build();
    }

    private AuthorizationConfiguration createWsseConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // Username and password are later written as plain-text elements of the WSSE username
        // token.
        var wsseConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), WsseConfig.class);
        return WsseConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .username(wsseConfig.getUsername())
                .password(wsseConfig.getPassword())
                .build();
    }

    private AuthorizationConfiguration createOAuthConfiguration(AuthorizationConfigurationDto authorizationDto) {
        // The object built here is what the authenticator service later receives when an access
        // token is requested for this configuration.
        var oauthConfig = gson.fromJson(authorizationDto.getAuthorizationConfig(), OAuthConfig.class);
        return OAuthConfiguration.builder()
                .id(authorizationDto.getId())
                .name(authorizationDto.getName())
                .description(authorizationDto.getDescription())
                .accessTokenUrl(oauthConfig.getAccessTokenUrl())
                .clientAuthentication(oauthConfig.getClientAuthentication())
                .clientId(oauthConfig.getClientId())
                .clientSecret(oauthConfig.getClientSecret())
                .grantType(oauthConfig.getGrantType())
                .password(oauthConfig.getPassword())
                .resource(oauthConfig.getResource())
                .scope(oauthConfig.getScope())
                .username(oauthConfig.getUsername())
                .build();

    }
}
