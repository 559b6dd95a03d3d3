/*
 * Answers GET /api/acceptvalidator/get with the list from AcceptValidatorService.findAll,
 * serialized straight into the response body. No session user is read, so every caller gets the
 * same list from the service.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.acceptvalidator.AcceptValidatorService;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorDefinitionDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/acceptvalidator")
public class AcceptValidatorController {

    @Autowired
    private AcceptValidatorService acceptValidatorService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public List<AcceptValidatorDefinitionDto> get() {
        // Whatever findAll returns is sent back as is, with no paging or count wrapper.
        return acceptValidatorService.findAll();
    }
}
