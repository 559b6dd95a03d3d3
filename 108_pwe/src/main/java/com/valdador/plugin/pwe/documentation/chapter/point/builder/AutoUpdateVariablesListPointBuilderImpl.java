/*
 * Builds a numbered list showing a translated heading above links to workflow variables. build
 * wraps a single NumberedPoint in a new NumberedPoints; that point's title is the translation of
 * the given key, and its text values hold one entry per variable id, in list order, each showing
 * the variable's name in the process and linking to that variable's bookmark.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutoUpdateVariablesListPointBuilderImpl implements AutoUpdateVariablesListPointBuilder {

	// services --------------------------------------------------------------
	
	@Autowired
	private TranslatorService translatorService;
	
	// public methods --------------------------------------------------------

	@Override
	public NumberedPoints build(WorkflowProcess workflowProcess, String titleKey, List<String> variableIds) {
		NumberedPoints points = new NumberedPoints();
		points.add(buildNumberedPoint(workflowProcess, titleKey, variableIds));
		return points;
	}
	
	// point build methods ---------------------------------------------------
	
	private NumberedPoint buildNumberedPoint(WorkflowProcess workflowProcess, String titleKey, List<String> variableIds) {
		NumberedPoint point = new NumberedPoint();
		point.setTitle(translatorService.translateMessage(titleKey));
		point.setTextValues(buildTextValues(workflowProcess, variableIds));
		return point;
	}
	
	private List<TextValue> buildTextValues(WorkflowProcess workflowProcess, List<String> variableIds) {
		List<TextValue> textValues = new ArrayList<TextValue>();
		// A null or empty id list leaves the point with no text values rather than failing;
		// duplicate ids give duplicate entries.
		if (CollectionUtils.isNotEmpty(variableIds)) {
			for (String variableId : variableIds) {
				textValues.add(buildTextValue(workflowProcess, variableId));
			}
		}
		return textValues;
	}
	
	private TextValue buildTextValue(WorkflowProcess workflowProcess, String variableId) {
		TextValue textValue = new TextValue();
		textValue.setText(VariableUtils.getName(workflowProcess, variableId));
		textValue.setBookmarkHyperlink(true);
		// The bookmark name is derived from the id alone, not from the displayed name, so renaming
		// a variable's display name does not change its link target.
		textValue.setBookmarkName(buildBookmarkName(variableId));
		return textValue;
	}
	
	private String buildBookmarkName(String variableId) {
		return BookmarkNameUtils.getNameForProcessVariable(variableId);
	}
	
}
