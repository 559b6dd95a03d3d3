/*
 * Adds the "process map and activities list" chapter to a Documentation. build writes the
 * translated chapter title, then buildSubchapters appends, in a fixed order, an optional process
 * map image followed by four numbered subchapters: general process description, activity list,
 * process initiation method and e-mail notifications description. Paragraph content for the
 * description subchapters comes from the specification description builder, and the activity
 * selection comes from the activity list builder. The shared subchapter builder writes every
 * subchapter heading and its content. Because everything is appended to the same Documentation,
 * the call order here is the order of the output.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityListBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ImageUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("processMapAndActivitiesListChapterBuilder")
public class ProcessMapAndActivitiesListChapterBuilderImpl implements
		ChapterBuilder {
	
	/**
	 * Only addImage logs through it, when decoding or adding the process map fails.
	 */
	public static Logger log = Logger
			.getLogger(ProcessMapAndActivitiesListChapterBuilderImpl.class);
	
	/**
	 * These are message keys rather than display text. Each one is resolved by the translator
	 * service or passed on as a title key to the subchapter builder.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.processmapandactivitieslist";
	private static final String PROCESS_MAP = "pwe.documentation.text.processmap";
	private static final String GENERAL_PROCESS_DESCRIPTION_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.generalprocessdescription";
	private static final String ACTIVITIES_LIST_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.activitieslist";
	private static final String PROCESS_INITIATION_METHOD_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.processinitiationmethod";
	private static final String EMAIL_NOTIFICATIONS_DESCRIPTION_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.emailnotificationsdescription";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private ActivityListBuilder activityListBuilder;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	/**
	 * The chapter heading must be added before the subchapters so that they land under it in the
	 * document.
	 */
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification,
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification, translationInfo, documentationConfig);
	}
	
	private void buildSubchapters(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification,
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		AssumptionsAndScopeSpecification assumptionsAndScope = processSpecification
				.getAssumptionsAndScope();
		// One counter, started at 1, is asked once per subchapter in the order below, so the four
		// subchapters get consecutive numbers; the process map takes no number.
		Counter subchapterNo = new Counter(1);
		
		// The map comes first, directly under the chapter title, and is skipped entirely when the
		// specification holds a blank or missing image string.
		buildProcessMap(documentation, processSpecification);
		buildGeneralProcessDescriptionSubchapter(documentation, process, translationInfo,
				assumptionsAndScope, subchapterNo.getCountAndIncrement());
		buildActivitiesList(documentation, process,processSpecification, translationInfo,
				documentationConfig, subchapterNo.getCountAndIncrement());
		buildProcessInitiationMethodSubchapter(documentation, assumptionsAndScope,
				subchapterNo.getCountAndIncrement());
		buildEmailNotificationsDescriptionSubchapter(documentation, process, translationInfo,
				assumptionsAndScope, subchapterNo.getCountAndIncrement());
	}

	private void buildProcessMap(Documentation documentation, ProcessSpecification processSpecification) {
		if (StringUtils.isNotBlank(processSpecification.getProcessMapImage())) {
			addImage(documentation, processSpecification.getProcessMapImage());
			// The new line separates the image from the first subchapter; it is added even when
			// addImage failed and only logged.
			documentation.addNewLine();
		}
	}
	
	/**
	 * Decodes the stored Base64 image text into bytes and adds it with the translated process-map
	 * text as the file name hint. Any exception is logged and swallowed, so a broken image only
	 * drops the map and the rest of the chapter is still built.
	 */
	private void addImage(Documentation documentation, String processMapImage) {
		try {
			byte[] bytes = ImageUtils.getBase64EncodedBytes(processMapImage);
			String fileNameHint = translatorService.translateMessage(PROCESS_MAP);
			documentation.addImage(bytes, fileNameHint);
		} catch (final Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}
	
	private void buildGeneralProcessDescriptionSubchapter(
			Documentation documentation,
			WorkflowProcess process,
			TranslationInfo translationInfo,
			AssumptionsAndScopeSpecification assumptionsAndScope,
			int subchapterNo) {
		// The general process description text from the assumptions-and-scope specification is
		// turned into paragraph contents in the context of this process and translation info.
		List<ParagraphContents> paragraphContentsList = specificationDescriptionParagraphContentsBuilder
				.build(process, translationInfo, assumptionsAndScope.getGeneralProcessDescription());
		buildSubchapter(documentation, GENERAL_PROCESS_DESCRIPTION_SUBCHAPTER_TITLE, paragraphContentsList, subchapterNo);
	}
	
	private void buildActivitiesList(Documentation documentation,
			WorkflowProcess process,
			ProcessSpecification processSpecification,
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig,
			int subchapterNo) {
		// Activity selection and order are left to the activity list builder, which also receives
		// the documentation config; each activity it returns becomes one entry of the list.
		List<Activity> activitiesList = buildActivitiesList(process, processSpecification, documentationConfig);
		List<ParagraphContents> numberedList = buildNumberedList(process, translationInfo, activitiesList);
		buildSubchapter(documentation, ACTIVITIES_LIST_SUBCHAPTER_TITLE, numberedList, subchapterNo);
	}
	
	private List<Activity> buildActivitiesList(WorkflowProcess process,
			ProcessSpecification processSpecification,
			DocumentationConfigDto documentationConfig) {
		return activityListBuilder.build(process, processSpecification, documentationConfig);
	}
	
	/**
	 * Keeps the order of the given activities; an empty input gives an empty list, and the
	 * subchapter is then built with no entries.
	 */
	private List<ParagraphContents> buildNumberedList(WorkflowProcess process,
			TranslationInfo translationInfo,
			List<Activity> activitiesList) {
		List<ParagraphContents> numberedList = new ArrayList<ParagraphContents>();
		for (Activity activity : activitiesList) {
			numberedList.add(buildContents(process, translationInfo, activity));
		}
		return numberedList;
	}
	
	/**
	 * Each entry is the activity's translated name tied to a bookmark derived from the activity
	 * id, so other parts of the documentation can link to that activity.
	 */
	private ParagraphContents buildContents(WorkflowProcess process, TranslationInfo translationInfo, Activity activity) {
		String text = translatorService.translateActivityName(translationInfo, process, activity);
		String bookmarkName = buildBookmarkName(activity);
		return ParagraphContentsUtils.build(text, bookmarkName);
	}
	
	private String buildBookmarkName(Activity activity) {
		return BookmarkNameUtils.getNameForActivity(activity.getId());
	}
	
	/**
	 * Unlike the other subchapters, the initiation method text is passed straight through as a
	 * single string, using the String overload below.
	 */
	private void buildProcessInitiationMethodSubchapter(Documentation documentation,
			AssumptionsAndScopeSpecification assumptionsAndScope,
			int subchapterNo) {
		buildSubchapter(documentation, PROCESS_INITIATION_METHOD_SUBCHAPTER_TITLE,
				assumptionsAndScope.getProcessInitiationMethod(), subchapterNo);
	}
	
	private void buildEmailNotificationsDescriptionSubchapter(Documentation documentation,
			WorkflowProcess process,
			TranslationInfo translationInfo,
			AssumptionsAndScopeSpecification assumptionsAndScope,
			int subchapterNo) {
		// Built the same way as the general description subchapter, but from the e-mail
		// notifications description text.
		List<ParagraphContents> paragraphContentsList = specificationDescriptionParagraphContentsBuilder
				.build(process, translationInfo, assumptionsAndScope.getEmailNotificationsDescription());
		buildSubchapter(documentation, EMAIL_NOTIFICATIONS_DESCRIPTION_SUBCHAPTER_TITLE, paragraphContentsList, subchapterNo);
	}
	
	/**
	 * Overload for content already split into paragraph contents.
	 */
	private void buildSubchapter(Documentation documentation,
			String titleKey,
			List<ParagraphContents> numberedList,
			int subchapterNo) {
		subchapterBuilder.build(documentation, titleKey, numberedList, subchapterNo);
	}
	
	/**
	 * Overload for plain text content.
	 */
	private void buildSubchapter(Documentation documentation,
			String titleKey,
			String text,
			int subchapterNo) {
		subchapterBuilder.build(documentation, titleKey, text, subchapterNo);
	}

}
