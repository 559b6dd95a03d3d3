/*
 * Produces ParagraphContents either from variable references or from prepared text parts. Each
 * string in a list of values is resolved in a fixed order: a name known to DefinedVariable becomes
 * translated documentation text, an element of the process's data fields becomes the field's name
 * with a bookmark built from its id, and anything else is named through VariableUtils. For text
 * parts, each part becomes one content, carrying a bookmark only when the part is marked as
 * bookmarked.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParagraphContentsBuilderImpl implements ParagraphContentsBuilder {

    @Autowired
    private TranslatorService translatorService;

    @Override
    public List<ParagraphContents> build(WorkflowProcess process, List<String> values) {
        // One entry per value, in input order.
        final List<ParagraphContents> list = new ArrayList<>();
        for (String value : values) {
            list.add(build(process, value));
        }
        return list;
    }

    private ParagraphContents build(WorkflowProcess process, String value) {
        // Defined variables are checked before data fields, so a value matching both is shown as
        // translated text without a bookmark.
        if (isDefinedVariable(value)) {
            final String text = buildDefinedVariableText(value);
            return build(text);
        }
        if (process.getDataFields().containsElement(value)) {
            final DataField dataField = process.getDataField(value);
            final String text = dataField.getName();
            final String bookmarkName = buildBookmarkName(dataField);
            return build(text, bookmarkName);
        }
        // Fallback for values that are neither defined variables nor data fields of this process.
        final String text = VariableUtils.getName(process, value);
        return build(text);
    }

    private boolean isDefinedVariable(String value) {
        // Any name that does not map to UNKNOWN counts as defined.
        switch (DefinedVariable.getByName(value)) {
            case UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    private String buildDefinedVariableText(String value) {
        // The value is first converted by TextUtils.generateTranslationText and then translated
        // through TranslatorService.
        return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
    }

    private String buildBookmarkName(DataField dataField) {
        // The bookmark uses the data field's id, while the visible text uses its name.
        return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
    }

    private ParagraphContents build(String text) {
        return ParagraphContentsUtils.build(text);
    }

    private ParagraphContents build(String text, String bookmarkName) {
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    @Override
    public ParagraphContents build(List<TextPart> parts) {
        final ParagraphContents contents = new ParagraphContents();
        // Null or empty parts yield an empty ParagraphContents rather than null.
        if (CollectionUtils.isNotEmpty(parts)) {
            for (TextPart part : parts) {
                // Bookmarked parts keep their bookmark name alongside the text, while other parts
                // contribute text only.
                if (part.isBookmarked()) {
                    contents.addContent(buildBookmarkContent(part));
                } else {
                    contents.addContent(buildBasicContent(part));
                }
            }
        }
        return contents;
    }

    private ParagraphContent buildBasicContent(TextPart part) {
        final ParagraphContent content = new ParagraphContent();
        content.setTextValue(buildBasicTextValue(part));
        return content;
    }

    private TextValue buildBasicTextValue(TextPart part) {
        return TextValueUtils.build(part.getText());
    }

    private ParagraphContent buildBookmarkContent(TextPart part) {
        final ParagraphContent content = new ParagraphContent();
        content.setTextValue(buildBookmarkTextValue(part));
        return content;
    }

    private TextValue buildBookmarkTextValue(TextPart part) {
        final String text = part.getText();
        final String bookmarkName = part.getBookmarkName();
        return TextValueUtils.build(text, bookmarkName);
    }

}
