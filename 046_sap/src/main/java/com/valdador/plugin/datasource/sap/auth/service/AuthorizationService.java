/*
 * Defines the operations on stored SAP authorizations: a paged listing as DTOs, lookup of the raw
 * entity, lookup with decrypted credentials, and create, update and delete of entities.
 */
package com.valdador.plugin.datasource.sap.auth.service;

import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.auth.entities.AuthorizationConfig;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

public interface AuthorizationService {

    CountedResult<AuthorizationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit);

    AuthorizationConfig getAuthorization(String id);

    AuthorizationDto getDecryptedAuthorization(String connectorId) throws Exception;

    void saveAuthorization(AuthorizationConfig connector) throws Exception;

    void updateAuthorization(AuthorizationConfig connector) throws Exception;

    void deleteAuthorization(AuthorizationConfig connector);

}
