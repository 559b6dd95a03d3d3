/*
 * Renders a specification description as indented paragraphs. The part builder turns the
 * description into text parts using the process and the translation settings, and
 * ParagraphContentsBuilder.buildWithNewLines starts a new paragraph at each line feed. Every
 * resulting paragraph then gets the same left indent built from level 1.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpecificationDescriptionParagraphContentsBuilder {

	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;

	@Autowired
	private ParagraphContentsBuilder paragraphContentsBuilder;

	public List<ParagraphContents> build(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		List<TextPart> parts = buildSpecificationDescriptionParts(process, translationInfo, description);
		List<ParagraphContents> contentsList = buildParagraphContents(parts);
		// Indents are set after the split, so every line of the description is indented, not only
		// the first; an empty part list gives an empty list with nothing to indent.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(1)));
		return contentsList;
	}

	private List<TextPart> buildSpecificationDescriptionParts(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		return specificationDescriptionPartBuilder.build(process, translationInfo, description);
	}

	private List<ParagraphContents> buildParagraphContents(List<TextPart> parts) {
		return paragraphContentsBuilder.buildWithNewLines(parts);
	}

}
