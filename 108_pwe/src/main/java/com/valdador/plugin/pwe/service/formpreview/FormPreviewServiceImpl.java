/*
 * Builds a form preview from the compressed XPDL and form template in the request. The XPDL is
 * decompressed and normalised by the XML service; the template JSON's "Template" object is
 * converted into an XML string. Both strings go to the DTO builder, and unlike the documentation
 * service, failures are rethrown.
 */
package com.valdador.plugin.pwe.service.formpreview;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.exception.FormPreviewPreparationException;
import com.valdador.plugin.pwe.web.support.dto.formpreview.FormPreviewDto;
import com.valdador.plugin.pwe.web.support.dto.formpreview.builder.FormPreviewDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.FormPreviewForm;
import com.valdador.pwfl.util.LzStringUtils;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormPreviewServiceImpl implements FormPreviewService {

    public static Logger log = Logger.getLogger(FormPreviewServiceImpl.class);

    @Autowired
    private XmlService xmlService;

    @Autowired
    private FormPreviewDtoBuilder formPreviewDtoBuilder;

    @Override
    public FormPreviewDto prepare(FormPreviewForm form) {
        try {
            String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
            String preparedXpdl = xmlService.getAsString(xpdl, "xpdl", false);
            String preparedFormTemplate = prepareFormTemplate(form);
            return formPreviewDtoBuilder.build(preparedXpdl, preparedFormTemplate);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            // Any failure, including JSON parsing or decompression, is logged and then wrapped, so
            // the caller always sees FormPreviewPreparationException.
            throw new FormPreviewPreparationException(exception);
        }
    }

    private String prepareFormTemplate(FormPreviewForm form) throws Exception {
        String formTemplateString = LzStringUtils.decompressFromBase64(form.getFormTemplate());
        JSONObject object = new JSONObject(formTemplateString);
        // If the template JSON has no "Template" object, getJSONObject throws, and prepare wraps
        // that exception.
        JSONObject formTemplate = object.getJSONObject("Template");
        return xmlService.getAsString(formTemplate, "", false);
    }
}
