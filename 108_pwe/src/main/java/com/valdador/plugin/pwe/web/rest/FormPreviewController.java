/*
 * Prepares a form preview for the session user. A POST to api/formpreview/prepare binds
 * FormPreviewForm from request parameters and takes the user id from the session through
 * RestUtils. FormPreviewService builds the FormPreviewDto from those, and it is returned as the
 * body.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.formpreview.FormPreviewService;
import com.valdador.plugin.pwe.web.support.dto.formpreview.FormPreviewDto;
import com.valdador.plugin.pwe.web.support.form.FormPreviewForm;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/formpreview")
public class FormPreviewController {

    @Autowired
    private FormPreviewService formPreviewService;

    @RequestMapping(value = "prepare", method = RequestMethod.POST)
    @ResponseBody
    public FormPreviewDto prepare(HttpServletRequest request, FormPreviewForm form) {
        // The user id comes from the session, not from the form, so the client cannot choose it.
        String userId = RestUtils.getUserIdFromSession(request);
        return formPreviewService.prepare(userId, form);
    }
}
