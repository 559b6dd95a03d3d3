/*
 * Renders a deadline's condition as paragraph contents for the documentation. The deadline is
 * first parsed into a DeadlineCondition. For a STATIC variable, the amount, unit, "after" word and
 * translated variable form a single text piece. Otherwise the time text and a separate variable
 * piece are added, and the variable piece is translated text, a bookmark link to a process data
 * field, or the raw id. Any exception along the way is caught, and the unparsed condition text is
 * used instead.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.DeadlineConditionVariableType;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.object.DeadlineCondition;
import com.valdador.plugin.pwe.documentation.object.builder.DeadlineConditionBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Deadline;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeadlineConditionPointBuilder {

    /**
     * Translation key for the word placed between the time span and the variable.
     */
    private static final String AFTER = "pwe.documentation.text.after";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private DeadlineConditionBuilder deadlineConditionBuilder;

    public ParagraphContents build(WorkflowProcess process, Deadline deadline) {
        ParagraphContents contents = new ParagraphContents();
        try {
            // Parsing happens inside the try, so a condition the builder cannot handle ends in the
            // catch below rather than propagating.
            DeadlineCondition deadlineCondition = buildDeadlineCondition(deadline);
            // A STATIC variable is rendered as translated text joined to the time in one content.
            // Other variables get their own content so that a data field can become a link.
            if (hasStaticVariable(deadlineCondition)) {
                contents.addContent(buildTimeAndStaticVariableContent(deadlineCondition));
            } else {
                contents.addContent(buildTimeContent(deadlineCondition));
                contents.addContent(buildVariableContent(process, deadlineCondition));
            }
        } catch (Exception exception) {
            // Fall back to the raw condition text when it cannot be parsed
            contents.addContent(buildBasicContent(deadline.getDeadlineCondition()));
        }
        return contents;
    }

    private DeadlineCondition buildDeadlineCondition(Deadline deadline) {
        return deadlineConditionBuilder.build(deadline);
    }

    private boolean hasStaticVariable(DeadlineCondition deadlineCondition) {
        // The variable type is looked up by the condition's variable id, the same id later used
        // for the defined-variable and data-field checks.
        DeadlineConditionVariableType type = DeadlineConditionVariableType.getByName(deadlineCondition.getVariableId());
        return type.equals(DeadlineConditionVariableType.STATIC);
    }

    private ParagraphContent buildTimeAndStaticVariableContent(DeadlineCondition deadlineCondition) {
        String text = buildTimeAndStaticVariableContentText(deadlineCondition);
        return buildBasicContent(text);
    }

    /**
     * Example: with amount 3 the result is "3 " + translated unit + " " + translated after + " " +
     * translated variable text. The trailing space of the time text separates it from the
     * variable.
     */
    private String buildTimeAndStaticVariableContentText(DeadlineCondition deadlineCondition) {
        StringBuilder time = new StringBuilder();
        time.append(buildTimeContentText(deadlineCondition));
        time.append(translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(deadlineCondition.getVariableId())));
        return time.toString();
    }

    /**
     * Each of the three parts is followed by a space, so the text always ends in one. In the
     * non-static path that space separates the time from the variable content added next.
     */
    private String buildTimeContentText(DeadlineCondition deadlineCondition) {
        StringBuilder time = new StringBuilder();
        time.append(deadlineCondition.getAmount());
        time.append(" ");
        time.append(translatorService.translateDocumentationMessageForText(deadlineCondition.getUnit()));
        time.append(" ");
        time.append(translatorService.translateMessage(AFTER));
        time.append(" ");
        return time.toString();
    }

    private ParagraphContent buildBasicContent(String text) {
        ParagraphContent content = new ParagraphContent();
        content.setTextValue(buildBasicTextValue(text));
        return content;
    }

    private TextValue buildBasicTextValue(String text) {
        return TextValueUtils.build(text);
    }

    private ParagraphContent buildTimeContent(DeadlineCondition deadlineCondition) {
        String text = buildTimeContentText(deadlineCondition);
        return buildBasicContent(text);
    }

    private ParagraphContent buildVariableContent(WorkflowProcess process, DeadlineCondition deadlineCondition) {
        ParagraphContent content = new ParagraphContent();
        String variableId = deadlineCondition.getVariableId();
        // The checks are ordered. An id that is a known defined variable is translated even if the
        // process also has a data field with that id. Only otherwise is a data field link tried,
        // and an id matching neither is shown as it is.
        if (isDefinedVariable(variableId)) {
            content.setTextValue(buildBasicTextValue(buildDefinedVariableText(variableId)));
        } else if (process.getDataFields().containsElement(variableId)) {
            DataField dataField = process.getDataField(variableId);
            content.setTextValue(buildBookmarkTextValue(dataField));
        } else {
            content.setTextValue(buildBasicTextValue(variableId));
        }
        return content;
    }

    private boolean isDefinedVariable(String value) {
        // Every DefinedVariable constant except UNKNOWN counts as defined.
        switch (DefinedVariable.getByName(value)) {
            case UNKNOWN: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    private String buildDefinedVariableText(String value) {
        return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
    }

    /**
     * Produces a hyperlink whose visible text is the field's name, while the bookmark target is
     * built from the field's id.
     */
    private TextValue buildBookmarkTextValue(DataField dataField) {
        TextValue textValue = new TextValue();
        textValue.setBookmarkHyperlink(true);
        textValue.setBookmarkName(buildBookmarkName(dataField.getId()));
        textValue.setText(dataField.getName());
        return textValue;
    }

    private String buildBookmarkName(String id) {
        return BookmarkNameUtils.getNameForProcessVariable(id);
    }
}
