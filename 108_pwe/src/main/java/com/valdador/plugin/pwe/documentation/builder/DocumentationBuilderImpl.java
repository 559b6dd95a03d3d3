/*
 * Builds the documentation for one workflow process taken from an XPDL DOM document. The process
 * is looked up by the specification's id. A Documentation is then created with a translated title
 * and a subtitle that includes the process name. Next the glossary builder runs, then eleven
 * chapter builders in a fixed order, and finally two appendix builders that share one appendix
 * form. Every builder receives the same Documentation instance. Chapters and appendices are
 * numbered separately, each starting from 1.
 */
package com.valdador.plugin.pwe.documentation.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.appendix.builder.AppendixBuilder;
import com.valdador.plugin.pwe.documentation.chapter.builder.ChapterBuilder;
import com.valdador.plugin.pwe.documentation.glossaryofterms.builder.GlossaryOfTermsBuilder;
import com.valdador.plugin.pwe.documentation.object.AppendixForm;
import com.valdador.plugin.pwe.documentation.object.builder.AppendixFormBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;

@Component
public class DocumentationBuilderImpl implements DocumentationBuilder {

	/**
	 * Message keys, not display text; they are resolved through the translator service each time a
	 * document is built.
	 */
	private static final String TITLE = "pwe.documentation.title";
	private static final String SUBTITLE_PREFIX = "pwe.documentation.subtitleprefix";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private GlossaryOfTermsBuilder glossaryOfTermsBuilder;

	// Chapters builders
	@Autowired
	@Qualifier("assumptionsAndScopeChapterBuilder")
	private ChapterBuilder assumptionsAndScopeChapterBuilder;
	@Autowired
	@Qualifier("systemDocumentClassesListChapterBuilder")
	private ChapterBuilder systemDocumentClassesListChapterBuilder;
	@Autowired
	@Qualifier("processParticipantsListChapterBuilder")
	private ChapterBuilder processParticipantsListChapterBuilder;
	@Autowired
	@Qualifier("processMapAndActivitiesListChapterBuilder")
	private ChapterBuilder processMapAndActivitiesListChapterBuilder;
	@Autowired
	@Qualifier("processVariablesListChapterBuilder")
	private ChapterBuilder processVariablesListChapterBuilder;
	@Autowired
	@Qualifier("activitiesDetailedDescriptionChapterBuilder")
	private ChapterBuilder activitiesDetailedDescriptionChapterBuilder;
	@Autowired
	@Qualifier("automaticTasksChapterBuilder")
	private ChapterBuilder automaticTasksChapterBuilder;
	@Autowired
	@Qualifier("databasesTablesChapterBuilder")
	private ChapterBuilder databasesTablesChapterBuilder;
	@Autowired
	@Qualifier("integrationsChapterBuilder")
	private ChapterBuilder integrationsChapterBuilder;
	@Autowired
	@Qualifier("programmingTasksChapterBuilder")
	private ChapterBuilder programmingTasksChapterBuilder;
	@Autowired
	@Qualifier("scheduledTasksChapterBuilder")
	private ChapterBuilder scheduledTasksChapterBuilder;

	// Appendix builders
	@Autowired
	private AppendixFormBuilder appendixFormBuilder;
	@Autowired
	@Qualifier("documentClassesAppendixBuilder")
	private AppendixBuilder documentClassesAppendixBuilder;
	@Autowired
	@Qualifier("documentLinksAppendixBuilder")
	private AppendixBuilder documentLinksAppendixBuilder;

	/**
	 * The steps must run in this order. The process is needed for the subtitle and for the
	 * chapters, and the Documentation must exist before any builder is handed it. Because
	 * glossary, chapter and appendix builders all work on the same Documentation, the order of
	 * these calls decides the order in which each gets to add to it.
	 */
	@Override
	public Documentation build(Document xpdl, ProcessSpecification processSpecification) throws TransformerException {
		WorkflowProcess process = getProcess(xpdl, processSpecification);
		Documentation documentation = buildDocumentation(process);
		buildGlossaryOfTerms(documentation);
		buildChapters(documentation, process, processSpecification);
		buildAppendices(documentation);
		return documentation;
	}

