/*
 * Contact entry for a party as a type plus its attributes, which are written in that order. Null
 * fields are omitted.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(NON_NULL)
@JsonPropertyOrder({"type", "attributes"})
public class AutentiDocumentPartiesPartyContact {

    private String type;
    private AutentiDocumentPartiesPartyContactAttributes attributes;

}
