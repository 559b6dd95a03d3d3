package com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A feature of a dictionary element: its name and value.
 */
@ToString
@Setter
@Getter
public class FeatureDTO {
  private String Name;
  private String Value;
}
