/*
 * Kinds of JavaScript code, each with a stored name and a short subtype string.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum JsCodeType {
    JS_ACTION_ACCEPT_BUTTON ("JS_ACTION_ACCEPT_BUTTON", "actionacceptbutton"),
    JS_DT_EVENT ("JS_DT_EVENT", "dtevent"),
    JS_HTTP_LINK ("JS_HTTP_LINK", "httplink"),
    JS_DT_BUTTON ("JS_DT_BUTTON", "dtbutton"),
    EMPTY ("EMPTY", "empty");

    private String name;
    private String subType;

    JsCodeType(String name, String subType) {
        this.name = name;
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Scans all constants case-sensitively. No match, or null, returns EMPTY, whose subtype is
     * "empty", so the result is never null.
     */
    public static JsCodeType getByName(String sourceCodeType) {
        for (JsCodeType jsCodeType : values()) {
            if (StringUtils.equals(jsCodeType.getName(), sourceCodeType)) {
                return jsCodeType;
            }
        }

        return EMPTY;
    }
}
