package com.valdador.plugin.cpk.enova.webservice.dictionary.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * {
 * "Symbol": "85.4",
 * "Note": "Przeznaczone na fundusz socjalny",
 * "Nazwa": "Fundusz socjalny",
 * "ID": 258,
 * "Blokada": false,
 * "Features": null,
 * "Unijny": true
 * }
 */
@ToString
@Setter
@Getter
public class ElementSlownikaDTO {
  /**
   * Field names are the JSON keys under Gson's default naming, so their capitalisation must stay
   * as is.
   */
  private String Symbol;
  private String Note;
  private String Nazwa;
  private Long ID;
  private Boolean Blokada;
  /**
   * Null when the response sends "Features": null, as in the example above.
   */
  private List<FeatureDTO> Features;
  private Boolean Unijny;
}
