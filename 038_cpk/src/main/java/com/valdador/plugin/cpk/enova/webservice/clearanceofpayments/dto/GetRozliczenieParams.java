package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetRozliczenieParams implements EnovaRequestParam {
  /**
   * The ID of the cost document whose settlement is read.
   */
  private Integer ID;
}
