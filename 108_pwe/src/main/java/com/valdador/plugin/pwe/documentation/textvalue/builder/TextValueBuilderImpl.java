/*
 * Spring component that resolves each requested variable name of a workflow process into a
 * TextValue, keeping input order. Names known as predefined variables get translated text, names
 * of the process's data fields get the field name plus a bookmark hyperlink, and anything else
 * falls back to VariableUtils naming.
 */
package com.valdador.plugin.pwe.documentation.textvalue.builder;

import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TextValueBuilderImpl implements TextValueBuilder {

    @Autowired
    private TranslatorService translatorService;

    @Override
    public List<TextValue> build(WorkflowProcess workflowProcess, List<String> variables) {
	List<TextValue> values = new ArrayList<>();
	for (String variable : variables) {
	    values.add(build(workflowProcess, variable));
	}
	return values;
    }

    /**
     * The predefined check runs first, so a name that is both predefined and a data field of this
     * process is rendered as translated text with no hyperlink.
     */
    private TextValue build(WorkflowProcess workflowProcess, String variable) {
	TextValue value = new TextValue();
	if (isDefinedVariable(variable)) {
	    value.setText(buildDefinedVariableText(variable));
	} else if (workflowProcess.getDataFields().containsElement(variable)) {
	    DataField dataField = workflowProcess.getDataField(variable);
	    value.setText(dataField.getName());
	    value.setBookmarkHyperlink(true);
	    value.setBookmarkName(buildBookmarkName(dataField));
	} else {
	    // Fallback for names that are neither predefined nor data fields here; only the text is
	    // set.
	    value.setText(VariableUtils.getName(workflowProcess, variable));
	}
	return value;
    }

    private boolean isDefinedVariable(String variable) {
	DefinedVariable definedVariable = DefinedVariable.getByName(variable);
	// Any enum constant other than UNKNOWN counts as predefined.
	switch (definedVariable) {
	case UNKNOWN:
	    return false;
	default:
	    return true;
	}
    }

    private String buildDefinedVariableText(String variable) {
	// The variable name is first turned into translation text by TextUtils, then translated for
	// documentation output.
	return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(variable));
    }

    private String buildBookmarkName(DataField dataField) {
	// The bookmark is built from the field id, while the displayed text uses the field name.
	return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
    }

}
