/*
 * Answers GET /functions/system/db-type with the plain string from FunctionsService.getDbType as
 * the response body.
 */
package com.valdador.plugin.administrationtools.controller;

import com.valdador.plugin.administrationtools.service.FunctionsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/functions/system")
public class SystemFunctionsController {

    /**
     * Spring injects this service. SystemFunctions uses the same service for its System.dbType
     * script function, so the HTTP call and the script report the same value.
     */
    @Autowired
    private FunctionsService service;

    @ResponseBody
    @RequestMapping(value = "/db-type", method = RequestMethod.GET)
    public String getDbType() {
        return service.getDbType();
    }
}
