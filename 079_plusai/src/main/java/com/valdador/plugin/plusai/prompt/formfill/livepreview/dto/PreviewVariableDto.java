package com.valdador.plugin.plusai.prompt.formfill.livepreview.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One form variable of a preview request: its id, type name, value as text, and whether it holds
 * an array.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreviewVariableDto {

    private String id;
    private String type;
    private String value;
    private boolean arrayType;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isArrayType() {
        return arrayType;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setArrayType(final boolean arrayType) {
        this.arrayType = arrayType;
    }
}
