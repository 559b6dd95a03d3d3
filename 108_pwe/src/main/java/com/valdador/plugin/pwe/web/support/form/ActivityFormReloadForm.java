/*
 * Lombok @Data form carrying package id, form template and activity definition.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class ActivityFormReloadForm {

    private String packageId;
    private String formTemplate;
    private String activityDefinition;
}
