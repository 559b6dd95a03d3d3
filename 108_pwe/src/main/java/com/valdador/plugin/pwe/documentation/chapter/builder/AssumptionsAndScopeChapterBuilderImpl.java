/*
 * Builds the assumptions-and-scope chapter of the process documentation from the
 * AssumptionsAndScopeSpecification inside the ProcessSpecification. It adds the translated chapter
 * title, then subchapters in a fixed order: client name, process name, analysis team and project
 * team, plus processes per month and users in process only for technical documentation. One
 * Counter numbers all of them in the order they are built. Every subchapter is written by the
 * injected SubchapterBuilder, either as plain text or as numbered points. Each team becomes two
 * points, company side and client side, whose sub-points are the members' names.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.TeamMemberSpecification;
import com.valdador.plugin.pwe.documentation.specification.TeamSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.DocumentationType;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("assumptionsAndScopeChapterBuilder")
public class AssumptionsAndScopeChapterBuilderImpl implements ChapterBuilder {

	/**
	 * Translation keys, not display text: the chapter title is resolved here through
	 * translateDocumentationChapterTitle, while the subchapter keys below are passed unresolved to
	 * SubchapterBuilder.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.assumptionsandscope";
	
	private static final String CLIENT_NAME_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.clientname";
	private static final String PROCESS_NAME_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.processname";
	private static final String ANALYSIS_TEAM_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.analysisteam";
	private static final String PROJECT_TEAM_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.projectteam";
	
	/**
	 * Point titles are resolved with translateMessage in buildNumberedPoint, because NumberedPoint
	 * receives finished text.
	 */
	private static final String COMPANY_SIDE_POINT_TITLE = "pwe.documentation.point.title.companyside";
	private static final String CLIENT_SIDE_POINT_TITLE = "pwe.documentation.point.title.clientside";
	
	private static final String PROCESSES_PER_MONTH_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.processespermonth";
	private static final String USERS_IN_PROCESS_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.usersinprocess";

	@Autowired
	private TranslatorService translatorService;
    
    @Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, 
	        WorkflowProcess process,
			ProcessSpecification processSpecification, 
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		// The chapter is added before buildSubchapters runs, so its subchapters come after it in
		// the documentation.
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification, translationInfo, documentationConfig);
	}

	private void buildSubchapters(
			Documentation documentation, 
			WorkflowProcess process,
			ProcessSpecification processSpecification, 
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		AssumptionsAndScopeSpecification assumptionsAndScope = processSpecification.getAssumptionsAndScope();

		// Numbering starts at 1, and the order of the calls below fixes each number: the four
		// common subchapters take 1 to 4, and the technical ones take 5 and 6.
		Counter subchapterNo = new Counter(1);
		buildClientNameSubchapter(documentation, assumptionsAndScope, subchapterNo.getCountAndIncrement());
		buildProcessNameSubchapter(documentation, process, translationInfo, subchapterNo.getCountAndIncrement());
		buildAnalysisTeamSubchapter(documentation, assumptionsAndScope, subchapterNo.getCountAndIncrement());
		buildProjectTeamSubchapter(documentation, assumptionsAndScope, subchapterNo.getCountAndIncrement());
		// The technical-only subchapters are built last, so leaving them out never leaves a gap in
		// the numbers of the first four.
		if (isTechnicalDocumentation(documentationConfig)) {
			buildProcessesPerMonthSubchapter(documentation, assumptionsAndScope, subchapterNo.getCountAndIncrement());
			buildUsersInProcessSubchapter(documentation, assumptionsAndScope, subchapterNo.getCountAndIncrement());
		}
	}

	private void buildClientNameSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope, int subchapterNo) {
		buildSubchapter(
				documentation, 
				CLIENT_NAME_SUBCHAPTER_TITLE,
				assumptionsAndScope.getClientName(), 
				subchapterNo);
	}
	
	private void buildProcessNameSubchapter(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, int subchapterNo) {
		// The WorkflowProcess is used only here, to get the process name in the language given by
		// translationInfo.
		String processName = translatorService.translateProcessName(translationInfo, process);
		buildSubchapter(
				documentation, 
				PROCESS_NAME_SUBCHAPTER_TITLE, 
				processName, 
				subchapterNo);
	}
	
	private void buildAnalysisTeamSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope, int subchapterNo) {
		NumberedPoints points = buildTeamNumberedPoints(assumptionsAndScope.getAnalysisTeam());
		buildSubchapter(
				documentation, 
				ANALYSIS_TEAM_SUBCHAPTER_TITLE, 
				points, 
				subchapterNo);
	}

	private void buildProjectTeamSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope, int subchapterNo) {
		NumberedPoints points = buildTeamNumberedPoints(assumptionsAndScope.getProjectTeam());
		buildSubchapter(
				documentation, 
				PROJECT_TEAM_SUBCHAPTER_TITLE, 
				points, 
				subchapterNo);
	}
	
	/**
	 * The result always holds two points, company side first, even when a side has no members. In
	 * that case the point is built from an empty name list.
	 */
	private NumberedPoints buildTeamNumberedPoints(TeamSpecification teamSpecification) {
		NumberedPoints points = new NumberedPoints();
		points.addPoint(buildNumberedPoint(COMPANY_SIDE_POINT_TITLE, buildTeamMembers(teamSpecification.getCompanySideMembers())));
		points.addPoint(buildNumberedPoint(CLIENT_SIDE_POINT_TITLE, buildTeamMembers(teamSpecification.getClientSideMembers())));
		return points;
	}
	
	/**
	 * A null or empty member list gives an empty list. Otherwise the names are copied in list
	 * order, without any filtering or removal of duplicates.
	 */
	private List<String> buildTeamMembers(List<TeamMemberSpecification> teamMemberSpecifications) {
		List<String> teamMembers = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(teamMemberSpecifications)) {
			for (TeamMemberSpecification teamMemberSpecification : teamMemberSpecifications) {
				teamMembers.add(teamMemberSpecification.getName());
			}
		}
		return teamMembers;
	}
	
	private NumberedPoint buildNumberedPoint(String titleKey, List<String> list) {
		NumberedPoint point = new NumberedPoint();
		point.setTitle(translatorService.translateMessage(titleKey));
		point.setSubPoints(buildSubPoints(list));
		return point;
	}
	
	/**
	 * ParagraphContentsUtils turns each name string into paragraph contents, which become the
	 * point's sub-points.
	 */
	private List<ParagraphContents> buildSubPoints(List<String> list) {
		return ParagraphContentsUtils.build(list);
	}
	
	private boolean isTechnicalDocumentation(DocumentationConfigDto documentationConfig) {
		// Any configured type that does not resolve to TECHNICAL gives false, which leaves out the
		// processes-per-month and users-in-process subchapters.
		return DocumentationType.getByName(documentationConfig.getDocumentationType()) == DocumentationType.TECHNICAL;
	}
	
	private void buildProcessesPerMonthSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope, int subchapterNo) {
		// The count is turned into text with String.valueOf; for example, 250 becomes "250".
		buildSubchapter(
				documentation, 
				PROCESSES_PER_MONTH_SUBCHAPTER_TITLE, 
				String.valueOf(assumptionsAndScope.getProcessesPerMonth()), 
				subchapterNo);
	}
	
	private void buildUsersInProcessSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope, int subchapterNo) {
		buildSubchapter(
				documentation, 
				USERS_IN_PROCESS_SUBCHAPTER_TITLE, 
				String.valueOf(assumptionsAndScope.getUsersInProcess()), 
				subchapterNo);
	}
	
	/**
	 * This overload and the next only choose which SubchapterBuilder.build to call, one for plain
	 * text and one for numbered points. The title key reaches that builder untranslated.
	 */
	private void buildSubchapter(Documentation documentation, String titleKey, String text, int subchapterNo) {
		subchapterBuilder.build(documentation, titleKey, text, subchapterNo);
	}
	
	private void buildSubchapter(Documentation documentation, String titleKey, NumberedPoints points, int subchapterNo) {
		subchapterBuilder.build(documentation, titleKey, points, subchapterNo);
	}
}
