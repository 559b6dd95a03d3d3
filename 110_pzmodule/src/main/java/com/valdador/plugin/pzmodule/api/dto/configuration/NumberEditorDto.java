/*
 * Extends the text editor settings with number options; the public constructor fixes the type
 * string to "numberfield" and passes it up through TextEditorDto to EditorDto, while subclasses
 * pass their own through the protected constructor.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class NumberEditorDto extends TextEditorDto {

  /**
   * Left null unless set, unlike the three flags below, which start with defaults.
   */
  private Boolean allowDecimals;

  /**
   * Defaults are exponential off, character stripping on and trigger hiding on, but the setters
   * can still replace any of them with null.
   */
  private Boolean allowExponential = false;

  private Boolean autoStripChars = true;

  private Integer decimalPrecision;

  private String decimalSeparator;

  private Boolean hideTrigger = true;

  private Double minValue;


  public NumberEditorDto() {
    // Delegating keeps one construction path, so the inherited select-on-focus default of true
    // applies here too.
    this("numberfield");
  }

  protected NumberEditorDto(String xtype) {
    super(xtype);
  }

  public Boolean getAllowDecimals() {
    return allowDecimals;
  }

  public void setAllowDecimals(Boolean allowDecimals) {
    this.allowDecimals = allowDecimals;
  }

  public Boolean getAllowExponential() {
    return allowExponential;
  }

  public void setAllowExponential(Boolean allowExponential) {
    this.allowExponential = allowExponential;
  }

  public Boolean getAutoStripChars() {
    return autoStripChars;
  }

  public void setAutoStripChars(Boolean autoStripChars) {
    this.autoStripChars = autoStripChars;
  }

  public Integer getDecimalPrecision() {
    return decimalPrecision;
  }

  public void setDecimalPrecision(Integer decimalPrecision) {
    this.decimalPrecision = decimalPrecision;
  }

  public String getDecimalSeparator() {
    return decimalSeparator;
  }

  public void setDecimalSeparator(String decimalSeparator) {
    this.decimalSeparator = decimalSeparator;
  }

  public Boolean getHideTrigger() {
    return hideTrigger;
  }

  public void setHideTrigger(Boolean hideTrigger) {
    this.hideTrigger = hideTrigger;
  }

  public Double getMinValue() {
    return minValue;
  }

  public void setMinValue(Double minValue) {
    this.minValue = minValue;
  }




}
