/*
 * Writes the document-classes appendix: a translated chapter heading, then one bookmarked
 * subchapter for each document class in the form. Each subchapter title is a running number plus
 * the class name, and its bookmark name is derived from the class name alone. Under each
 * subchapter, three injected point builders write the class's details in a fixed order: disk
 * location, indexes, then actions. When the form has no classes, only the heading is written.
 */
package com.valdador.plugin.pwe.documentation.appendix.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.appendix.point.builder.DocumentClassPointBuilder;
import com.valdador.plugin.pwe.documentation.object.AppendixForm;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("documentClassesAppendixBuilder")
public class DocumentClassesAppendixBuilderImpl implements AppendixBuilder {

    /**
     * Translation key passed with the appendix number to produce the chapter heading.
     */
    private static final String APPENDIX_TITLE = "pwe.documentation.appendix.title.documentclasses";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    @Qualifier("documentClassDiskLocationPointBuilder")
    private DocumentClassPointBuilder documentClassDiskLocationPointBuilder;
    @Autowired
    @Qualifier("documentClassIndexesPointBuilder")
    private DocumentClassPointBuilder documentClassIndexesPointBuilder;
    @Autowired
    @Qualifier("documentClassActionsPointBuilder")
    private DocumentClassPointBuilder documentClassActionsPointBuilder;

    @Override
    public void build(Documentation documentation, AppendixForm form, int appendixNo) {
        // The heading is added before the emptiness check, so a null or empty class list still
        // yields a titled chapter with no subchapters.
        documentation.addChapter(buildTitle(appendixNo));

        if (CollectionUtils.isNotEmpty(form.getDocumentClasses())) {
            // The counter is created with 1, and its getCountAndIncrement result numbers each
            // subchapter in list order.
            Counter subchapterNo = new Counter(1);
            for (DocumentClassDto documentClass : form.getDocumentClasses()) {
                buildSubchapter(documentation, documentClass, subchapterNo.getCountAndIncrement());
            }
        }
    }

    private String buildTitle(int appendixNo) {
        return translatorService.translateDocumentationAppendixTitle(appendixNo, APPENDIX_TITLE);
    }

    private void buildSubchapter(Documentation documentation, DocumentClassDto documentClass, int subchapterNo) {
        String title = buildSubchapterTitle(documentClass, subchapterNo);
        // The bookmark name depends only on the class name, not on the subchapter number.
        String bookmarkName = buildBookmarkName(documentClass);

        // The subchapter heading goes in before the points, so each class's points follow its own
        // heading.
        documentation.addBookmarkedSubchapter(title, bookmarkName);
        buildPoints(documentation, documentClass);
    }

    private String buildSubchapterTitle(DocumentClassDto documentClass, int subchapterNo) {
        StringBuilder title = new StringBuilder();

        // For example, number 3 and name "Invoice" give the title "3. Invoice".
        title.append(subchapterNo);
        title.append(". ");
        title.append(documentClass.getName());

        return title.toString();
    }

    private String buildBookmarkName(DocumentClassDto documentClass) {
        return BookmarkNameUtils.getNameForDocumentClass(documentClass.getName());
    }

    private void buildPoints(Documentation documentation, DocumentClassDto documentClass) {
        // Each builder writes into the same documentation, one after another, right after the
        // subchapter heading.
        List<DocumentClassPointBuilder> pointBuilders = getDocumentClassPointBuilders();
        for (DocumentClassPointBuilder pointBuilder : pointBuilders) {
            pointBuilder.build(documentation, documentClass);
        }
    }

    /**
     * A new list is built on every call, and the insertion order here is the order in which the
     * points appear in each subchapter.
     */
    private List<DocumentClassPointBuilder> getDocumentClassPointBuilders() {
        List<DocumentClassPointBuilder> builders = new ArrayList<>();
        builders.add(documentClassDiskLocationPointBuilder);
        builders.add(documentClassIndexesPointBuilder);
        builders.add(documentClassActionsPointBuilder);

        return builders;
    }

}
