/*
 * Pairs a stream of new content with the archive document it belongs to; the all-arguments
 * constructor is package-private, so code outside this package builds instances through the
 * builder.
 */
package com.valdador.plugin.watermark.document.dto;

import com.valdador.pwfl.archive.WfDocument;

import java.beans.ConstructorProperties;
import java.io.InputStream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"stream", "document"})))
public class NewDocumentVersionDto {

    private InputStream stream;
    private WfDocument document;

}
