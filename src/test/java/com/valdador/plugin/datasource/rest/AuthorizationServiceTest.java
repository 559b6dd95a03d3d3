/*
 * Exercises the REST datasource plugin's AuthorizationService, obtained once from the plugin's
 * service reference. Configurations are saved under a unique id, with type-specific settings as a
 * JSON string whose keys carry a type prefix. They are then read back typed, listed with a text
 * query and paging, and deleted. Configurations saved in one test stay visible to the others.
 */
package com.valdador.plugin.datasource.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdador.plugin.datasource.rest.component.auth.domain.NTLMAuthConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.rest.component.auth.enums.AuthorizationType;
import com.valdador.plugin.datasource.rest.component.auth.service.AuthorizationService;
import com.valdador.plugin.framework.service.ServiceDescriptor;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.StandIn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plugin offers its authorization configurations to other plugins as an OSGi service.
 */
class AuthorizationServiceTest {

    static AuthorizationService authorizations;

    @BeforeAll
    static void service() throws Exception {
        // The service is looked up by interface name, and the cast relies on the service
        // implementing that interface.
        authorizations = (AuthorizationService) StandIn.plugin("com.valdador.plugin-rest-datasources")
                .getServiceReference(new ServiceDescriptor(AuthorizationService.class.getName(), null)).getService();
    }

    @Test
    void authorizationsAreSavedListedAndDeleted() throws Exception {
        // NTLM settings use "ntlm_"-prefixed keys, and getAuthorization returns them as a typed
        // NTLMAuthConfiguration.
        authorizations.saveAuthorization(new AuthorizationConfigurationDto("crm", "CRM", "NTLM of the CRM", AuthorizationType.NTLM,
                "{\"ntlm_username\":\"svc\",\"ntlm_password\":\"pw\",\"ntlm_domain\":\"CORP\",\"ntlm_workstation\":\"WS1\"}"));
        authorizations.saveAuthorization(new AuthorizationConfigurationDto("erp", "ERP", null, AuthorizationType.BEARER_TOKEN,
                "{\"bearer_token_value\":\"t0k\",\"bearer_token_token_source\":\"VALUE\",\"bearer_token_datasource_id\":null,"
                        + "\"bearer_token_datasource_parameters\":null}"));

        NTLMAuthConfiguration crm = (NTLMAuthConfiguration) authorizations.getAuthorization("crm");
        assertEquals("svc CORP WS1", crm.getUsername() + " " + crm.getDomain() + " " + crm.getWorkstation());
        // "cr" matches only the CRM configuration, so total is 1. The listed JSON drops the key
        // prefixes and adds id, name, description and type.
        CountedResult<AuthorizationConfigurationDto> found = authorizations.getAuthorizations("cr", null, 0, 10);
        assertEquals(1, found.getTotal());
        assertEquals("{\"username\":\"svc\",\"password\":\"pw\",\"domain\":\"CORP\",\"workstation\":\"WS1\",\"id\":\"crm\",\"name\":\"CRM\","
                + "\"description\":\"NTLM of the CRM\",\"authorizationType\":\"NTLM\"}", found.getData().get(0).getAuthorizationConfig());
        // a start past the matches gives an empty page with the full count
        assertEquals(2, authorizations.getAuthorizations("r", null, 5, 10).getTotal());
        // "r" matches both saved configurations, so total is 2, but start 5 is past them, which
        // leaves an empty page.
        assertEquals(0, authorizations.getAuthorizations("r", null, 5, 10).getData().size());

        authorizations.deleteAuthorization("erp");
        // After the delete, a lookup by that id returns null.
        assertNull(authorizations.getAuthorization("erp"));
    }

    @Test
    void idsAreUniqueAndSettingsOfTheTypeRequired() throws Exception {
        AuthorizationConfigurationDto basic = new AuthorizationConfigurationDto("basic", "Basic", null, AuthorizationType.BASIC_AUTH,
                "{\"basic_auth_username\":\"u\",\"basic_auth_password\":\"p\"}");
        authorizations.saveAuthorization(basic);
        // A second save under an existing id throws, and the message names the id.
        assertEquals("Authorization configuration with id: basic already exists!",
                assertThrows(Exception.class, () -> authorizations.saveAuthorization(basic)).getMessage());
        // This API key configuration fails with a NullPointerException, and nothing is stored
        // under its id.
        assertThrows(NullPointerException.class, () -> authorizations.saveAuthorization(new AuthorizationConfigurationDto("key", "Key", null,
                AuthorizationType.API_KEY, "{\"api_key_key\":\"X-Key\",\"api_key_value\":\"v\"}")));
        assertNull(authorizations.getAuthorization("key"));
    }
}
