/*
 * Builds the documentation chapter that lists document classes. It adds a translated chapter
 * heading, then fetches document class DTOs from the getter. Each DTO becomes a numbered-list
 * entry whose text is the class name and whose bookmark is derived from that same name. build adds
 * the heading first and the list second. When the getter returns nothing, the chapter is only its
 * heading.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.object.builder.DocumentClassDtosGetter;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("systemDocumentClassesListChapterBuilder")
public class SystemDocumentClassesListChapterBuilderImpl implements ChapterBuilder {

    /**
     * This is a message key, not display text; it is passed with the chapter number to the
     * translator to produce the heading.
     */
    private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.systemdocumentclasseslist";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private DocumentClassDtosGetter documentClassDtosGetter;

    @Override
    public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, int chapterNo) {
        documentation.addChapter(translatorService.translateDocumentationChapterTitle(chapterNo, CHAPTER_TITLE));
        buildSystemDocumentClassesList(documentation);
    }

    private void buildSystemDocumentClassesList(Documentation documentation) {
        List<DocumentClassDto> documentClasses = getSystemDocumentClasses();
        // isNotEmpty treats a null list and an empty list alike, so neither one adds an empty
        // numbered list.
        if (CollectionUtils.isNotEmpty(documentClasses)) {
            documentation.addNumberedList(buildSubPoints(documentClasses));
        }
    }

    private List<DocumentClassDto> getSystemDocumentClasses() {
        // The false flag goes to the getter unchanged; this class does not inspect it.
        return documentClassDtosGetter.get(false);
    }

    private List<ParagraphContents> buildSubPoints(List<DocumentClassDto> documentClasses) {
        List<ParagraphContents> subPoints = new ArrayList<>();
        for (DocumentClassDto documentClass : documentClasses) {
            subPoints.add(buildSubPoint(documentClass));
        }
        return subPoints;
    }

    /**
     * The class name is used twice: as the entry's visible text and as the only input to the
     * bookmark name the entry links to.
     */
    private ParagraphContents buildSubPoint(DocumentClassDto documentClass) {
        String text = documentClass.getName();
        String bookmarkName = buildBookmarkName(documentClass);
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    private String buildBookmarkName(DocumentClassDto documentClass) {
        return BookmarkNameUtils.getNameForDocumentClass(documentClass.getName());
    }
}
