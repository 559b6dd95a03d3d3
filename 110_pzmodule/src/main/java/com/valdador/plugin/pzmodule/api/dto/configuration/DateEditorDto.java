/*
 * Date editor settings: the public constructor fixes xtype as datefield, while the protected one
 * lets subclasses pass another; format stays null until set.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class DateEditorDto extends TextEditorDto {
    private String format;

    public DateEditorDto() {
        this("datefield");
    }

    protected DateEditorDto(String xtype) {
        super(xtype);
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
