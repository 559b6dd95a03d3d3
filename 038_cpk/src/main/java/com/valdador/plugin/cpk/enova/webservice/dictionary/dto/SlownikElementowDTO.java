/*
 * Response data with name, count, ID and element list, filled by Gson from matching keys; getlog
 * summarises it without the element list.
 */
package com.valdador.plugin.cpk.enova.webservice.dictionary.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class SlownikElementowDTO {
  private String NazwaSlownika;
  private Long LiczbaElementow;
  private Long ID;
  private List<ElementSlownikaDTO> ElementySlownika;
  
  /**
   * Example: name "X", count 3, ID 7 gives "NazwaSlownika: X , LiczbaElementow: 3 , ID: 7"; nulls
   * print as "null".
   */
  public String getlog() {
    return "NazwaSlownika: " + getNazwaSlownika() + " , LiczbaElementow: " + getLiczbaElementow()
    + " , ID: " + getID();
  }
}
