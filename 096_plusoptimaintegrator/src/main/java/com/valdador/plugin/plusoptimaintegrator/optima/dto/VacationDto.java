/*
 * Carries one employee absence record for JSON exchange, with each Java field bound to a fixed
 * JSON key; Lombok generates the builder, the all-args constructor and the accessors.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Getter
@Setter
public class VacationDto {

    /**
     * The JSON key comes from the annotation, so renaming the Java field does not change the
     * serialized form.
     */
    @JsonProperty("nrPracownika")
    private String employeeNumber;
    @JsonProperty("typUrlopu")
    private String vacationType;
    /**
     * Both dates are plain strings, so no date format is checked or converted here.
     */
    @JsonProperty("dataRozpoczenia")
    private String startDate;
    @JsonProperty("dataZakonczenia")
    private String endDate;
}
