/*
 * Writes a group of subchapters into the Documentation for each add-file button on an activity
 * form, in the order the form lists them. Each group has a title with the translated button name
 * at indent 2 and a document-class point at indent 3. The document-class point links to that
 * class's bookmark. When the button has form actions, IntegrationComponentsPointBuilder adds them
 * as another point at indent 3. A new line then closes the group.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityAddFileButtonsPointBuilder")
public class ActivityAddFileButtonsPointBuilderImpl implements ActivityPointBuilder {

	/**
	 * Title key passed to SubchapterBuilder, not translated here.
	 */
	private static final String DOCUMENT_CLASS_FOR_FILE_POINT_TITLE = "pwe.documentation.point.title.documentclassforfile";
	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;

	@Autowired
	private SubchapterBuilder subchapterBuilder;


	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// Each button is written completely before the next one, so the groups of different
		// buttons stay apart.
		for (AddFileButton addFileButton : activityForm.getAddFileButtons()) {
			buildPoints(documentation, process, translationInfo, activity, addFileButton);
		}
	}

	private void buildPoints(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, AddFileButton addFileButton) {

		buildTitlePoint(documentation, process, translationInfo, activity, addFileButton);
		// The document class point is written for every button, whereas form actions appear only
		// when present.
		buildDocumentClassForFilePoint(documentation, addFileButton);

		// A null or empty form action list produces no form actions point.
		if (CollectionUtils.isNotEmpty(addFileButton.getFormActions())) {
			buildFormActionsPoint(documentation, process, addFileButton);
		}

		// Separates this button's points from those of the next button.
		documentation.addNewLine();
	}

	private void buildTitlePoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
							 Activity activity, AddFileButton addFileButton) {

		String buttonName = translatorService.translateAddFileButtonButtonName(translationInfo, process, activity, addFileButton);
		buildPoint(documentation, buttonName);
	}

	private void buildDocumentClassForFilePoint(Documentation documentation, AddFileButton addFileButton) {

		ParagraphContents contents = buildDocumentClassForFilePointContents(addFileButton);
		// The contents get a left indent of 3, matching the indent level passed to
		// SubchapterBuilder in buildPoint.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
		buildPoint(documentation, DOCUMENT_CLASS_FOR_FILE_POINT_TITLE, contents);
	}

	/**
	 * The visible text and the bookmark both come from the document class name, so the link
	 * resolves to the entry of the class with that name.
	 */
	private ParagraphContents buildDocumentClassForFilePointContents(AddFileButton addFileButton) {

		String documentClassName = addFileButton.getDocumentClassName();
		String bookmarkName = BookmarkNameUtils.getNameForDocumentClass(documentClassName);
		return buildParagraphContents(documentClassName, bookmarkName);
	}

	private ParagraphContents buildParagraphContents(String text, String bookmarkName) {
		return ParagraphContentsUtils.build(text, bookmarkName);
	}

	private void buildFormActionsPoint(Documentation documentation, WorkflowProcess process, AddFileButton addFileButton) {

		formActionsIntegrationComponentsPointBuilder.build(documentation, process, addFileButton.getFormActions(), FORM_ACTIONS_POINT_TITLE, 3);
	}

	/**
	 * Button titles arrive already translated and sit at indent 2, one level above the points
	 * written beneath them.
	 */
	private void buildPoint(Documentation documentation, String title) {
		buildPoint(documentation, title, 2);
	}

	private void buildPoint(Documentation documentation, String title, int leftIndents) {
		subchapterBuilder.build(documentation, title, leftIndents);
	}

	/**
	 * The paragraph contents go under a title key at indent level 3.
	 */
	private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
		subchapterBuilder.build(documentation, titleKey, 3, contents);
	}
	
}
