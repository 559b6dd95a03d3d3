/*
 * Maps each evidence type to the string that stands for it in JSON. Jackson writes a constant as
 * its value string and reads a string back through fromValue. Each constant's string equals its
 * own name.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public enum EvidenceTypeEnum {

    SUBMISSION_ACCEPTANCE("SUBMISSION_ACCEPTANCE"),
    SUBMISSION_REJECTION("SUBMISSION_REJECTION"),
    RELAY_ACCEPTANCE("RELAY_ACCEPTANCE"),
    RELAY_REJECTION("RELAY_REJECTION"),
    RELAY_FAILURE("RELAY_FAILURE"),
    NOTIFICATION_FOR_ACCEPTANCE("NOTIFICATION_FOR_ACCEPTANCE"),
    NOTIFICATION_FOR_ACCEPTANCE_FAILURE("NOTIFICATION_FOR_ACCEPTANCE_FAILURE"),
    CONSIGNMENT_ACCEPTANCE("CONSIGNMENT_ACCEPTANCE"),
    CONSIGNMENT_REJECTION("CONSIGNMENT_REJECTION"),
    ACCEPTANCE_REJECTION_EXPIRY("ACCEPTANCE_REJECTION_EXPIRY"),
    CONTENT_CONSIGNMENT("CONTENT_CONSIGNMENT"),
    CONTENT_CONSIGNMENT_FAILURE("CONTENT_CONSIGNMENT_FAILURE"),
    CONSIGNMENT_NOTIFICATION("CONSIGNMENT_NOTIFICATION"),
    CONSIGNMENT_NOTIFICATION_FAILURE("CONSIGNMENT_NOTIFICATION_FAILURE"),
    CONTENT_HANDOVER("CONTENT_HANDOVER"),
    CONTENT_HANDOVER_FAILURE("CONTENT_HANDOVER_FAILURE"),
    RELAY_TO_NON_ERDS("RELAY_TO_NON_ERDS"),
    RELAY_TO_NON_ERDS_FAILURE("RELAY_TO_NON_ERDS_FAILURE"),
    RECEIVED_FROM_NON_ERDS("RECEIVED_FROM_NON_ERDS"),
    POTWIERDZENIE_WYSLANIA("POTWIERDZENIE_WYSLANIA"),
    POTWIERDZENIE_OTRZYMANIA("POTWIERDZENIE_OTRZYMANIA"),
    CONSIGNMENT_REMOVAL("CONSIGNMENT_REMOVAL"),
    CONSIGNMENT_ACCEPTANCE_WILL_DECLARATION("CONSIGNMENT_ACCEPTANCE_WILL_DECLARATION"),
    CONSIGNMENT_REJECTION_WILL_DECLARATION("CONSIGNMENT_REJECTION_WILL_DECLARATION"),
    BATCH_CONSIGNMENTS_RELAY_CONFIRMATION("BATCH_CONSIGNMENTS_RELAY_CONFIRMATION"),
    BATCH_CONSIGNMENTS_RELAY_FAILURE("BATCH_CONSIGNMENTS_RELAY_FAILURE");

    @JsonValue
    private final String value;

    /**
     * Jackson calls this when reading JSON, checking the constants in declaration order. The match
     * is exact and case-sensitive: "RELAY_FAILURE" yields RELAY_FAILURE, while "relay_failure" or
     * any string not listed throws, so reading the JSON fails. A null argument matches no constant
     * and also throws, with 'null' in the message.
     */
    @JsonCreator
    public static EvidenceTypeEnum fromValue(String value) {
        // Iterate through all enum constants
        for (EvidenceTypeEnum type : values()) {
            // Compare the value field of each enum constant with the provided string value
            if (type.value.equals(value)) {
                // If a match is found, return that enum constant
                return type;
            }
        }
        // If no match is found, throw an IllegalArgumentException with an appropriate message
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
