/*
 * Builds the attachments chapter: it adds the translated chapter title, then one subchapter for
 * each AttachmentSpecification in list order, numbered from 1. Each subchapter title is made here
 * from the number and the attachment name and added directly to the Documentation. A description
 * paragraph, followed by a new line, is added only when the description is not blank. If the
 * specification has no attachments, the chapter holds only its title.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.specification.AttachmentSpecification;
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

@Component("attachmentsChapterBuilder")
public class AttachmentsChapterBuilderImpl implements ChapterBuilder {

	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.attachments";

	@Autowired
	private TranslatorService translatorService;
	
	@Override
	public void build(Documentation documentation, 
	        WorkflowProcess process,
	        ProcessSpecification processSpecification,
	        TranslationInfo translationInfo, 
	        DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, processSpecification);
	}

	private void buildSubchapters(Documentation documentation, ProcessSpecification processSpecification) {
		List<AttachmentSpecification> attachmentSpecifications = processSpecification.getAttachmentSpecifications();
		// A null or empty attachment list skips all subchapters, so no Counter is created.
		if (CollectionUtils.isNotEmpty(attachmentSpecifications)) {
			Counter subchapterNo = new Counter(1);
			for (AttachmentSpecification attachmentSpecification : attachmentSpecifications) {
				buildSubchapter(documentation, attachmentSpecification, subchapterNo.getCountAndIncrement());
			}
		}
	}

	/**
	 * The title is added as-is. Unlike the chapter title, it is not translated.
	 */
	private void buildSubchapter(Documentation documentation, AttachmentSpecification attachmentSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(attachmentSpecification, subchapterNo);
		documentation.addSubchapter(title);
		// A null, empty or whitespace-only description skips both the paragraph and the new line
		// that follows it.
		if (StringUtils.isNotBlank(attachmentSpecification.getDescription())) {
			buildDescription(documentation, attachmentSpecification);
		}
	}
	
	/**
	 * Joins the number and the name with ". ". For example, subchapter 2 with the name "Invoice
	 * template" becomes "2. Invoice template".
	 */
	private String buildSubchapterTitle(AttachmentSpecification attachmentSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(attachmentSpecification.getName());
		return title.toString();
	}
	
	private void buildDescription(Documentation documentation, AttachmentSpecification attachmentSpecification) {
		// The paragraph is followed by a new line, so the next subchapter starts apart from this
		// description.
		documentation.addParagraph(buildDescriptionContents(attachmentSpecification));
		documentation.addNewLine();
	}
	
	/**
	 * The paragraph holds exactly one content item, the whole description text, converted by
	 * TextValueUtils.
	 */
	private ParagraphContents buildDescriptionContents(AttachmentSpecification attachmentSpecification) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildDescriptionContent(attachmentSpecification));
		return contents;
	}
	
	private ParagraphContent buildDescriptionContent(AttachmentSpecification attachmentSpecification) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(TextValueUtils.build(attachmentSpecification.getDescription()));
		return content;
	}
}
