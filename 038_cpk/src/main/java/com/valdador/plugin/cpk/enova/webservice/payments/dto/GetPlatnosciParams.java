package com.valdador.plugin.cpk.enova.webservice.payments.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetPlatnosciParams implements EnovaRequestParam {
  /**
   * The ID of the cost document whose payments are read.
   */
  private Integer ID;
}
