/*
 * Turns an XPDL activity into the paragraph fragments that say who performs it in the generated
 * documentation. build chooses between two paths. When the activity has a SET_ASSIGNMENT extended
 * attribute, the first line of that attribute's value is split on '=' and its name selects a
 * variable-based wording. Otherwise a role-based wording is built from the activity's graph
 * participant id. Each fragment is a ParagraphContent holding a TextValue, which is either plain
 * text or a bookmark hyperlink to a process variable or participant. All wording comes from
 * TranslatorService message keys.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.AssignmentConfig;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.util.ActivityUtils;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParticipantUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityPerformerParagraphContentsBuilder {

	/**
	 * The presence of this extended attribute switches the description from role assignment to
	 * variable assignment, and only the first line of its value is read.
	 */
	private static final String SET_ASSIGNMENT_EXT_ATTR_NAME = "SET_ASSIGNMENT";
	/**
	 * The four assignment keys are rendered through buildPrefixContent, which appends ": " to the
	 * translation, while SYSTEM and UNKNOWN are translated and used without a suffix.
	 */
	private static final String ASSIGNMENT_BY_LOGIN_IN_VARIABLE = "pwe.documentation.text.assignmentbylogininvariable";
	private static final String ASSIGNMENT_BY_LOGIN_SUPERIOR_IN_VARIABLE = "pwe.documentation.text.assignmentbyloginsuperiorinvariable";
	private static final String AND_LOGIN_SUPERIOR_IN_VARIABLE = "pwe.documentation.text.andloginsuperiorinvariable";
	private static final String ASSIGNMENT_BY_ROLE = "pwe.documentation.text.assignmentbyrole";
	private static final String SYSTEM = "pwe.documentation.text.system";
	private static final String UNKNOWN = "pwe.documentation.text.unknown";
	/**
	 * Holds the participant id that buildParticipantContent looks up in the process; if no
	 * participant matches, the role part becomes the UNKNOWN text.
	 */
	private static final String PARTICIPANT_ID_EXT_ATTR_NAME = "JaWE_GRAPH_PARTICIPANT_ID";

	@Autowired
	private TranslatorService translatorService;

	/**
	 * Each call returns a freshly built ParagraphContents; the presence of the attribute alone
	 * decides the path, whatever its value.
	 */
	public ParagraphContents build(WorkflowProcess process, TranslationInfo translationInfo, Activity activity) {
		ExtendedAttributes extAttrs = activity.getExtendedAttributes();
		if (ExtAttrUtils.hasExtAttr(extAttrs, SET_ASSIGNMENT_EXT_ATTR_NAME)) {
			return buildAssignmentByVariableValueContents(process, translationInfo, activity, extAttrs);
		} else {
			return buildAssignmentByRoleContents(process, translationInfo, activity);
		}
	}

	private ParagraphContents buildAssignmentByVariableValueContents(WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity, ExtendedAttributes extAttrs) {
		String setAssignment = ExtAttrUtils.getExtAttrValue(extAttrs, SET_ASSIGNMENT_EXT_ATTR_NAME);
		// Only configs[0] is used, so for a value "X=varId\nY=other" config becomes ["X", "varId"]
		// and the second line is ignored.
		String[] configs = setAssignment.split("\n");
		String[] config = configs[0].split("=");
		
		// Any constant other than the three handled falls to default and yields a single UNKNOWN
		// fragment.
		switch (AssignmentConfig.getByName(config[0])) {
		case newAssignment:
			return buildAssignmentByLoginInVariableContents(process, translationInfo, config);
		case superior:
			return buildAssignmentByLoginSuperiorInVariableContents(process, translationInfo, config);
		case superior_role:
			return buildAssignmentByRoleAndLoginSuperiorInVariableContents(process, translationInfo,
					activity, config);
		default:
			return buildUnknownAssignmentContents();
		}
	}

	private ParagraphContents buildAssignmentByLoginInVariableContents(WorkflowProcess process,
			TranslationInfo translationInfo, String[] config) {
		return buildAssignmentByVariableContents(process, translationInfo, config, ASSIGNMENT_BY_LOGIN_IN_VARIABLE);
	}

	private ParagraphContents buildAssignmentByLoginSuperiorInVariableContents(WorkflowProcess process,
			TranslationInfo translationInfo, String[] config) {
		return buildAssignmentByVariableContents(process, translationInfo, config,
				ASSIGNMENT_BY_LOGIN_SUPERIOR_IN_VARIABLE);
	}

	/**
	 * Used by both login variants, which differ only in prefixKey; the result is always two
	 * fragments: the prefix, then the variable name.
	 */
	private ParagraphContents buildAssignmentByVariableContents(WorkflowProcess process,
			TranslationInfo translationInfo, String[] config, String prefixKey) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildPrefixContent(prefixKey));
		contents.addContent(buildAssignmentVariableNameContent(process, translationInfo, config));
		return contents;
	}

	private ParagraphContent buildPrefixContent(String prefixKey) {
		String text = buildPrefixText(prefixKey);
		return buildBasicContent(text);
	}

	/**
	 * If the key translates to "Assigned", the result is "Assigned: ", so the variable text that
	 * follows is separated by the colon and space.
	 */
	private String buildPrefixText(String prefixKey) {
		StringBuilder text = new StringBuilder();
		text.append(translatorService.translateMessage(prefixKey));
		text.append(": ");
		return text.toString();
	}

	private ParagraphContent buildBasicContent(String text) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildBasicTextValue(text));
		return content;
	}

	private TextValue buildBasicTextValue(String text) {
		return TextValueUtils.build(text);
	}

	/**
	 * When the config line had no '=', config has one element and the setting name itself is taken
	 * as the variable id, e.g. "foo" gives variableId "foo".
	 */
	private ParagraphContent buildAssignmentVariableNameContent(WorkflowProcess process,
			TranslationInfo translationInfo, String[] config) {
		String variableId = null;
		if (config.length > 1) {
			variableId = config[1];
		} else {
			variableId = config[0];
		}
		
		// A defined variable is checked first, then a process data field, which gets a bookmark
		// link, and finally the fallback, which only translates the name as plain text.
		if (isDefinedVariable(variableId)) {
			return buildBasicContent(buildDefinedVariableText(variableId));
		} else if (process.getDataFields().containsElement(variableId)) {
			return buildVariableBookmarkContent(process, translationInfo, variableId);
		} else {
			// Reached for ids that are neither defined variables nor process data fields, so the
			// text carries no bookmark link.
			String name = VariableUtils.getName(process, variableId);
			String translatedName = translatorService.translateVariableName(translationInfo, process, variableId, name);
			return buildBasicContent(translatedName);
		}
	}

	/**
	 * Returns true for every DefinedVariable constant except UNKNOWN.
	 */
	private boolean isDefinedVariable(String value) {
		switch (DefinedVariable.getByName(value)) {
		case UNKNOWN:
			return false;
		default:
			return true;
		}
	}

	private String buildDefinedVariableText(String value) {
		return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
	}

	private ParagraphContent buildVariableBookmarkContent(WorkflowProcess process, TranslationInfo translationInfo,
			String variableId) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildVariableBookmarkTextValue(process, translationInfo, variableId));
		return content;
	}

	/**
	 * The link target comes from the raw variable id and the visible text from the translated
	 * variable name, so renaming a variable changes the text but not the bookmark.
	 */
	private TextValue buildVariableBookmarkTextValue(WorkflowProcess process, TranslationInfo translationInfo,
			String variableId) {
		String name = VariableUtils.getName(process, variableId);
		String translatedName = translatorService.translateVariableName(translationInfo, process, variableId, name);
		TextValue textValue = new TextValue();
		textValue.setBookmarkHyperlink(true);
		textValue.setBookmarkName(buildVariableBookmarkName(variableId));
		textValue.setText(translatedName);
		return textValue;
	}

	private String buildVariableBookmarkName(String id) {
		return BookmarkNameUtils.getNameForProcessVariable(id);
	}

	/**
	 * Fragment order is the role contents, a single space, the AND_LOGIN_SUPERIOR_IN_VARIABLE
	 * prefix, then the variable name; for a route activity the role part is the SYSTEM text alone.
	 */
	private ParagraphContents buildAssignmentByRoleAndLoginSuperiorInVariableContents(WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity, String[] config) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContents(buildAssignmentByRoleContents(process, translationInfo, activity));
		contents.addContent(buildBasicContent(" "));
		contents.addContent(buildPrefixContent(AND_LOGIN_SUPERIOR_IN_VARIABLE));
		contents.addContent(buildAssignmentVariableNameContent(process, translationInfo, config));
		return contents;
	}

	/**
	 * Route activities get only the translated SYSTEM text; every other activity gets the
	 * ASSIGNMENT_BY_ROLE prefix followed by its participant.
	 */
	private ParagraphContents buildAssignmentByRoleContents(WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity) {
		ParagraphContents contents = new ParagraphContents();
		if (ActivityUtils.isRoute(activity)) {
			contents.addContent(buildBasicContent(buildSystemPerformerText()));
		} else {
			contents.addContent(buildPrefixContent(ASSIGNMENT_BY_ROLE));
			contents.addContent(buildParticipantContent(process, translationInfo, activity));
		}
		return contents;
	}

	private String buildSystemPerformerText() {
		return translatorService.translateMessage(SYSTEM);
	}

	/**
	 * The participant is found through the activity's graph participant id attribute rather than
	 * its performer; a null result falls back to plain UNKNOWN text.
	 */
	private ParagraphContent buildParticipantContent(WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity) {
		ExtendedAttributes extAttrs = activity.getExtendedAttributes();
		String participantId = ExtAttrUtils.getExtAttrValue(extAttrs, PARTICIPANT_ID_EXT_ATTR_NAME);
		Participant participant = ParticipantUtils.getParticipant(process, participantId);
		if (participant != null) {
			return buildParticipantBookmarkContent(process, translationInfo, participant);
		} else {
			return buildBasicContent(buildUnknownText());
		}
	}

	private ParagraphContent buildParticipantBookmarkContent(WorkflowProcess process, TranslationInfo translationInfo,
			Participant participant) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildParticipantBookmarkTextValue(process, translationInfo, participant));
		return content;
	}

	/**
	 * The bookmark name is derived from the participant id and the visible text from the
	 * translated participant name.
	 */
	private TextValue buildParticipantBookmarkTextValue(WorkflowProcess process, TranslationInfo translationInfo,
			Participant participant) {
		TextValue textValue = new TextValue();
		textValue.setBookmarkHyperlink(true);
		textValue.setBookmarkName(buildParticipantBookmarkName(participant.getId()));
		textValue.setText(translatorService.translateProcessParticipantName(translationInfo, process, participant));
		return textValue;
	}

	private String buildParticipantBookmarkName(String id) {
		return BookmarkNameUtils.getNameForParticipant(id);
	}

	/**
	 * Used only by the variable path's default branch, wrapping one UNKNOWN fragment so the caller
	 * still receives a ParagraphContents.
	 */
	private ParagraphContents buildUnknownAssignmentContents() {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildUnknownAssignmentContent());
		return contents;
	}

	private ParagraphContent buildUnknownAssignmentContent() {
		return buildBasicContent(buildUnknownText());
	}

	private String buildUnknownText() {
		return translatorService.translateMessage(UNKNOWN);
	}
}
