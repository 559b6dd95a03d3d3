/*
 * Exports every stored authorization configuration as one pretty-printed JSON array. For each
 * entry, the stored config string is parsed into the typed config class chosen by its
 * AuthorizationType, then written back through a custom serializer. If a step fails, or the type
 * has no case, the stored string is kept unchanged. Two Gson instances split the work: one with
 * the serializers for the inner config and one with pretty printing for the outer list.
 */
package com.valdador.plugin.services.datasource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.datasource.rest.component.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.CookieConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.NTLMAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;
import com.valdador.plugin.datasource.rest.component.auth.service.AuthorizationService;
import com.valdador.plugin.utils.serializer.ApiKeyConfigSerializer;
import com.valdador.plugin.utils.serializer.BasicAuthConfigSerializer;
import com.valdador.plugin.utils.serializer.BearerTokenConfigSerializer;
import com.valdador.plugin.utils.serializer.CookieConfigSerializer;
import com.valdador.plugin.utils.serializer.NTLMAuthConfigSerializer;
import com.valdador.plugin.utils.serializer.OAuthConfigSerializer;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class AuthorizationExportService {

    @Autowired private AuthorizationService authorizationService;

    /**
     * Parses config text into typed objects and writes them back through the six registered
     * serializers. serializeNulls keeps null fields in the output as explicit nulls instead of
     * dropping them.
     */
    private final Gson gson = initializeGson();
    /**
     * Has no custom adapters and is used only for the outer list. Because the converted config is
     * a String field, it appears in the export as an escaped JSON string, not as a nested object.
     */
    private final Gson cleanGson = initializePreatyGson();

    private Gson initializePreatyGson() {
        return new GsonBuilder()
                .serializeNulls()
                .setPrettyPrinting()
                .create();
    }

    private Gson initializeGson() {
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(ApiKeyConfig.class, new ApiKeyConfigSerializer())
                .registerTypeAdapter(BasicAuthConfig.class, new BasicAuthConfigSerializer())
                .registerTypeAdapter(BearerTokenConfig.class, new BearerTokenConfigSerializer())
                .registerTypeAdapter(CookieConfig.class, new CookieConfigSerializer())
                .registerTypeAdapter(NTLMAuthConfig.class, new NTLMAuthConfigSerializer())
                .registerTypeAdapter(OAuthConfig.class, new OAuthConfigSerializer())
                .create();
    }
    
    public String exportAuthorizations() {
        // Only getData() from the counted result is used below. The total count is ignored.
        CountedResult<AuthorizationConfigurationDto> result = authorizationService.getAuthorizations("", null, 0, Integer.MAX_VALUE);
        List<AuthorizationConfigurationDto> authorizations = result.getData();
        
        List<AuthorizationExportDto> exportData = new ArrayList<>();
        
        for (AuthorizationConfigurationDto authDto : authorizations) {
            // The copied DTO's config is then overwritten with the converted string on the next
            // line.
            AuthorizationExportDto exportDto = AuthorizationExportDto.fromAuthorizationDto(authDto);
            
            String convertedConfig = convertAuthorizationConfig(authDto);
            exportDto.setAuthorizationConfig(convertedConfig);
            
            exportData.add(exportDto);
        }
        
        return cleanGson.toJson(exportData);
    }
    
    /**
     * Picks the config class from the authorization type. A null type makes the switch throw
     * NullPointerException, which the catch logs before the original string is returned. A type
     * without a case falls through and also returns the original string.
     */
    private String convertAuthorizationConfig(AuthorizationConfigurationDto authDto) {
        String originalConfig = authDto.getAuthorizationConfig();
        AuthorizationType authorizationType = authDto.getAuthorizationType();

        try {
            switch (authorizationType) {
                case API_KEY:
                    return convertConfig(originalConfig, ApiKeyConfig.class);
                case BASIC_AUTH:
                    return convertConfig(originalConfig, BasicAuthConfig.class);
                case BEARER_TOKEN:
                    return convertConfig(originalConfig, BearerTokenConfig.class);
                case COOKIE:
                    return convertConfig(originalConfig, CookieConfig.class);
                case OAUTH2:
                    return convertConfig(originalConfig, OAuthConfig.class);
                case NTLM:
                    return convertConfig(originalConfig, NTLMAuthConfig.class);
            }
        } catch (Exception e) {
            log.error("Error converting authorization config for type: {}", authorizationType, e);
        }

        return originalConfig;
    }

    /**
     * Round-trips the text through gson so that the registered serializer shapes the output. Any
     * parse or write error is logged and the input is returned unchanged. With Gson, a null input
     * parses to null and is written as the text "null".
     */
    private <T> String convertConfig(String originalConfig, Class<T> configClass) {
        try {
            T config = gson.fromJson(originalConfig, configClass);
            return gson.toJson(config);
        } catch (Exception e) {
            log.error("Error converting {} config", configClass.getSimpleName(), e);
            return originalConfig;
        }
    }
}
