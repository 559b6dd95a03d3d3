/*
 * Serves the standard tool categories over HTTP GET by handing the request straight to the
 * injected service and returning its result.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.standardtool.StandardToolService;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolCategoriesDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/standardtool")
public class StandardToolController {

    @Autowired
    private StandardToolService standardToolService;

    @RequestMapping(value = "getCategories", method = RequestMethod.GET)
    @ResponseBody
    public StandardToolCategoriesDto getCategories() {
        return standardToolService.findAllCategories();
    }

}
