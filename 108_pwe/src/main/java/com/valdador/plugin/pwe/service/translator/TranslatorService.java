/*
 * Resolves display text for generated process documentation from two sources. Fixed UI strings
 * such as chapter, subchapter and appendix titles go through the Spring MessageSource for the
 * current locale. Names of workflow model elements (participants, processes, activities, data
 * fields, variable sets and buttons) are looked up in the per-package translation map carried by
 * TranslationInfo. The private builders below produce the keys for that map, each nesting the
 * package and process parts so that keys from the same scope share a common prefix.
 */
package com.valdador.plugin.pwe.service.translator;

import com.valdador.plugin.pwe.documentation.enumeration.Alphabet;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class TranslatorService {
	
	/**
	 * Prepended to arbitrary text so that free text can be used as a message key in its own
	 * namespace.
	 */
	private static final String DOCUMENTATION_MESSAGE_FOR_TEXT_PREFIX = "pwe.documentation.text.";

	/**
	 * Message key for the localized word placed before the appendix letter.
	 */
	private static final String DOCUMENTATION_APPENDIX_TITLE = "pwe.documentation.appendix.title";
	
	@Autowired
	private MessageSource messageSource;

	/**
	 * Uses the locale bound to the current thread by LocaleContextHolder and passes no message
	 * arguments. The key is also the default message, so a missing entry returns the key itself
	 * instead of throwing NoSuchMessageException.
	 */
	public String translateMessage (String key) {
		Locale locale = LocaleContextHolder.getLocale();
		return this.messageSource.getMessage(key, null, key, locale);
	}
	
	/**
	 * For example, text "intro" becomes key "pwe.documentation.text.intro". If that key has no
	 * entry, the whole prefixed key is returned.
	 */
	public String translateDocumentationMessageForText (String text) {
		StringBuilder key = new StringBuilder();
		key.append(DOCUMENTATION_MESSAGE_FOR_TEXT_PREFIX);
		key.append(text);
		return translateMessage(key.toString());
	}
	
	public String translateDocumentationChapterTitle (String key) {
		return translateMessage(key);
	}
	
	/**
	 * For example, chapterNo 3 and a key translating to "Processes" give "3. Processes".
	 */
	public String translateDocumentationChapterTitle (int chapterNo, String key) {
		StringBuilder title = new StringBuilder();
		title.append(chapterNo);
		title.append(". ");
		title.append(translateMessage(key));
		return title.toString();
	}
	
	/**
	 * Only the subchapter number is printed, without the chapter number before it.
	 */
	public String translateDocumentationSubchapterTitle (int subchapterNo, String key) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(translateMessage(key));
		return title.toString();
	}
	
	/**
	 * For example, chapter 2, subchapter 4 and key text "Roles" give "2.4. Roles".
	 */
	public String translateDocumentationSubchapterTitle (int chapterNo, int subchapterNo, String key) {
		StringBuilder title = new StringBuilder();
		title.append(chapterNo);
		title.append(".");
		title.append(subchapterNo);
		title.append(". ");
		title.append(translateMessage(key));
		return title.toString();
	}
	
	/**
	 * E.g. appendix 2 gives the translated appendix word, " B - " and the translated title.
	 */
	public String translateDocumentationAppendixTitle (int appendixNo, String title) {
		StringBuilder titleBuilder = new StringBuilder();
		// The appendix word comes from a fixed key. The title argument is itself treated as a
		// message key and falls back to its own text when it has no entry.
		titleBuilder.append(translateMessage(DOCUMENTATION_APPENDIX_TITLE));
		titleBuilder.append(" ");
		titleBuilder.append(Alphabet.getLetter(appendixNo));
		titleBuilder.append(" - ");
		titleBuilder.append(translateMessage(title));
		return titleBuilder.toString();
	}
	
	/**
	 * Each model-name method follows the same pattern: it builds a key from the package id of
	 * translationInfo plus element ids, then looks that key up in the translation map. When the
	 * map has no entry, it returns the element's own name from the model.
	 */
	public String translatePackageParticipantName (TranslationInfo translationInfo, Participant participant) {
		String key = buildPackageParticipantNameTranslationKey(translationInfo.getPackageId(), participant.getId());
		return translationInfo.getTranslations().getOrDefault(key, participant.getName());
	}
	
	public String translateProcessName (TranslationInfo translationInfo, WorkflowProcess process) {
		String key = buildProcessNameTranslationKey(translationInfo.getPackageId(), process.getId());
		return translationInfo.getTranslations().getOrDefault(key, process.getName());
	}
	
	/**
	 * This key sits under the process, unlike the package-level participant key, so one
	 * participant can be translated differently inside a process.
	 */
	public String translateProcessParticipantName (TranslationInfo translationInfo, WorkflowProcess process, 
			Participant participant) {
		String key = buildProcessParticipantNameTranslationKey(translationInfo.getPackageId(), process.getId(), 
				participant.getId());
		return translationInfo.getTranslations().getOrDefault(key, participant.getName());
	}
	
	public String translateActivityName (TranslationInfo translationInfo, WorkflowProcess process, Activity activity) {
		String key = buildActivityNameTranslationKey(translationInfo.getPackageId(), process.getId(), activity.getId());
		return translationInfo.getTranslations().getOrDefault(key, activity.getName());
	}
	
	public String translateVariableName (TranslationInfo translationInfo, WorkflowProcess process, DataField dataField) {
		String key = buildVariableNameTranslationKey(translationInfo.getPackageId(), process.getId(), dataField.getId());
		return translationInfo.getTranslations().getOrDefault(key, dataField.getName());
	}
	
	/**
	 * Use this overload when no DataField object is at hand; the caller supplies the variable id
	 * and the fallback name.
	 */
	public String translateVariableName (TranslationInfo translationInfo, WorkflowProcess process, String variableId, 
			String defaultName) {
		String key = buildVariableNameTranslationKey(translationInfo.getPackageId(), process.getId(), variableId);
		return translationInfo.getTranslations().getOrDefault(key, defaultName);
	}
	
	public String translateVariableSetTitle (TranslationInfo translationInfo, WorkflowProcess process, Activity activity, 
			VariableSet variableSet) {
		String key = buildVariableSetTitleTranslationKey(translationInfo.getPackageId(), process.getId(), 
				activity.getId(), variableSet.getId());
		return translationInfo.getTranslations().getOrDefault(key, variableSet.getTitle());
	}
	
	public String translateFormButtonName (TranslationInfo translationInfo, WorkflowProcess process, Activity activity, 
			FormButton formButton) {
		String key = buildFormButtonNameTranslationKey(translationInfo.getPackageId(), process.getId(), activity.getId(), 
				formButton.getButtonName());
		return translationInfo.getTranslations().getOrDefault(key, formButton.getButtonName());
	}
	
	/**
	 * The key is built from the action name, but the fallback is the button name, so the two can
	 * differ.
	 */
	public String translateAcceptButtonButtonName (TranslationInfo translationInfo, WorkflowProcess process, 
			Activity activity, AcceptButton acceptButton) {
		String key = buildAcceptButtonNameTranslationKey(translationInfo.getPackageId(), process.getId(), activity.getId(), 
				acceptButton.getActionName());
		return translationInfo.getTranslations().getOrDefault(key, acceptButton.getButtonName());
	}
	
	public String translateGeneratePdfButtonButtonName (TranslationInfo translationInfo, WorkflowProcess process, 
			Activity activity, GeneratePdfButton generatePdfButton) {
		String key = buildGeneratePdfButtonNameTranslationKey(translationInfo.getPackageId(), process.getId(), activity.getId(), 
				generatePdfButton.getActionName());
		return translationInfo.getTranslations().getOrDefault(key, generatePdfButton.getButtonName());
	}
	
	public String translateAddFileButtonButtonName (TranslationInfo translationInfo, WorkflowProcess process, 
			Activity activity, AddFileButton addFileButton) {
		String key = buildAddFileButtonNameTranslationKey(translationInfo.getPackageId(), process.getId(), activity.getId(), 
				addFileButton.getActionName());
		return translationInfo.getTranslations().getOrDefault(key, addFileButton.getButtonName());
	}
	
	/**
	 * Each key wraps ids in parentheses after an upper-case tag. For example, package "p1" and
	 * participant "r1" give "PACK(p1)_PARTICIPANT(r1)".
	 */
	private String buildPackageParticipantNameTranslationKey (String packageId, String participantId) {
		return new StringBuilder()
				.append("PACK(")
				.append(packageId)
				.append(")")
				.append("_PARTICIPANT(")
				.append(participantId)
				.append(")")
				.toString();
	}
	
	private String buildProcessNameTranslationKey (String packageId, String processDefId) {
		return new StringBuilder()
				.append("PACK(")
				.append(packageId)
				.append(")")
				.append("_PROC(")
				.append(processDefId)
				.append(")")
				.toString();
	}
	
	/**
	 * Extends the process key. For example, ids p1, q1 and r1 give
	 * "PACK(p1)_PROC(q1)_PARTICIPANT(r1)".
	 */
	private String buildProcessParticipantNameTranslationKey (String packageId, String processDefId, String participantId) {
		return new StringBuilder()
				.append(buildProcessNameTranslationKey(packageId, processDefId))
				.append("_PARTICIPANT(")
				.append(participantId)
				.append(")")
				.toString();
	}
	
	/**
	 * Activity keys are the base for the variable-set and button keys below, so all of them begin
	 * with the same package, process and activity prefix.
	 */
	private String buildActivityNameTranslationKey (String packageId, String processDefId, String activityDefId) {
		return new StringBuilder()
				.append(buildProcessNameTranslationKey(packageId, processDefId))
				.append("_ACTIVITY(")
				.append(activityDefId)
				.append(")")
				.toString();
	}
	
	private String buildVariableNameTranslationKey (String packageId, String processDefId, String variableId) {
		return new StringBuilder()
				.append(buildProcessNameTranslationKey(packageId, processDefId))
				.append("_DATAFIELD(")
				.append(variableId)
				.append(")")
				.toString();
	}
	
	/**
	 * For example, set "s1" in activity "a1" gives
	 * "PACK(p1)_PROC(q1)_ACTIVITY(a1)_VARIABLESET(s1)".
	 */
	private String buildVariableSetTitleTranslationKey (String packageId, String processDefId, String activityDefId, 
			String variableSetId) {
		return new StringBuilder()
				.append(buildActivityNameTranslationKey(packageId, processDefId, activityDefId))
				.append("_VARIABLESET(")
				.append(variableSetId)
				.append(")")
				.toString();
	}
	
	/**
	 * Spaces in the button name become underscores; for example, "Save draft" gives
	 * "..._HTTPLINK(Save_draft)". The fallback returned by translateFormButtonName keeps the
	 * original spaces.
	 */
	private String buildFormButtonNameTranslationKey (String packageId, String processDefId, String activityDefId, String buttonName) {
		return new StringBuilder()
				.append(buildActivityNameTranslationKey(packageId, processDefId, activityDefId))
				.append("_HTTPLINK(")
				.append(StringUtils.replace(buttonName, " ", "_"))
				.append(")")
				.toString();
	}
	
	/**
	 * The action name is appended as is, without the space-to-underscore replacement that the
	 * other button keys apply.
	 */
	private String buildAcceptButtonNameTranslationKey (String packageId, String processDefId, String activityDefId, String actionName) {
		return new StringBuilder()
				.append(buildActivityNameTranslationKey(packageId, processDefId, activityDefId))
				.append("_ACTIONBUTTON(")
				.append(actionName)
				.append(")")
				.toString();
	}
	
	/**
	 * Spaces in the name are replaced with underscores, as in the form-button key.
	 */
	private String buildGeneratePdfButtonNameTranslationKey (String packageId, String processDefId, String activityDefId, String buttonName) {
		return new StringBuilder()
				.append(buildActivityNameTranslationKey(packageId, processDefId, activityDefId))
				.append("_PDFBUTTON(")
				.append(StringUtils.replace(buttonName, " ", "_"))
				.append(")")
				.toString();
	}
	
	/**
	 * The caller passes the action name of the add-file button here, and its spaces are replaced
	 * with underscores.
	 */
	private String buildAddFileButtonNameTranslationKey (String packageId, String processDefId, String activityDefId, String buttonName) {
		return new StringBuilder()
				.append(buildActivityNameTranslationKey(packageId, processDefId, activityDefId))
				.append("_PDFBUTTON(")
				.append(StringUtils.replace(buttonName, " ", "_"))
				.append(")")
				.toString();
	}
	
}
