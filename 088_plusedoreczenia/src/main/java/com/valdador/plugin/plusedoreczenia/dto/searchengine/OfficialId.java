/*
 * Holds an identifier together with the reference registry it belongs to.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OfficialId {
    private String id;
    private ReferenceRegistryEnum referenceRegistry;
}