	/**
	 * The specification id selects which workflow process of the package is documented, so the
	 * XPDL and the specification must describe the same package.
	 */
	private WorkflowProcess getProcess(Document xpdl, ProcessSpecification processSpecification)
			throws TransformerException {
		org.enhydra.shark.xpdl.elements.Package pack = getPackage(xpdl);
		return pack.getWorkflowProcess(processSpecification.getId());
	}

	/**
	 * The DOM is first serialized to text by XmlUtils and then parsed again by PweUtils, which
	 * yields the shark Package object model that the chapter builders work on.
	 */
	private org.enhydra.shark.xpdl.elements.Package getPackage(Document xpdl) throws TransformerException {
		String xpdlText = XmlUtils.convertToString(xpdl, false);
		return PweUtils.getPackage(xpdlText, true);
	}

	private Documentation buildDocumentation(WorkflowProcess process) {
		String title = getTitle();
		String subtitle = getSubtitle(process);
		Documentation documentation = new Documentation(title, subtitle);
		return documentation;
	}

	private String getTitle() {
		return translatorService.translateMessage(TITLE);
	}

	/**
	 * A separator of space, hyphen, space joins the translated prefix and the process name. For
	 * example, a prefix P and a process named N give "P - N".
	 */
	private String getSubtitle(WorkflowProcess process) {
		StringBuilder subtitle = new StringBuilder();
		subtitle.append(translatorService.translateMessage(SUBTITLE_PREFIX));
		subtitle.append(" - ");
		subtitle.append(process.getName());
		return subtitle.toString();
	}

	private void buildGlossaryOfTerms(Documentation documentation) {
		glossaryOfTermsBuilder.build(documentation);
	}

	/**
	 * A new Counter created with 1 supplies the chapter numbers. Each builder takes one number in
	 * list order, so numbering restarts for every document built.
	 */
	private void buildChapters(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification) {
		List<ChapterBuilder> builders = getChapterBuilders();
		Counter chapterNo = new Counter(1);
		for (ChapterBuilder builder : builders) {
			builder.build(documentation, process, processSpecification, chapterNo.getCountAndIncrement());
		}
	}

	/**
	 * The position in this list is the chapter number. Moving an entry renumbers every chapter
	 * after it. A new chapter needs both a qualified field above and an entry here, because only
	 * builders in this list are ever called.
	 */
	private List<ChapterBuilder> getChapterBuilders() {
		List<ChapterBuilder> builders = new ArrayList<>();
		builders.add(assumptionsAndScopeChapterBuilder);
		builders.add(systemDocumentClassesListChapterBuilder);
		builders.add(processParticipantsListChapterBuilder);
		builders.add(processMapAndActivitiesListChapterBuilder);
		builders.add(processVariablesListChapterBuilder);
		builders.add(activitiesDetailedDescriptionChapterBuilder);
		builders.add(automaticTasksChapterBuilder);
		builders.add(databasesTablesChapterBuilder);
		builders.add(integrationsChapterBuilder);
		builders.add(programmingTasksChapterBuilder);
		builders.add(scheduledTasksChapterBuilder);
		return builders;
	}

	/**
	 * The appendix form is built once and passed to both appendix builders. Appendix numbers come
	 * from their own Counter starting at 1, so they do not continue the chapter numbering.
	 */
	private void buildAppendices(Documentation documentation) {
		AppendixForm appendixForm = buildAppendixForm();
		List<AppendixBuilder> builders = getAppendixBuilders();
		Counter appendixNo = new Counter(1);
		for (AppendixBuilder builder : builders) {
			builder.build(documentation, appendixForm, appendixNo.getCountAndIncrement());
		}
	}

	private AppendixForm buildAppendixForm() {
		return appendixFormBuilder.build();
	}

	/**
	 * List order is appendix order: document classes come first, then document links.
	 */
	private List<AppendixBuilder> getAppendixBuilders() {
		List<AppendixBuilder> builders = new ArrayList<>();
		builders.add(documentClassesAppendixBuilder);
		builders.add(documentLinksAppendixBuilder);
		return builders;
	}

}
