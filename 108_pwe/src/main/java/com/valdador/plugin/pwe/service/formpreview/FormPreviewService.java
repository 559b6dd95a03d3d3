/*
 * Prepares a form preview from compressed client data and records an audit entry for each attempt.
 * prepare decompresses the XPDL and the form template, turns each into a string through
 * XmlService, and builds the DTO from the two strings. It then logs success through the manual
 * audit builder. Any exception is logged, audited as a failure and rethrown wrapped in
 * FormPreviewPreparationException.
 */
package com.valdador.plugin.pwe.service.formpreview;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.exception.FormPreviewPreparationException;
import com.valdador.plugin.pwe.web.support.dto.formpreview.FormPreviewDto;
import com.valdador.plugin.pwe.web.support.dto.formpreview.builder.FormPreviewDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.FormPreviewForm;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.util.LzStringUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormPreviewService {

    public static Logger log = Logger.getLogger(FormPreviewService.class);

    @Autowired
    private XmlService xmlService;

    @Autowired
    private FormPreviewDtoBuilder formPreviewDtoBuilder;

    public FormPreviewDto prepare(String userId, FormPreviewForm form) {
        // Taken before any work, so the audit's started-to-stopped span covers the whole attempt,
        // failed ones included.
        Date started = new Date();

        try {
            String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
            String preparedXpdl = xmlService.getAsString(xpdl, "xpdl", false);
            String preparedFormTemplate = prepareFormTemplate(form);

            FormPreviewDto formPreview = formPreviewDtoBuilder.build(preparedXpdl, preparedFormTemplate);

            logDisplayFormPreviewAudit(userId, started, true, form.getPackageId(), form.getProcessDefId(),
                    form.getActivityDefId());

            return formPreview;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logDisplayFormPreviewAudit(userId, started, false, form.getPackageId(), form.getProcessDefId(),
                    form.getActivityDefId());
            throw new FormPreviewPreparationException(exception);
        }
    }

    private String prepareFormTemplate(FormPreviewForm form) throws Exception {
        // The decompressed payload is parsed as a JSON object and only its Template member is
        // converted, with an empty name argument. getJSONObject throws if Template is absent or is
        // not an object.
        String formTemplateString = LzStringUtils.decompressFromBase64(form.getFormTemplate());
        JSONObject object = new JSONObject(formTemplateString);
        JSONObject formTemplate = object.getJSONObject("Template");

        return xmlService.getAsString(formTemplate, "", false);
    }

    private void logDisplayFormPreviewAudit(String userId, Date started, boolean success, String packageId,
            String processDefId, String activityDefId) {
        // LinkedHashMap keeps the three parameters in insertion order: package id, then process
        // definition id, then activity definition id.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.formpreview.display.param.packageid", packageId);
        params.put("pwe.audit.formpreview.display.param.processdefid", processDefId);
        params.put("pwe.audit.formpreview.display.param.activitydefid", activityDefId);

        ManualAuditBuilder.getInstance().type(AuditType.AUDIT_DISPLAY_FORM_PREVIEW.getValue()).username(userId)
                .success(success).params(params).started(started).stopped(new Date()).build().log();
    }

}
