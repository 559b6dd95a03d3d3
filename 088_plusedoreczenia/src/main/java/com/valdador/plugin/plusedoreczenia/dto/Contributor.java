/*
 * Holds the name parts of a contributor, either a person or a company. Each part may be null, and
 * the class can be built with the builder.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Contributor {
    @Nullable
    private String firstName;
    @Nullable
    private String lastName;
    @Nullable
    private String companyName;
    @Nullable
    private String companyNameContinued;
}
