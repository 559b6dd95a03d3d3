/*
 * Mutable id-and-name pair for a document class, built by the service through its builder or
 * all-arguments constructor.
 */
package com.valdador.plugin.plusbiometricsignature.document.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Builder
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
public class DocumentClassDto {

    Long id;
    String name;


}
