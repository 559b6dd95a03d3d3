package com.valdador.plugin.cpk.enova.webservice.dictionary.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * {
 *   "Description": "Get dictionary data",
 *   "Count": 1,
 *   "Errors": null,
 *   "Key": null,
 *   "Data": {}
 * }
 */
@ToString
@Setter
@Getter
public class GetResultSlownikElementow extends EnovaResultInstance {
  /**
   * Data is a single object holding the element list, not an array.
   */
  private SlownikElementowDTO Data;
}
