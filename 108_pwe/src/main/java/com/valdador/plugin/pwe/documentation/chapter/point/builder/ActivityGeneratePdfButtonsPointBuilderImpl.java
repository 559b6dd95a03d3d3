/*
 * Documents each generate-PDF button on an activity form as a group of nested points. build walks
 * the buttons in list order and writes, for each, a title point carrying the translated button
 * name, a yes/no check-form point and a document-class point. The document-class paragraph carries
 * a bookmark name derived from the class name. When the button has form actions, a form-actions
 * point is delegated to the integration components builder, and a new line closes each group.
 * Overloaded buildPoint helpers map each point to the matching SubchapterBuilder overload and fix
 * the indent levels.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.LeftIndents;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityGeneratePdfButtonsPointBuilder")
public class ActivityGeneratePdfButtonsPointBuilderImpl implements ActivityPointBuilder {

	private static final String CHECK_FORM_POINT_TITLE = "pwe.documentation.point.title.checkform";

	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";

	private static final String DOCUMENT_CLASS_FOR_PDF_POINT_TITLE = "pwe.documentation.point.title.documentclassforpdf";

	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";

	@Autowired
	private TranslatorService translatorService;
	/**
	 * Shared builder for integration-component lists, typed here to form actions.
	 */
	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		for (GeneratePdfButton generatePdfButton : activityForm.getGeneratePdfButtons()) {
			buildPoints(documentation, process, translationInfo, activity, generatePdfButton);
		}
	}

	private void buildPoints(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, GeneratePdfButton generatePdfButton) {
		// The call order is the order of points in the output: the title at indent 2 comes first,
		// and the detail points at indent 3 follow beneath it.
		buildTitlePoint(documentation, process, translationInfo, activity, generatePdfButton);
		buildCheckFormPoint(documentation, generatePdfButton);
		buildDocumentClassForPdfPoint(documentation, generatePdfButton);
		// CollectionUtils.isNotEmpty is false for both null and empty lists, so neither produces
		// an empty form-actions point.
		if (CollectionUtils.isNotEmpty(generatePdfButton.getFormActions())) {
			buildFormActionsPoint(documentation, process, generatePdfButton);
		}
		// Separates one button's group from the next, and is also written after the last button.
		documentation.addNewLine();
	}

	private void buildTitlePoint(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity, GeneratePdfButton generatePdfButton) {
		// Unlike the other points of a button, this title is already translated text, not a
		// message key.
		String buttonName = translatorService.translateGeneratePdfButtonButtonName(translationInfo, process, activity,
				generatePdfButton);
		buildPoint(documentation, buttonName);
	}

	private void buildCheckFormPoint(Documentation documentation, GeneratePdfButton generatePdfButton) {
		String text = buildCheckForm(generatePdfButton);
		buildPoint(documentation, CHECK_FORM_POINT_TITLE, text);
	}

	private String buildCheckForm(GeneratePdfButton generatePdfButton) {
		if (generatePdfButton.isCheckForm()) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}

	private void buildDocumentClassForPdfPoint(Documentation documentation, GeneratePdfButton generatePdfButton) {
		ParagraphContents contents = buildDocumentClassForPdfPointContents(generatePdfButton);
		// The left indent of 3 is set on the paragraph itself, and the same level 3 is passed
		// again to the subchapter builder in buildPoint.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
		buildPoint(documentation, DOCUMENT_CLASS_FOR_PDF_POINT_TITLE, contents);
	}

	private ParagraphContents buildDocumentClassForPdfPointContents(GeneratePdfButton generatePdfButton) {
		String documentClassName = generatePdfButton.getDocumentClassName();
		String bookmarkName = BookmarkNameUtils.getNameForDocumentClass(documentClassName);
		return buildParagraphContents(documentClassName, bookmarkName);
	}

	private ParagraphContents buildParagraphContents(String text, String bookmarkName) {
		return ParagraphContentsUtils.build(text, bookmarkName);
	}

	private void buildFormActionsPoint(Documentation documentation, WorkflowProcess process,
			GeneratePdfButton generatePdfButton) {
		// The last argument is the indent level, matching the 3 used for the other detail points
		// of a button.
		formActionsIntegrationComponentsPointBuilder.build(documentation, process, generatePdfButton.getFormActions(),
				FORM_ACTIONS_POINT_TITLE, 3);
	}

	/**
	 * The default indent of 2 keeps the button title one level shallower than its detail points at
	 * 3.
	 */
	private void buildPoint(Documentation documentation, String title) {
		buildPoint(documentation, title, 2);
	}

	private void buildPoint(Documentation documentation, String title, int leftIndents) {
		subchapterBuilder.build(documentation, title, leftIndents);
	}

	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text, new LeftIndents(3));
	}

	private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
		subchapterBuilder.build(documentation, titleKey, 3, contents);
	}
}
