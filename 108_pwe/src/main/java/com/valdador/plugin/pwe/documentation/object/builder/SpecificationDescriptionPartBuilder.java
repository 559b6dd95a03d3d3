/*
 * Splits a free-text description into a list of TextPart pieces. Each {prefix_id} placeholder
 * becomes a resolved part, and the text between placeholders is kept as plain parts. build scans
 * the description with REGEX and hands each match to buildFormatted. buildFormatted looks the id
 * up in the workflow process, in its package, or in the attachment specifications from
 * AttachmentSpecificationsHolder, and sets bookmark, bold or image data on the part. Process
 * elements get their text from TranslatorService, and preview images are fetched through
 * DocumentationService; buildAsString runs build and joins the part texts.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.AttachmentSpecificationsHolder;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.object.UserIdHolder;
import com.valdador.plugin.pwe.documentation.specification.AttachmentSpecification;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.service.documentation.DocumentationService;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpecificationDescriptionPartBuilder {

	public static Logger log = Logger.getLogger(SpecificationDescriptionPartBuilder.class);
	
	/**
	 * Matches a brace-wrapped placeholder whose body starts with one of the five prefixes and
	 * continues with word characters only, e.g. {activity_A1}; a placeholder containing spaces or
	 * hyphens is not matched and stays inside the plain text.
	 */
	private static final String REGEX = "[{](variable_|activity_|participant_|attachmentname_|attachmentpreview_)\\w+[}]";
	private static final String VARIABLE_PREFIX = "variable_";
	private static final String ACTIVITY_PREFIX = "activity_";
	private static final String PARTICIPANT_PREFIX = "participant_";
	private static final String ATTACHMENT_NAME_PREFIX = "attachmentname_";
	private static final String ATTACHMENT_PREVIEW_PREFIX = "attachmentpreview_";
	
	/**
	 * Name of the process extended attribute whose value is passed as the directory when
	 * downloading preview images.
	 */
	private static final String ATTACHMENT_DIRECTORY_EXT_ATTR_NAME = "ATTACHMENT_DIRECTORY";
	
	@Autowired
	private TranslatorService translatorService;
	
	@Autowired
	private DocumentationService documentationService;

	/**
	 * Returns an empty list for a null or empty description. lastIndex marks the end of the
	 * previous match, so the text before each match and the text after the last one become plain
	 * parts; empty gaps, such as two adjacent placeholders, produce no part. Example: "Fill
	 * {variable_amount} now" gives "Fill ", the resolved amount part, and " now".
	 */
	public List<TextPart> build(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		List<TextPart> parts = new ArrayList<>();
		if (StringUtils.isNotEmpty(description)) {
			Pattern pattern = Pattern.compile(REGEX);
			Matcher matcher = pattern.matcher(description);
			int lastIndex = 0;
			while (matcher.find()) {
				String idPart = matcher.group();
				String firstPart = description.substring(lastIndex, matcher.start());
				lastIndex = matcher.end();
				if (StringUtils.isNotEmpty(firstPart)) {
					parts.add(buildBasic(firstPart));
				}
				parts.add(buildFormatted(process, translationInfo, idPart));
			}
			String lastPart = description.substring(lastIndex);
			if (StringUtils.isNotEmpty(lastPart)) {
				parts.add(buildBasic(lastPart));
			}
		}
		return parts;
	}
	
	private TextPart buildBasic(String text) {
		TextPart part = new TextPart();
		part.setText(text);
		return part;
	}
	
	@SuppressWarnings("deprecation")
	private TextPart buildFormatted(WorkflowProcess process, TranslationInfo translationInfo, String idPart) {
		// Takes everything after the first underscore up to the closing brace; every prefix ends
		// in its only underscore, so "{variable_order_no}" yields "order_no".
		String id = StringUtils.substringBetween(idPart, "_", "}");
		TextPart part = new TextPart();
		// The lookup is part of the condition, so an unknown variable or activity id fails every
		// later prefix test and reaches the final else, which shows the bare id.
		if (StringUtils.startsWith(idPart, "{"+VARIABLE_PREFIX) && process.getDataFields().containsElement(id)) {
			DataField dataField = process.getDataField(id);
			part.setBookmarked(true);
			part.setBookmarkName(buildVariableBookmarkName(dataField));
			part.setText(translatorService.translateVariableName(translationInfo, process, dataField));
		}
		else if (StringUtils.startsWith(idPart, "{"+ACTIVITY_PREFIX) && process.getActivities().containsElement(id)) {
			Activity activity = process.getActivity(id);
			part.setBookmarked(true);
			part.setBookmarkName(buildActivityBookmarkName(activity));
			part.setText(translatorService.translateActivityName(translationInfo, process, activity));
		}
		else if (StringUtils.startsWith(idPart, "{"+PARTICIPANT_PREFIX)) {
			// Participants are searched in the process first, then in the package two levels up
			// the parent chain; an id found in neither is shown as unbookmarked plain text.
			org.enhydra.shark.xpdl.elements.Package pack = (org.enhydra.shark.xpdl.elements.Package)process.getParent().getParent();
			if(process.getParticipants().containsElement(id)) {
				Participant participant = process.getParticipant(id);
				part.setBookmarked(true);
				part.setBookmarkName(buildParticipantBookmarkName(participant));
				part.setText(translatorService.translateProcessParticipantName(translationInfo, process, participant));				
			}else if(pack.getParticipants().containsElement(id)) {
				Participant participant = pack.getParticipant(id);
				part.setBookmarked(true);
				part.setBookmarkName(buildParticipantBookmarkName(participant));
				part.setText(translatorService.translatePackageParticipantName(translationInfo, participant));
			}else {
				part.setText(id);
			}
		} 
		else if (StringUtils.startsWith(idPart, "{"+ATTACHMENT_NAME_PREFIX)) {
			Optional<AttachmentSpecification> attachmentSpecificationOpt = findAttachmentSpecification(id);
			if (attachmentSpecificationOpt.isPresent()) {
				AttachmentSpecification attachmentSpecification = attachmentSpecificationOpt.get();
				part.setText(attachmentSpecification.getName());
			} else {
				part.setText(id);
			}
			part.setBold(true);
		}
		else if (StringUtils.startsWith(idPart, "{"+ATTACHMENT_PREVIEW_PREFIX)) {
			Optional<AttachmentSpecification> attachmentSpecificationOpt = findAttachmentSpecification(id);
			if (attachmentSpecificationOpt.isPresent()) {
				AttachmentSpecification attachmentSpecification = attachmentSpecificationOpt.get();
				String attachmentDirectory = ExtAttrUtils.getExtAttrValue(process.getExtendedAttributes(), ATTACHMENT_DIRECTORY_EXT_ATTR_NAME);
				try {
					// The image flag is set before the download, so it stays set when the download
					// throws and the part is additionally marked bold.
					part.setImage(true);
					part.setBytes(documentationService.downloadAttachment(UserIdHolder.get(), attachmentDirectory, attachmentSpecification.getFileName()));
				} catch (IOException e) {
					log.error(e.getMessage(), e);
					part.setBold(true);
				}
			}
			else {
				part.setBold(true);
			}
			// The id is the text in every preview case, so buildAsString prints the id where the
			// image would appear.
			part.setText(id);
		}
		else {
			part.setText(id);
		}
		return part;
	}

	private String buildVariableBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}
	
	private String buildActivityBookmarkName(Activity activity) {
		return BookmarkNameUtils.getNameForActivity(activity.getId());
	}
	
	private String buildParticipantBookmarkName(Participant participant) {
		return BookmarkNameUtils.getNameForParticipant(participant.getId());
	}
	
	/**
	 * Returns the first held specification whose id equals the given id, or empty when none
	 * matches.
	 */
	private Optional<AttachmentSpecification> findAttachmentSpecification(String id) {
		return AttachmentSpecificationsHolder.get().stream()
				.filter(attachmentSpecification -> StringUtils.equals(attachmentSpecification.getId(), id))
				.findFirst();
	}

	/**
	 * Concatenates the texts of all parts in order; a null or empty description gives an empty
	 * string.
	 */
	public String buildAsString(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		StringBuilder asString = new StringBuilder();
		List<TextPart> parts = build(process, translationInfo, description);
		if (CollectionUtils.isNotEmpty(parts)) {
			for (TextPart part : parts) {
				asString.append(part.getText());
			}
		}
		return asString.toString();
	}
	
}
