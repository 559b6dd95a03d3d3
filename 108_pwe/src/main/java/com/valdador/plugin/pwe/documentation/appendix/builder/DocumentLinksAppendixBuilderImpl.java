/*
 * Writes the document-links appendix: a translated chapter heading followed by one numbered
 * subchapter for each document link in the form. Each subchapter gets a title made of a running
 * number and the link name. The connections point builder then writes its content, and a blank
 * line separates it from the next subchapter. Unlike the classes appendix, these subchapters carry
 * no bookmark. A null or empty link list leaves only the heading.
 */
package com.valdador.plugin.pwe.documentation.appendix.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.appendix.point.builder.DocumentLinkPointBuilder;
import com.valdador.plugin.pwe.documentation.object.AppendixForm;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("documentLinksAppendixBuilder")
public class DocumentLinksAppendixBuilderImpl implements AppendixBuilder {

    /**
     * Translation key combined with the appendix number to produce the chapter heading.
     */
    private static final String APPENDIX_TITLE = "pwe.documentation.appendix.title.documentlinks";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    @Qualifier("documentLinkConnectionsPointBuilder")
    private DocumentLinkPointBuilder documentLinkConnectionsPointBuilder;

    @Override
    public void build(Documentation documentation, AppendixForm form, int appendixNo) {
        // Added unconditionally, so the chapter heading appears even when there are no links.
        documentation.addChapter(buildTitle(appendixNo));

        if (CollectionUtils.isNotEmpty(form.getDocumentLinks())) {
            // The counter is created with 1, and its getCountAndIncrement result numbers the
            // subchapters in list order.
            Counter subchapterNo = new Counter(1);
            for (DocumentLinkDto documentLink : form.getDocumentLinks()) {
                buildSubchapter(documentation, documentLink, subchapterNo.getCountAndIncrement());
            }
        }
    }

    private String buildTitle(int appendixNo) {
        return translatorService.translateDocumentationAppendixTitle(appendixNo, APPENDIX_TITLE);
    }

    private void buildSubchapter(Documentation documentation, DocumentLinkDto documentLink, int subchapterNo) {
        String title = buildSubchapterTitle(documentLink, subchapterNo);

        documentation.addSubchapter(title);
        buildPoints(documentation, documentLink);

        // Added after the points, so each link's subchapter ends with an empty line.
        documentation.addNewLine();
    }

    private String buildSubchapterTitle(DocumentLinkDto documentLink, int subchapterNo) {
        StringBuilder title = new StringBuilder();

        // For example, number 1 and link name "Orders" produce "1. Orders".
        title.append(subchapterNo);
        title.append(". ");
        title.append(documentLink.getName());

        return title.toString();
    }

    private void buildPoints(Documentation documentation, DocumentLinkDto documentLink) {
        List<DocumentLinkPointBuilder> pointBuilders = getDocumentLinkPointBuilders();
        for (DocumentLinkPointBuilder pointBuilder : pointBuilders) {
            pointBuilder.build(documentation, documentLink);
        }
    }

    /**
     * Holds only the connections builder; any builder added here writes into every link
     * subchapter, in insertion order.
     */
    private List<DocumentLinkPointBuilder> getDocumentLinkPointBuilders() {
        List<DocumentLinkPointBuilder> builders = new ArrayList<>();
        builders.add(documentLinkConnectionsPointBuilder);

        return builders;
    }

}
