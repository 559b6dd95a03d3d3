/*
 * Base for editor DTOs; subclasses set xtype once through the constructor, and no setter exists.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public abstract class EditorDto {
    private String xtype;

    protected EditorDto(String xtype) {
        this.xtype = xtype;
    }

    public String getXtype() {
        return xtype;
    }
}
