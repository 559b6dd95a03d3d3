package com.valdador.plugin.cpk.enova.webservice.engine;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Enova request body exmaple:
 * "Operator": "Operator",
 * "Password": "",
 * "DatabaseHandle": "{DATABASE-HANDLE}",
 * "ServiceName": "EnovaSupplierService",
 * "MethodName": "GetContractors",
 *
 * Enova response body exmaple:
 * "Description": null,
 * "Count": 3416,
 * "Errors": null,
 * "Key": "{44S-4U8-4NU}"
 *
 */
@ToString
@Setter
@Getter
public class EnovaResultInstance {

  private String Description;
  private Long Count;
  private Boolean Success;
  private String Key;
  private List<Error> Errors;

  /**
   * Appends only non-null parts, leaving trailing separators: Success true, Count 3 gives
   * "Success: true , Count: 3 , ". All null gives "". Errors is never included.
   */
  public String getLog() {
    StringBuilder sb = new StringBuilder();
    if (getSuccess() != null) {
      sb.append("Success: ").append(getSuccess()).append(" , ");
    }
    if (getCount() != null) {
      sb.append("Count: ").append(getCount()).append(" , ");
    }
    if (getDescription() != null) {
      sb.append("Description: ").append(getDescription()).append(" , ");
    }

    if (getKey() != null) {
      sb.append("Key: ").append(getKey()).append(" ");
    }
    return sb.toString();
  }
}
