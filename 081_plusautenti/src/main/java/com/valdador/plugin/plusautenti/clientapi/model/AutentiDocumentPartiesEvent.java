/*
 * Records one event in a party's history: its type, timestamp and attributes. Null fields are not
 * written, and eventType comes before timestamp.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(NON_NULL)
@JsonPropertyOrder({"eventType", "timestamp"})
public class AutentiDocumentPartiesEvent {

    private String eventType;
    // The timestamp is kept as the raw string and is never parsed into a date here.
    private String timestamp;
    private AutentiDocumentPartiesEventAttributes attributes;

}
