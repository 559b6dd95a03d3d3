/*
 * Contract for the stored authorization configurations of REST requests, covering listing,
 * reading, saving, updating and deleting them. Listing and saving work with the DTO, reading
 * returns the domain entity, and updating accepts either form.
 */
package com.valdador.plugin.datasource.rest.component.auth.service;

import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

/**
 * The stored authorization configurations of REST requests.
 */
public interface AuthorizationService {

    /**
     * Returns one page, given by start and limit, of the configurations matching the query,
     * together with a total count.
     */
    CountedResult<AuthorizationConfigurationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit);

    AuthorizationConfiguration getAuthorization(String id);

    /**
     * Only the save declares Exception, so callers must handle a failed save.
     */
    void saveAuthorization(AuthorizationConfigurationDto authorization) throws Exception;

    void updateAuthorization(AuthorizationConfigurationDto authorization);

    void updateAuthorization(AuthorizationConfiguration authorization);

    void deleteAuthorization(String authorizationId);
}
