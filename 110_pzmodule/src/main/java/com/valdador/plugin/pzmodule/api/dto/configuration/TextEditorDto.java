/*
 * Adds a select-on-focus flag, true by default, to EditorDto; the public constructor supplies
 * "textfield" while subclasses pass their own type string.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class TextEditorDto extends EditorDto {

  private Boolean selectOnFocus = true;

  public TextEditorDto() {
    this("textfield");
  }

  protected TextEditorDto(String xtype) {
    super(xtype);
  }

  public Boolean getSelectOnFocus() {
    return selectOnFocus;
  }

  public void setSelectOnFocus(Boolean selectOnFocus) {
    this.selectOnFocus = selectOnFocus;
  }

}
