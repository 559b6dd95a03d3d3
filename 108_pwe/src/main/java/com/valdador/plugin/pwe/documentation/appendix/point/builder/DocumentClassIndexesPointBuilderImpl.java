/*
 * Writes the indexes section of a document class's appendix entry through the injected
 * SubchapterBuilder. For a non-empty index list, it writes the heading, calls removeLastObject on
 * the documentation, and then, for each index in list order, writes its name at indent 2, followed
 * by its description and type at indent 3 and a new line. A null or empty list produces a
 * translated "no indexes" text instead.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.object.DocumentClassIndexDto;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentClassIndexesPointBuilder")
public class DocumentClassIndexesPointBuilderImpl implements
        DocumentClassPointBuilder {

    private static final String POINT_TITLE = "pwe.documentation.point.title.indexes";
    private static final String INDEX_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.indexdescription";
    private static final String INDEX_TYPE_POINT_TITLE = "pwe.documentation.point.title.indextype";
    private static final String NO_INDEXES = "pwe.documentation.text.noindexes";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation,
            DocumentClassDto documentClass) {
        // A null or empty list both take the else branch.
        if (CollectionUtils.isNotEmpty(documentClass.getIndexes())) {
            buildTitle(documentation);
            // Placed between the heading and the first index, because it operates on the last
            // object present at that moment.
            documentation.removeLastObject();
            for (DocumentClassIndexDto index : documentClass.getIndexes()) {
                buildIndexPoint(documentation, index);
            }
        } else {
            buildNoIndexesPoint(documentation);
        }
    }

    private void buildTitle(Documentation documentation) {
        buildPoint(documentation);
    }

    private void buildIndexPoint(Documentation documentation,
            DocumentClassIndexDto index) {
        // Output order per index is name, description, type, then a separating new line.
        buildTitlePoint(documentation, index);
        buildDescriptionPoint(documentation, index);
        buildTypePoint(documentation, index);
        documentation.addNewLine();
    }

    private void buildTitlePoint(Documentation documentation,
            DocumentClassIndexDto index) {
        // The index name becomes the title itself, untranslated; indent 2 places the detail points
        // at indent 3 beneath it.
        buildPoint(documentation, index.getName(), 2);
    }

    private void buildDescriptionPoint(Documentation documentation,
            DocumentClassIndexDto index) {
        // The description is passed through as raw text, unlike the type below.
        buildPoint(documentation, INDEX_DESCRIPTION_POINT_TITLE,
                index.getDescription(), 3);
    }

    private void buildTypePoint(Documentation documentation,
            DocumentClassIndexDto index) {
        // The stored type value is turned into display text through the translator before it is
        // written. The description gets no such step.
        String text = translatorService
                .translateDocumentationMessageForText(index.getType());
        buildPoint(documentation, INDEX_TYPE_POINT_TITLE, text, 3);
    }

    private void buildNoIndexesPoint(Documentation documentation) {
        // The section heading key is used together with translated body text and no indent.
        buildPoint(documentation,
                translatorService.translateMessage(NO_INDEXES));
    }

    private void buildPoint(Documentation documentation) {
        subchapterBuilder.build(documentation, POINT_TITLE);
    }

    private void buildPoint(Documentation documentation, String title,
            int leftIndents) {
        subchapterBuilder.build(documentation, title, leftIndents);
    }

    private void buildPoint(Documentation documentation, String titleKey,
            String text, int leftIndents) {
        subchapterBuilder.build(documentation, titleKey, text, leftIndents);
    }

    private void buildPoint(Documentation documentation, String text) {
        subchapterBuilder.build(documentation, POINT_TITLE, text);
    }
}
