/*
 * Search categories, each written to JSON as its value string through @JsonValue and read back by
 * fromValue. Here the value strings equal the constant names, so name() and getValue() agree.
 * Jackson still uses the value field, so renaming a constant without changing its value keeps the
 * wire format the same.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum SearchCategoryEnum {

    INDIVIDUAL("INDIVIDUAL"),
    ADVOCATE("ADVOCATE"),
    LEGAL_ADVISOR("LEGAL_ADVISOR"),
    TAX_ADVISOR("TAX_ADVISOR"),
    RESTRUCTURING_ADVISOR("RESTRUCTURING_ADVISOR"),
    PATENT_ATTORNEY("PATENT_ATTORNEY"),
    NOTARY("NOTARY"),
    COUNSELLOR_OF_GCRP("COUNSELLOR_OF_GCRP"),
    PUBLIC_INSTITUTION("PUBLIC_INSTITUTION"),
    COURT_ENFORCEMENT_OFFICER("COURT_ENFORCEMENT_OFFICER"),
    COMPANY("COMPANY"),
    ORGANISATION("ORGANISATION");

    @JsonValue
    private final String value;

    SearchCategoryEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static SearchCategoryEnum fromValue(String value) {
        for (SearchCategoryEnum searchCategoryEnum : SearchCategoryEnum.values()) {
            if (searchCategoryEnum.value.equals(value)) {
                return searchCategoryEnum;
            }
        }
        // Unknown text throws here; there is no fallback constant.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
