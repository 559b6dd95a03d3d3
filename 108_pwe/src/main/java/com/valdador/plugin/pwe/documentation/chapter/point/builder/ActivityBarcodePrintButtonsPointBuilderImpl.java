/*
 * Writes one block of documentation points for each barcode print button on an activity form. Each
 * block has a translated title point at indent 2 and a point at indent 3 naming the label's
 * data-source variable. That point's paragraph carries a bookmark name built from the same
 * variable. When the button has form actions, the block also gets a form-actions point from the
 * shared integration components builder. A blank line then closes the block, and since every block
 * goes into the same documentation, blocks follow the form's button order.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.BarcodePrintButton;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityBarcodePrintButtonsPointBuilder")
public class ActivityBarcodePrintButtonsPointBuilderImpl implements ActivityPointBuilder{
	
	/**
	 * Message key resolved through the translator service and used as each button's title text.
	 */
	private static final String PRINT_BARCODE = "pwe.documentation.point.title.printbarcode"; 
	private static final String DATA_SOURCE_FOR_LABEL = "pwe.documentation.point.title.datasourceforlabel"; 
	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, Activity activity,
			ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// A form with no barcode print buttons adds nothing here, not even a heading.
		for (BarcodePrintButton barcodePrintButton : activityForm.getBarcodePrintButtons()) {
			buildPoints(documentation, process, barcodePrintButton);
		}
	}

	private void buildPoints(Documentation documentation, WorkflowProcess process, BarcodePrintButton barcodePrintButton) {
		buildTitlePoint(documentation);	
		buildDataSourceForLabelPoint(documentation, process, barcodePrintButton);
		// CollectionUtils.isNotEmpty is false for both a null and an empty list, so neither case
		// writes a form-actions heading.
		if (CollectionUtils.isNotEmpty(barcodePrintButton.getFormActions())) {
			buildFormActionsPoint(documentation, process, barcodePrintButton);
		}
		// The blank line keeps consecutive button blocks apart.
		documentation.addNewLine();
	}
	
	private void buildTitlePoint(Documentation documentation) {
		String text = buildTitlePointText();
		buildPoint(documentation, text);
	}
	
	private String buildTitlePointText() {
		return translatorService.translateMessage(PRINT_BARCODE);
	}
	
	private void buildDataSourceForLabelPoint(
			Documentation documentation, WorkflowProcess process,
			BarcodePrintButton barcodePrintButton) {
		ParagraphContents contents = buildDataSourceForLabelPointContents(process, barcodePrintButton);
		// The paragraph body is indented to 3, the same value the three-argument buildPoint gives
		// its title, so body and heading line up.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
		buildPoint(documentation, DATA_SOURCE_FOR_LABEL, contents);
	}
	
	private ParagraphContents buildDataSourceForLabelPointContents(
			WorkflowProcess process, BarcodePrintButton barcodePrintButton) {
		String labelVariable = barcodePrintButton.getLabelVariable();
		// The shown text is the variable's name looked up in the process by its id, while the
		// bookmark name comes from the raw id, so both refer to the same process variable.
		String text = VariableUtils.getName(process, labelVariable);
		String bookmarkName = BookmarkNameUtils.getNameForProcessVariable(labelVariable);
		return buildParagraphContents(text, bookmarkName);
	}
	
	private ParagraphContents buildParagraphContents(String text, String bookmarkName) {
		return ParagraphContentsUtils.build(text, bookmarkName);
	}
	
	private void buildFormActionsPoint(Documentation documentation,
			WorkflowProcess process, BarcodePrintButton barcodePrintButton) {
		// Passes 3, the value the data-source point uses, so the form actions sit at the same
		// depth under the button title built with 2.
		formActionsIntegrationComponentsPointBuilder.build(
				documentation, 
				process, 
				barcodePrintButton.getFormActions(), 
				FORM_ACTIONS_POINT_TITLE, 
				3
		);
	}

	/**
	 * Button heading overload: fixes the indent at 2, one step above the detail points at 3.
	 */
	private void buildPoint(Documentation documentation, String title) {
		buildPoint(documentation, title, 2);
	}
	
	private void buildPoint(Documentation documentation, String title, int leftIndents) {
		subchapterBuilder.build(documentation, title, leftIndents);
	}
	
	/**
	 * Unlike the title overload, this hands the key on untranslated, with indent 3 and a prepared
	 * paragraph body.
	 */
	private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
		subchapterBuilder.build(documentation, titleKey, 3, contents);
	}
}
