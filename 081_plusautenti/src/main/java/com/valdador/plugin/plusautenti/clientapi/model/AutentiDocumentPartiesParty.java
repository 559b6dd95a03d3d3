/*
 * Holds one party's first and last name and contact list; when serialized, Jackson leaves out
 * every field that is null.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(NON_NULL)
public class AutentiDocumentPartiesParty {
    private String firstName;
    private String lastName;
    private List<AutentiDocumentPartiesPartyContact> contacts;
}
