/*
 * Turns an XPDL deadline into paragraph contents that read as an amount, a translated unit, a
 * translated "after" word, and then the variable the deadline counts from. A static variable
 * yields one combined content. Any other variable yields a time content followed by a separate
 * variable content. That variable content is a translated defined-variable label, a bookmark link
 * to a process data field, or the raw id. Any exception falls back to the deadline's raw condition
 * text.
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
public class DeadlineConditionPointBuilderImpl implements DeadlineConditionPointBuilder {

    /**
     * Message key resolved through translateMessage, unlike the unit and variable texts, which go
     * through translateDocumentationMessageForText.
     */
    private static final String AFTER = "pwe.documentation.text.after";

    @Autowired
    private TranslatorService translatorService;
    @Autowired
    private DeadlineConditionBuilder deadlineConditionBuilder;

    @Override
    public ParagraphContents build(WorkflowProcess process, Deadline deadline) {
        ParagraphContents contents = new ParagraphContents();
        // The try covers parsing, lookups and all translations. The contents are not reset on
        // failure, so an exception in buildVariableContent leaves the time content followed by the
        // raw fallback text.
        try {
            DeadlineCondition deadlineCondition = buildDeadlineCondition(deadline);
            if (hasStaticVariable(deadlineCondition)) {
                contents.addContent(buildTimeAndStaticVariableContent(deadlineCondition));
            } else {
                contents.addContent(buildTimeContent(deadlineCondition));
                contents.addContent(buildVariableContent(process, deadlineCondition));
            }
        } catch (Exception exception) {
            // Fallback uses the unparsed condition string straight from the Deadline, so it needs
            // no builder or translator.
            contents.addContent(buildBasicContent(deadline.getDeadlineCondition()));
        }
        return contents;
    }

    private DeadlineCondition buildDeadlineCondition(Deadline deadline) {
        return deadlineConditionBuilder.build(deadline);
    }

    private boolean hasStaticVariable(DeadlineCondition deadlineCondition) {
        // The variable id is looked up as an enum name and compared with STATIC by equals, so the
        // lookup result must not be null for this check to succeed.
        return DeadlineConditionVariableType.getByName(deadlineCondition.getVariableId())
                .equals(DeadlineConditionVariableType.STATIC);
    }

    private ParagraphContent buildTimeAndStaticVariableContent(DeadlineCondition deadlineCondition) {
        String text = buildTimeAndStaticVariableContentText(deadlineCondition);
        return buildBasicContent(text);
    }

    private String buildTimeAndStaticVariableContentText(DeadlineCondition deadlineCondition) {
        StringBuilder time = new StringBuilder();
        time.append(buildTimeContentText(deadlineCondition));
        // The static id becomes a translation key and joins the time text directly, relying on the
        // trailing space that buildTimeContentText leaves.
        time.append(translatorService.translateDocumentationMessageForText(
                TextUtils.generateTranslationText(deadlineCondition.getVariableId())));
        return time.toString();
    }

    /**
     * For amount 3, the text is "3 ", then the translated unit, a space, the translated AFTER
     * text, and a final space. The trailing space separates it from whatever follows.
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
        // Check order matters: a defined-variable name wins over a data field with the same id,
        // and a data field wins over the raw-id fallback.
        if (isDefinedVariable(variableId)) {
            content.setTextValue(buildBasicTextValue(buildDefinedVariableText(variableId)));
        } else if (process.getDataFields().containsElement(variableId)) {
            DataField dataField = process.getDataField(variableId);
            // The link shows the field's name but targets a bookmark derived from its id.
            content.setTextValue(buildBookmarkTextValue(dataField));
        } else {
            // An id that is neither defined nor a data field of this process is printed
            // untranslated.
            content.setTextValue(buildBasicTextValue(variableId));
        }
        return content;
    }

    private boolean isDefinedVariable(String value) {
        // Every constant other than UNKNOWN counts as a defined variable.
        switch (DefinedVariable.getByName(value)) {
            case UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    private String buildDefinedVariableText(String value) {
        return translatorService.translateDocumentationMessageForText(
                TextUtils.generateTranslationText(value));
    }

    private TextValue buildBookmarkTextValue(DataField dataField) {
        TextValue textValue = new TextValue();
        // Marks the text as a hyperlink to the bookmark named below rather than plain text.
        textValue.setBookmarkHyperlink(true);
        textValue.setBookmarkName(buildBookmarkName(dataField.getId()));
        textValue.setText(dataField.getName());
        return textValue;
    }

    private String buildBookmarkName(String id) {
        return BookmarkNameUtils.getNameForProcessVariable(id);
    }
}
