/*
 * Exposes POST endpoints under "validation" that test SAP connectivity and return a RestResult
 * holding a success flag and a translated message. Two endpoints load a stored authorization by id
 * through getDecryptedAuthorization. The third takes the authorization directly from the JSON
 * request body. Every endpoint checks the connection first and answers with the connection-failure
 * message if it fails.
 */
package com.valdador.plugin.datasource.sap.valid.controller;

import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.sap.service.SapService;
import com.valdador.plugin.datasource.sap.util.translator.TranslatorWrapper;
import com.valdador.pwfl.web.support.ajax.RestResult;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("validation")
public class ValidationController {

    @Autowired
    private AuthorizationService authorizationService;

    @Autowired
    private TranslatorWrapper translator;

    @Autowired
    private SapService sapService;

    @SneakyThrows
    @Transactional
    @RequestMapping(value = "function", method = RequestMethod.POST)
    @ResponseBody
    public RestResult testFunctionName(@RequestParam String authorizationId, @RequestParam String functionName) {
        AuthorizationDto authorization = authorizationService.getDecryptedAuthorization(authorizationId);
        // The connection is checked first, so an unreachable system reports connectionFailure
        // rather than functionNotExist.
        if (!sapService.checkConnection(authorization)) {
            return new RestResult(false, translator.getMessage("sapDatasource.connectionFailure"));
        }
        // Success here means the function name was found on the connected system. The message keys
        // tell the two negative outcomes apart.
        if (sapService.checkIfFunctionExists(authorization, functionName)) {
            return new RestResult(true, translator.getMessage("sapDatasource.functionExist"));
        } else {
            return new RestResult(false, translator.getMessage("sapDatasource.functionNotExist"));
        }
    }

    @SneakyThrows
    @Transactional
    @RequestMapping(value = "connection", method = RequestMethod.POST)
    @ResponseBody
    public RestResult testConnection(@RequestParam String authorizationId) {
        // Same connection test as the function check, but it stops at the connection result and
        // performs no function lookup.
        AuthorizationDto authorization = authorizationService.getDecryptedAuthorization(authorizationId);
        if (!sapService.checkConnection(authorization)) {
            return new RestResult(false, translator.getMessage("sapDatasource.connectionFailure"));
        }
        return new RestResult(true, translator.getMessage("sapDatasource.connectionSuccess"));
    }

    @Transactional
    @RequestMapping(value = "connection/test", method = RequestMethod.POST)
    @ResponseBody
    public RestResult testAuthorization(@RequestBody AuthorizationDto testAuthorization) {
        if (!sapService.checkConnection(testAuthorization)) {
            return new RestResult(false, translator.getMessage("sapDatasource.connectionFailure"));
        }
        return new RestResult(true, translator.getMessage("sapDatasource.connectionSuccess"));
    }
}
