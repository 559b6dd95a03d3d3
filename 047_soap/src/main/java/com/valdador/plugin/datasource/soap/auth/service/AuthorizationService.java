/*
 * Declares the operations on stored authorization configurations. It supports a counted, filtered
 * and sorted page of DTOs, lookup of one domain object by id, and save, update and delete.
 */
package com.valdador.plugin.datasource.soap.auth.service;

import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.soap.auth.dto.AuthorizationConfigurationDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;

public interface AuthorizationService {

    /**
     * start and limit are boxed Integers, so a caller can pass null.
     */
    CountedResult<AuthorizationConfigurationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit);

    AuthorizationConfiguration getAuthorization(String id);

    void saveAuthorization(AuthorizationConfigurationDto authorization) throws Exception;

    void updateAuthorization(AuthorizationConfigurationDto authorization) throws Exception;

    void deleteAuthorization(String authorizationId);
}
