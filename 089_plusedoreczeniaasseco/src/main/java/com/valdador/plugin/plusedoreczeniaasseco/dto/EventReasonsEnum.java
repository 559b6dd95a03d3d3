/*
 * Lists event reason codes with the string form used in JSON. Through @JsonValue, Jackson writes
 * each constant as its value field, and through @JsonCreator it reads one back with fromValue. For
 * every constant the value equals its name. fromValue walks values() in declaration order and
 * compares with equals, so matching is exact and case-sensitive: "ra01" fails.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum EventReasonsEnum {
  RA01("RA01"),
  RA02("RA02"),
  RA03("RA03"),
  RA04("RA04"),
  RA05("RA05"),
  XA06("XA06"),
  XA09("XA09"),
  XA10("XA10"),
  XA11("XA11"),
  XA12("XA12"),
  XA14("XA14"),
  XA15("XA15"),
  XA16("XA16"),
  RAXX("RAXX"),
  RB01("RB01"),
  RB02("RB02"),
  RB03("RB03"),
  RB04("RB04"),
  RB05("RB05"),
  RB06("RB06"),
  RB07("RB07"),
  RB08("RB08"),
  RB09("RB09"),
  RB10("RB10"),
  RBXX("RBXX"),
  RC01("RC01"),
  RC02("RC02"),
  RC03("RC03"),
  RC04("RC04"),
  RC05("RC05"),
  RC06("RC06"),
  RC07("RC07"),
  RC08("RC08"),
  RC09("RC09"),
  RCXX("RCXX"),
  RD01("RD01"),
  RD02("RD02"),
  RD03("RD03"),
  RD04("RD04"),
  RD05("RD05"),
  RD06("RD06"),
  XD07("XD07"),
  RDXX("RDXX"),
  RE01("RE01"),
  RE02("RE02"),
  RE03("RE03"),
  RE04("RE04"),
  REXX("REXX"),
  RF01("RF01"),
  RF02("RF02"),
  RF03("RF03"),
  RF04("RF04"),
  RFXX("RFXX"),
  XC01("XC01"),
  XC02("XC02"),
  XC03("XC03"),
  XX05("XX05"),
  XX04("XX04"),
  XX03("XX03");

  @JsonValue
  private final String value;

  EventReasonsEnum(String value) {
    this.value = value;
  }

  @JsonCreator
  public static EventReasonsEnum fromValue(String value) {
    for(EventReasonsEnum eventReasonsEnum : values()) {
      if(eventReasonsEnum.value.equals(value)) {
        return eventReasonsEnum;
      }
    }
    // Reached for any unknown string and also for null, because value.equals(null) is false for
    // every constant. A null reason therefore fails here rather than with a NullPointerException.
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Meant for logs, not JSON: RA01 prints as EventReasonsEnum.RA01(value=RA01).
    return "EventReasonsEnum." + this.name() + "(value=" + this.getValue() + ')';
  }
}
