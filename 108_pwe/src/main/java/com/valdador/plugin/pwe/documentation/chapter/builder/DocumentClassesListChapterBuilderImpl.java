/*
 * Builds the chapter that lists the process's document classes as a single numbered list. build
 * adds the translated chapter heading. When the specification holds any document classes, each one
 * becomes a ParagraphContents item in list order, and all items are added with one addNumberedList
 * call. An item starts with the class name, which carries a bookmark built from that name, and is
 * followed by the description when the class has one.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.specification.DocumentClassSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentClassesListChapterBuilder")
public class DocumentClassesListChapterBuilderImpl implements ChapterBuilder {

	private static final String CHAPTER_TITLE = "pwe.documentation.chapter." + "title.documentclasseslist";

	@Autowired
	private TranslatorService translatorService;

	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildDocumentClassesList(documentation, processSpecification);
	}

	private void buildDocumentClassesList(Documentation documentation, ProcessSpecification processSpecification) {
		List<DocumentClassSpecification> documentClassSpecifications = 
				processSpecification.getDocumentClassSpecifications();
		// A null or empty list adds no list at all, so the chapter holds only its heading.
		if (CollectionUtils.isNotEmpty(documentClassSpecifications)) {
			documentation.addNumberedList(buildSubPoints(documentClassSpecifications));
		}		
	}
	
	private List<ParagraphContents> buildSubPoints(List<DocumentClassSpecification> documentClassSpecifications) {
		List<ParagraphContents> subPoints = new ArrayList<ParagraphContents>();
		for (DocumentClassSpecification documentClassSpecification : documentClassSpecifications) {
			subPoints.add(buildSubPoint(documentClassSpecification));
		}
		return subPoints;
	}
	
	/**
	 * Example: name Invoice with description "Incoming invoices" gives the bookmarked text
	 * "Invoice" followed by " - Incoming invoices". A blank description (null, empty or whitespace
	 * only) leaves only the name.
	 */
	private ParagraphContents buildSubPoint(DocumentClassSpecification documentClassSpecification) {
		String text = documentClassSpecification.getName();
		String bookmarkName = buildBookmarkName(documentClassSpecification);
		ParagraphContents paragraphContents = new ParagraphContents();
		paragraphContents.addContent(ParagraphContentUtils.build(text, bookmarkName));
		if (StringUtils.isNotBlank(documentClassSpecification.getDescription())) {
			paragraphContents.addContent(ParagraphContentUtils.build(" - " + 
					documentClassSpecification.getDescription()));
		}
		return paragraphContents;
	}
	
	/**
	 * The bookmark is derived from the class name alone; the description has no effect on it.
	 */
	private String buildBookmarkName(DocumentClassSpecification documentClassSpecification) {
		return BookmarkNameUtils.getNameForDocumentClass(documentClassSpecification.getName());
	}
	
}
