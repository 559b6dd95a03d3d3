/*
 * Adds the "process participants list" chapter. After the translated chapter title, it adds one
 * bookmarked subchapter per distinct participant id found on the process activities. Each id is
 * resolved to a Participant through ParticipantUtils and matched to its ParticipantSpecification
 * from the process specification. When that specification has a non-blank description, a
 * description point is added under the subchapter through the shared subchapter builder.
 * Subchapters are numbered from 1 in the iteration order of a HashSet, which does not follow
 * activity order, and the documentation config is accepted but not used here.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ParticipantSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParticipantUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("processParticipantsListChapterBuilder")
public class ProcessParticipantsListChapterBuilderImpl implements ChapterBuilder {
	
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.processparticipantslist";
	/**
	 * Name of the activity extended attribute whose value is taken as that activity's participant
	 * id.
	 */
	private static final String PARTICIPANT_ID_EXT_ATTR_NAME = "JaWE_GRAPH_PARTICIPANT_ID";
	private static final String PARTICIPANT_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.participantdescription";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation,
			WorkflowProcess process,
			ProcessSpecification processSpecification,
			TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification, translationInfo);
	}
	
	private void buildSubchapters(Documentation documentation,
			WorkflowProcess process,
			ProcessSpecification processSpecification,
			TranslationInfo translationInfo) {
		// With no activities the set is empty and the chapter ends up with only its title.
		Set<String> participantIds = buildParticipantIds(process);
		if (CollectionUtils.isNotEmpty(participantIds)) {
			Counter subchapterNo = new Counter(1);
			// The set's iteration order decides the numbering. For example, ids read as A, B, A
			// from three activities give two subchapters, numbered 1 and 2 in whatever order the
			// set yields them.
			for (String participantId : participantIds) {
				Participant participant = buildParticipant(process, participantId);
				ParticipantSpecification participantSpecification = getParticipantSpecification(processSpecification, participantId);
				buildSubchapter(documentation, process, translationInfo, participant, participantSpecification, subchapterNo.getCountAndIncrement());
			}
		}
	}
	
	/**
	 * Collects the participant id from every activity's extended attributes. The set drops
	 * duplicates, so a participant used by several activities appears once.
	 */
	private Set<String> buildParticipantIds(WorkflowProcess process) {
		Set<String> participantIds = new HashSet<String>();
		Activities activities = process.getActivities();
		if (!activities.isEmpty()) {
			for (int i = 0; i < activities.size(); i++) {
				Activity activity = (Activity) activities.get(i);
				ExtendedAttributes extAttrs = activity.getExtendedAttributes();
				String participantId = ExtAttrUtils.getExtAttrValue(extAttrs, PARTICIPANT_ID_EXT_ATTR_NAME);
				participantIds.add(participantId);
			}
		}
		return participantIds;
	}
	
	private Participant buildParticipant(WorkflowProcess process, String participantId) {
		return ParticipantUtils.getParticipant(process, participantId);
	}
	
	/**
	 * Returns the stored specification for the id, or a fresh ParticipantSpecification when the
	 * map is empty or has no entry. Callers therefore always get an object, and only the
	 * description check decides whether anything is added.
	 */
	private ParticipantSpecification getParticipantSpecification(ProcessSpecification processSpecification, String participantId) {
		if (MapUtils.isNotEmpty(processSpecification.getParticipantSpecifications())
				&& processSpecification.getParticipantSpecifications().containsKey(participantId)) {
			return processSpecification.getParticipantSpecifications().get(participantId);
		}
		return new ParticipantSpecification();
	}
	
	private void buildSubchapter(Documentation documentation,
			WorkflowProcess process,
			TranslationInfo translationInfo,
			Participant participant,
			ParticipantSpecification participantSpecification,
			int subchapterNo) {
		// The bookmark name is derived from the resolved participant's id, so references elsewhere
		// can target this subchapter.
		String title = buildSubchapterTitle(process, translationInfo, participant, subchapterNo);
		String bookmarkName = buildBookmarkName(participant);
		documentation.addBookmarkedSubchapter(title, bookmarkName);
		if (StringUtils.isNotBlank(participantSpecification.getDescription())) {
			buildParticipantDescriptionPoint(documentation, process, translationInfo, participantSpecification);
		}
	}
	
	/**
	 * Builds, for example, "2. " followed by the translated name. Participants declared on the
	 * process use the process-level translation; all others are translated as package
	 * participants.
	 */
	private String buildSubchapterTitle(WorkflowProcess process, TranslationInfo translationInfo, Participant participant, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		if (process.getParticipants().containsElement(participant.getId())) {
			title.append(translatorService.translateProcessParticipantName(translationInfo, process, participant));
		}
		else {
			title.append(translatorService.translatePackageParticipantName(translationInfo, participant));
		}
		return title.toString();
	}
	
	private String buildBookmarkName(Participant participant) {
		return BookmarkNameUtils.getNameForParticipant(participant.getId());
	}
	
	private void buildParticipantDescriptionPoint(Documentation documentation,
			WorkflowProcess process,
			TranslationInfo translationInfo,
			ParticipantSpecification participantSpecification) {
		// The description text goes through the same specification description builder used for
		// the process descriptions, then is written as a titled point by the subchapter builder's
		// three-argument build.
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, participantSpecification.getDescription());
		buildPoint(documentation, PARTICIPANT_DESCRIPTION_POINT_TITLE, contentsList);
	}
	
	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, List<ParagraphContents> contentsList) {
		subchapterBuilder.build(documentation, titleKey, contentsList);
	}

}
