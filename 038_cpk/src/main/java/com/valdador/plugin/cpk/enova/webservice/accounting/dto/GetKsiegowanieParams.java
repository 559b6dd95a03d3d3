package com.valdador.plugin.cpk.enova.webservice.accounting.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class GetKsiegowanieParams implements EnovaRequestParam {
  /**
   * The ID of the posting.
   */
  private Integer ID;
}
