/*
 * Carries a document class id and name; the constructor-properties annotation lets JSON
 * deserializers bind both through the all-arguments constructor.
 */
package com.valdador.plugin.watermark.document.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "name"})))
public class DocumentClassDto {

    private Long id;
    private String name;

}
