/*
 * One dictionary element, filled by Gson; field names must match the response's JSON keys exactly,
 * case included.
 */
package com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class ElementSlownikaDTO {
  private String Symbol;
  private String Note;
  private String Nazwa;
  private Long ID;
  private Boolean Blokada;
  private List<FeatureDTO> Features;
  private Boolean Unijny;
}
