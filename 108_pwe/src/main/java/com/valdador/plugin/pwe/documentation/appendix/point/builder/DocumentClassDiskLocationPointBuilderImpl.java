/*
 * Writes a document class's disk location as one point under the disk-location heading key,
 * passing the DTO value to SubchapterBuilder without translation or a null check.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentClassDiskLocationPointBuilder")
public class DocumentClassDiskLocationPointBuilderImpl implements
        DocumentClassPointBuilder {

    private static final String POINT_TITLE = "pwe.documentation.point.title.disklocation";

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation,
            DocumentClassDto documentClass) {
        // Runs unconditionally, so an empty or null location is still handed on as the point text.
        buildPoint(documentation, documentClass.getDiskLocation());
    }

    private void buildPoint(Documentation documentation, String text) {
        subchapterBuilder.build(documentation, POINT_TITLE, text);
    }
}
