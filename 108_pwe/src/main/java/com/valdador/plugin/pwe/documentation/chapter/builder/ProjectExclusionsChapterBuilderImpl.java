/*
 * Writes the project-exclusions chapter: a translated chapter heading, then one numbered
 * subchapter for each project exclusion specification, in list order. Each subchapter holds a
 * single contents point, written through SubchapterBuilder, and ends with a new line. The heading
 * is written even when there are no exclusions.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProjectExclusionSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the name projectExclusionsChapterBuilder.
 */
@Component("projectExclusionsChapterBuilder")
public class ProjectExclusionsChapterBuilderImpl implements ChapterBuilder {
	
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.projectexclusions";

	/**
	 * Passed to SubchapterBuilder as a key, without being translated in this class.
	 */
	private static final String CONTENTS_POINT_TITLE = "pwe.documentation.point.title.contents";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		// The heading is added before the subchapters, whether or not any exist.
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, processSpecification);
	}

	private void buildSubchapters(Documentation documentation, ProcessSpecification processSpecification) {
		List<ProjectExclusionSpecification> projectExclusionSpecifications = processSpecification.getProjectExclusionSpecifications();
		if (CollectionUtils.isNotEmpty(projectExclusionSpecifications)) {
			// Numbering starts at 1 and advances once per specification in list order. A null or
			// empty list leaves the chapter with only its heading.
			Counter subchapterNo = new Counter(Integer.valueOf(1));
			for (ProjectExclusionSpecification projectExclusionSpecification : projectExclusionSpecifications) {
				buildSubchapter(documentation, projectExclusionSpecification, subchapterNo.getCountAndIncrement());
			}
		}
	}

	private void buildSubchapter(Documentation documentation, ProjectExclusionSpecification projectExclusionSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(projectExclusionSpecification, subchapterNo);
		documentation.addSubchapter(title);
		buildContentsPoint(documentation, projectExclusionSpecification);
		documentation.addNewLine();
	}

	/**
	 * Produces the number, a period and a space, then the exclusion's name: exclusion 3 named
	 * Reporting gives "3. Reporting".
	 */
	private String buildSubchapterTitle(ProjectExclusionSpecification projectExclusionSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(projectExclusionSpecification.getName());
		return title.toString();
	}

	/**
	 * The exclusion's contents text is written unchanged as the point's body.
	 */
	private void buildContentsPoint(Documentation documentation, ProjectExclusionSpecification projectExclusionSpecification) {
		buildPoint(documentation, CONTENTS_POINT_TITLE, projectExclusionSpecification.getContents());
	}
	
	/**
	 * Forwards the untranslated title key and the plain text to SubchapterBuilder.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text);
	}
}
