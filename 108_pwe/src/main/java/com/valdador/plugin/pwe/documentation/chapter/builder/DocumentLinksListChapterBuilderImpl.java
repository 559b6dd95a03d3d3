/*
 * Builds the chapter for the process's document links: a translated heading followed by one
 * numbered subchapter for each link specification, in list order. Each subchapter title is the
 * running number plus the link name. When the description is not blank, it is added as a paragraph
 * with a single content, followed by a new line. All content is written directly to Documentation;
 * no SubchapterBuilder is involved.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.specification.DocumentLinkSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentLinksListChapterBuilder")
public class DocumentLinksListChapterBuilderImpl implements ChapterBuilder {

	private static final String CHAPTER_TITLE = "pwe.documentation.chapter." + "title.documentlinkslist";

	@Autowired
	private TranslatorService translatorService;

	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, processSpecification);
	}

	private void buildSubchapters(Documentation documentation, ProcessSpecification processSpecification) {
		List<DocumentLinkSpecification> documentLinkSpecifications = 
				processSpecification.getDocumentLinkSpecifications();
		// CollectionUtils.isNotEmpty is false for null and for an empty list, and then only the
		// heading is written.
		if (CollectionUtils.isNotEmpty(documentLinkSpecifications)) {
			// Seeded with 1 and taken once per link, so the numbers follow list order.
			Counter subchapterNo = new Counter(1);
			for (DocumentLinkSpecification documentLinkSpecification : documentLinkSpecifications) {
				buildSubchapter(documentation, documentLinkSpecification, subchapterNo.getCountAndIncrement());
			}
		}		
	}

	private void buildSubchapter(Documentation documentation,
			DocumentLinkSpecification documentLinkSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(documentLinkSpecification, subchapterNo);
		documentation.addSubchapter(title);
		// A blank description (null, empty or whitespace only) is skipped entirely. Such a
		// subchapter has only its title and no trailing new line, so the next title follows it
		// directly.
		if (StringUtils.isNotBlank(documentLinkSpecification.getDescription())) {
			buildDescription(documentation, documentLinkSpecification);
		}
	}

	/**
	 * Example: subchapterNo 1 and link name "Contract template" give "1. Contract template".
	 */
	private String buildSubchapterTitle(DocumentLinkSpecification documentLinkSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(documentLinkSpecification.getName());
		return title.toString();
	}
	
	private void buildDescription(Documentation documentation, 
			DocumentLinkSpecification documentLinkSpecification) {
		// The new line is added only after a description, which keeps a gap between this link and
		// the next one.
		documentation.addParagraph(buildDescriptionContents(documentLinkSpecification));
		documentation.addNewLine();
	}
	
	private ParagraphContents buildDescriptionContents(DocumentLinkSpecification documentLinkSpecification) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildDescriptionContent(documentLinkSpecification));
		return contents;
	}
	
	/**
	 * Wraps the whole description through TextValueUtils into one ParagraphContent; the paragraph
	 * holds nothing else.
	 */
	private ParagraphContent buildDescriptionContent(DocumentLinkSpecification documentLinkSpecification) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(TextValueUtils.build(documentLinkSpecification.getDescription()));
		return content;
	}
	
}
