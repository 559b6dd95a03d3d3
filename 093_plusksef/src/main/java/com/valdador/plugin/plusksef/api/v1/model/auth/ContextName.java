/*
 * Holds a context's name details. tradeName is typed Object, so whatever value it receives is kept
 * unconverted, and callers must check or cast its type.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class ContextName {

    private String type;
    private Object tradeName;
    private String fullName;

    public String getType() {
        return type;
    }

    public Object getTradeName() {
        return tradeName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setTradeName(final Object tradeName) {
        this.tradeName = tradeName;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

}
