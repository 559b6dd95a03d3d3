/*
 * Fixed set of evidence type codes, where each constant's name is its dotted code with the dot
 * turned into an underscore, such as BP_WX for "BP.WX". @JsonValue writes the code, and fromValue
 * reads it back.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@ToString
@Getter
public enum EvidenceTypeEnum {
    A_1("A.1"),
    A_2("A.2"),
    B_1("B.1"),
    B_2("B.2"),
    B_3("B.3"),
    D_1("D.1"),
    D_2("D.2"),
    D_3("D.3"),
    E_1("E.1"),
    E_2("E.2"),
    BP_WX("BP.WX"),
    BP_WP("BP.WP"),
    BP_OX("BP.OX"),
    BP_OP("BP.OP"),
    H_DW("H.DW"),
    H_PN("H.PN"),
    H_EPO("H.EPO");

    @JsonValue
    private final String value;

    /**
     * Linear scan with exact matching: "H.EPO" gives H_EPO, while "A.3" or null throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static EvidenceTypeEnum fromValue(String value) {
        for (EvidenceTypeEnum evidenceType : EvidenceTypeEnum.values()) {
            if (evidenceType.value.equals(value)) {
                return evidenceType;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
