/*
 * Optional details for a party constraint: required classifiers, phone number, priority and
 * visualisation id. A field set to null is left out of the JSON.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(NON_NULL)
public class AutentiDocumentPartiesConstraintAttributes {

    private List<String> requiredClassifiers;
    private String phoneNumber;
    /**
     * An Integer rather than an int, so priority can be null and then omitted; an int would always
     * be written, as 0.
     */
    private Integer priority;
    private String visualisationId;

}
