/*
 * Holds, for one mailbox, two string sets named accepted and rejected, and Lombok generates its
 * builder, constructors and accessors.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ConsignmentConsentModel {

    private String mailbox;
    private Set<String> accepted;
    private Set<String> rejected;

}
