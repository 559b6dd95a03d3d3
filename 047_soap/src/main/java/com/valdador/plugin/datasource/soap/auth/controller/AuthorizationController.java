/*
 * Exposes list, create, update and delete endpoints for authorization configurations under the
 * authorizations path, each running in a transaction and delegating to AuthorizationService.
 * Create and update catch any exception, log it, and return a RestResult flagged false with a
 * translated message, so callers receive a success flag rather than an HTTP error. Delete has no
 * such handling, so a service exception there leaves the handler uncaught.
 */
package com.valdador.plugin.datasource.soap.auth.controller;

import com.valdador.plugin.datasource.soap.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.soap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.soap.util.TranslatorWrapper;
import com.valdador.pwfl.datasource.rest.SortDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller @RequestMapping("authorizations")
public class AuthorizationController {

    private static final Logger log = LoggerFactory.getLogger(AuthorizationController.class);

    @Autowired
    private AuthorizationService authorizationService;
    @Autowired
    private TranslatorWrapper translator;

    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    public @ResponseBody CountedResult<AuthorizationConfigurationDto> getAuthorizations(
            @RequestParam(required = false) String query, @RequestParam(required = false) Integer start,
            @RequestParam(required = false) Integer limit, SortDto sort) {
        // The query, start and limit arguments are optional and may be null; they go to the
        // service unchanged, together with the sorter that Spring builds from the request
        // parameters bound to SortDto.
        return authorizationService.getAuthorizations(query, sort.getSorter(), start, limit);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public @ResponseBody RestResult createAuthorization(@RequestBody AuthorizationConfigurationDto authorization) throws Exception {
        log.debug("Creating authorization: " + authorization);
        try {
            authorizationService.saveAuthorization(authorization);
            return new RestResult(true, translator.getMessage("soapDatasource.authorizationCreated"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Every failure is answered with the "authorization exists" message and the DTO's id,
            // whatever the exception actually was.
            return new RestResult(false, translator.getMessage("soapDatasource.authorizationExists", authorization.getId()));
        }
    }

    @Transactional
    @RequestMapping(value = "{authorizationId}", method = RequestMethod.POST)
    public @ResponseBody RestResult modifyAuthorization(@PathVariable String authorizationId, @RequestBody AuthorizationConfigurationDto modifiedAuthorization) throws Exception {
        log.debug("Updating authorization: " + authorizationId + " | " + modifiedAuthorization);
        try {
            // The path variable is not passed to the service, so the update relies only on the
            // DTO's contents; authorizationId appears only in the log line and in the failure
            // message.
            authorizationService.updateAuthorization(modifiedAuthorization);
            return new RestResult(true, translator.getMessage("soapDatasource.authorizationModified"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RestResult(false, translator.getMessage("soapDatasource.authorizationNotExists", authorizationId));
        }
    }

    @Transactional
    @RequestMapping(value = "{authorizationId}", method = RequestMethod.DELETE)
    public @ResponseBody RestResult deleteAuthorization(@PathVariable String authorizationId) {
        log.debug("Deleting authorization: " + authorizationId);
        // With no catch here, the success result below is returned only when the service call
        // completes without throwing.
        authorizationService.deleteAuthorization(authorizationId);
        return new RestResult(true, translator.getMessage("soapDatasource.authorizationDeleted"));
    }
}
