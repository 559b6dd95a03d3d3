/*
 * Holds the settings for inserting a signature image: alignment, anchor, page, position, opacity,
 * whether to remove PDF security and a port number. Jackson can fill it through the public
 * no-argument constructor and setters, while code outside the package builds it with the builder.
 */
package com.valdador.plugin.plusbiometricsignature.pcm.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.valdador.plugin.plusbiometricsignature.pcm.enums.Alignment;
import com.valdador.plugin.plusbiometricsignature.pcm.enums.Anchor;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
public class InsertingSignatureImageSettings {
    Alignment alignment;
    Anchor anchor;
    Integer pageNumber;
    /**
     * Bound to the JSON keys positionX% and positionY% instead of the field names, for both
     * reading and writing.
     */
    @JsonProperty("positionX%")
    Integer positionX;
    @JsonProperty("positionY%")
    Integer positionY;
    Float opacity;
    Boolean removePDFSecurity;
    Integer portNumber;


}
