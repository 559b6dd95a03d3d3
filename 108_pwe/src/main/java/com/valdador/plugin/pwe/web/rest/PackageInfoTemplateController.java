/*
 * Reads and stores the package info template through PackageInfoTemplateService. GET get takes no
 * key and returns the current template as the response body. POST set binds the posted fields into
 * a PackageInfoTemplateDto and returns the service's Boolean.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.packageinfo.PackageInfoTemplateService;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoTemplateDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller for package info template services.
 */
@Controller
@RequestMapping("/api/packageinfotemplate")
public class PackageInfoTemplateController {

    @Autowired
    private PackageInfoTemplateService packageInfoTemplateService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public PackageInfoTemplateDto get() {
        return packageInfoTemplateService.get();
    }

    @RequestMapping(value = "set", method = RequestMethod.POST)
    @ResponseBody
    public Boolean create(PackageInfoTemplateDto dto) {
        return packageInfoTemplateService.set(dto);
    }

}
