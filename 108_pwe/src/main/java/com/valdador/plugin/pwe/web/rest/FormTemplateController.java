/*
 * Reloads an activity's form template. A POST to api/formtemplate/reloadActivityForm binds
 * ActivityFormReloadForm from request parameters and passes it to FormTemplateService. The
 * resulting ActivityFormReloadDto is serialized as the body.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.formtemplate.FormTemplateService;
import com.valdador.plugin.pwe.web.support.dto.formtemplate.ActivityFormReloadDto;
import com.valdador.plugin.pwe.web.support.form.ActivityFormReloadForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/formtemplate")
public class FormTemplateController {

    @Autowired
    private FormTemplateService formTemplateService;

    @RequestMapping(value = "reloadActivityForm", method = RequestMethod.POST)
    @ResponseBody
    public ActivityFormReloadDto reloadActivityForm(ActivityFormReloadForm form) {
        // No session user is read here; everything the service uses comes from the form.
        return formTemplateService.reloadActivityForm(form);
    }
}
