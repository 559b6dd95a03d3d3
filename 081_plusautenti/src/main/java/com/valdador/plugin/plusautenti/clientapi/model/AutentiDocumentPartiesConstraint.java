/*
 * Constraint on a party: which actions it restricts, its classifiers and extra attributes. Null
 * fields are dropped from the JSON, and the listed order is kept.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(NON_NULL)
@JsonPropertyOrder({"constrainedActions", "classifiers", "attributes"})
public class AutentiDocumentPartiesConstraint {

    private List<String> constrainedActions = null;
    private List<String> classifiers = null;
    private AutentiDocumentPartiesConstraintAttributes attributes;

}
