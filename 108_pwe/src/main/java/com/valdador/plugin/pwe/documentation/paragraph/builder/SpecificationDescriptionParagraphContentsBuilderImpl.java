/*
 * Builds the indented paragraph for a specification description.
 * SpecificationDescriptionPartBuilder splits the description into text parts for the process, and
 * ParagraphContentsBuilder turns them into contents. A left indent is then applied.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpecificationDescriptionParagraphContentsBuilderImpl implements SpecificationDescriptionParagraphContentsBuilder {

	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;
	
	@Autowired
	private ParagraphContentsBuilder paragraphContentsBuilder;
	
	@Override
	public ParagraphContents build(WorkflowProcess process, String description) {
		List<TextPart> parts = buildSpecificationDescriptionParts(process, description);
		ParagraphContents contents = buildParagraphContents(parts);
		// The indent is applied here rather than by ParagraphContentsBuilder, which only adds
		// contents. Every description paragraph gets the same ParagraphIndentsUtils.buildLeft(1)
		// indent.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(1));
		return contents;
	}
	
	private List<TextPart> buildSpecificationDescriptionParts(WorkflowProcess process, String description) {
		return specificationDescriptionPartBuilder.build(process, description);
	}

	private ParagraphContents buildParagraphContents(List<TextPart> parts) {
		return paragraphContentsBuilder.build(parts);
	}

}
