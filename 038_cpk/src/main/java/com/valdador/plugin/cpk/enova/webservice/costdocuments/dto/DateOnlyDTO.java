/*
 * Carries a date as separate year, month and day Integer values, each of which can be null.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DateOnlyDTO {
    private Integer Year;
    private Integer Month;
    private Integer Day;
}
