/*
 * Exposes REST endpoints under the authorizations path for listing, creating, editing and deleting
 * SAP connection authorizations. Storage and credential encryption are left to
 * AuthorizationService. Every handler runs in its own transaction. Each write handler answers with
 * a RestResult that carries a success flag and a translated message, instead of an HTTP error
 * status. User names and passwords arrive from the client in plaintext, and the service encrypts
 * them on save and update.
 */
package com.valdador.plugin.datasource.sap.auth.controller;

import com.talrarex.security.TextCipher;
import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.auth.entities.AuthorizationConfig;
import com.valdador.plugin.datasource.sap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.sap.util.translator.TranslatorWrapper;
import com.valdador.pwfl.datasource.rest.SortDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import org.apache.commons.lang3.StringUtils;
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

@Controller
@RequestMapping("authorizations")
public class AuthorizationController {

    private static final Logger log = LoggerFactory.getLogger(AuthorizationController.class);

    @Autowired
    private AuthorizationService authorizationService;

    @Autowired
    private TranslatorWrapper translator;

    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<AuthorizationDto> getAuthorizations(@RequestParam(required = false) String query, @RequestParam(required = false) Integer start, @RequestParam(required = false) Integer limit, SortDto sort) {
        return authorizationService.getAuthorizations(query, sort.getSorter(), start, limit);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public RestResult createAuthorization(@RequestBody AuthorizationConfig authorization) throws Exception {
        log.info("Creating authorization: " + authorization);
        // An id that already exists is rejected with a failure result that names that id, so a
        // create never overwrites a stored record.
        if (authorizationService.getAuthorization(authorization.getId()) != null) {
            return new RestResult(
                    false,
                    translator.getMessage("sapDatasource.authorizationExists", authorization.getId())
            );
        }
        // The service encrypts the user name and password on this object before saving it.
        authorizationService.saveAuthorization(authorization);
        return new RestResult(true, translator.getMessage("sapDatasource.authorizationCreated"));
    }

    @Transactional
    @RequestMapping(value = "{authorizationId}", method = RequestMethod.POST)
    @ResponseBody
    public RestResult modifyAuthorization(@PathVariable String authorizationId, @RequestBody AuthorizationConfig modifiedAuthorization) throws Exception {
        log.info("Updating authorization: " + authorizationId + " | " + modifiedAuthorization);
        AuthorizationConfig authorization = authorizationService.getAuthorization(authorizationId);
        if (authorization == null) {
            return new RestResult(false, translator.getMessage("sapDatasource.authorizationNotExists", authorizationId));
        }

        // Only these fields are copied onto the loaded entity. The id, and fields not copied here
        // such as the host name, keep their stored values.
        authorization.setName(modifiedAuthorization.getName());
        authorization.setClient(modifiedAuthorization.getClient());
        authorization.setDescription(modifiedAuthorization.getDescription());
        authorization.setLanguage(modifiedAuthorization.getLanguage());
        // An empty password means keep the current one. The stored value is already encrypted and
        // updateAuthorization encrypts whatever it is given, so it is decrypted first. Without
        // that step it would be encrypted twice and would no longer decrypt to the real password.
        if (StringUtils.isNotEmpty(modifiedAuthorization.getPassword())) {
            authorization.setPassword(modifiedAuthorization.getPassword());
        } else {
            authorization.setPassword(TextCipher.decrypt(authorization.getPassword()));
        }
        authorization.setSyNr(modifiedAuthorization.getSyNr());
        // The user name comes from the client in plaintext and is encrypted again by the update,
        // as the stored one is.
        authorization.setUserName(modifiedAuthorization.getUserName());

        authorizationService.updateAuthorization(authorization);
        return new RestResult(true, translator.getMessage("sapDatasource.authorizationModified"));
    }

    @Transactional
    @RequestMapping(value = "{authorizationId}", method = RequestMethod.DELETE)
    @ResponseBody
    public RestResult deleteAuthorization(@PathVariable String authorizationId) {
        log.info("Deleting authorization: " + authorizationId);
        AuthorizationConfig authorization = authorizationService.getAuthorization(authorizationId);
        // Deleting an unknown id is not an error. The handler still reports success, so repeated
        // deletes of the same id give the same answer.
        if (authorization != null) {
            authorizationService.deleteAuthorization(authorization);
        }
        return new RestResult(true, translator.getMessage("sapDatasource.authorizationDeleted"));
    }

}
