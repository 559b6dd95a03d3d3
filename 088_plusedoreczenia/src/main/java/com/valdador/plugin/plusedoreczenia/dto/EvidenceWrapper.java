/*
 * Holds a nullable list of evidence entries and an optional warning, with Lombok-generated
 * getters, setters and toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class EvidenceWrapper {
    @Nullable private List<Evidence> evidences;
    @Nullable private String warning;
}
