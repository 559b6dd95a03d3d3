/*
 * Writes sections into a Documentation object through overloaded build methods. Overloads taking
 * chapter and subchapter numbers get a numbered title from the translator and hand it to
 * addSubchapter. The other titled overloads add a bold translated title ending in a colon as its
 * own paragraph, then a body paragraph or table, then a blank line. Overloads without an indent
 * argument default to an indent of 1. The helpers at the bottom wrap one ParagraphContent in a
 * left-indented ParagraphContents.
 */
package com.valdador.plugin.pwe.documentation.subchapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubchapterBuilderImpl implements SubchapterBuilder {
    
    /**
     * Set by Spring injection; every overload that builds a title dereferences it, so those
     * overloads throw NullPointerException on an instance created outside the container.
     */
    @Autowired
    private TranslatorService translatorService;
    
    @Override
    public void build(Documentation documentation, String titleKey, String text, int chapterNo, int subchapterNo) {
        // The translator combines chapterNo, subchapterNo and the key into the title; the body
        // gets an indent of 1 and is not bold.
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        ParagraphContents contents = buildSubchapterContents(text);
        documentation.addSubchapter(title, contents);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records, int chapterNo, int subchapterNo) {
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        documentation.addSubchapter(title, headers, records);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, NumberedPoints points, int chapterNo, int subchapterNo) {
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        documentation.addSubchapter(title, points);
    }
    
    @Override
    public void build(Documentation documentation, NumberedPoints points) {
        // No title and no trailing blank line; the points are appended where the document
        // currently ends.
        documentation.addNumberedPoints(points);
    }
    
    @Override
    public void build(Documentation documentation, NumberedPoints points, int leftIndents) {
        documentation.addNumberedPoints(points, leftIndents);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey) {
        // Passes empty text, which the four-argument overload skips as blank, so the output is
        // only the title paragraph and a blank line.
        build(documentation, titleKey, "", 1);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, String text) {
        build(documentation, titleKey, text, 1);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, ParagraphContents contents) {
        build(documentation, titleKey, 1, contents);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, int titleLeftIndents, ParagraphContents contents) {
        // The order is fixed: title paragraph, caller's contents, then a blank line separating
        // this section from the next.
        documentation.addParagraph(buildTitleContents(titleKey, titleLeftIndents));
        documentation.addParagraph(contents);
        documentation.addNewLine();
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, String text, int leftIndents) {
        documentation.addParagraph(buildTitleContents(titleKey, leftIndents));
        
        // Null, empty or whitespace-only text skips the body, but the title and the blank line are
        // still written.
        if(StringUtils.isNotBlank(text)) {
            // The body uses the same indent as the title and is not bold.
            documentation.addParagraph(buildSubchapterContents(text, leftIndents, false));
        }
        
        documentation.addNewLine();
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
        build(documentation, titleKey, 1, headers, records);
    }
    
    @Override
    public void build(Documentation documentation, String titleKey, int titleLeftIndents, TableHeaders headers, TableRecords records) {
        documentation.addParagraph(buildTitleContents(titleKey, titleLeftIndents));
        // The delegate adds the table and then the blank line, so this overload ends the same way
        // as the paragraph overloads.
        build(documentation, headers, records);
    }
    
    @Override
    public void build(Documentation documentation, TableHeaders headers, TableRecords records) {
        documentation.addTable(headers, records);
        documentation.addNewLine();
    }
    
    @Override
    public void build(Documentation documentation, String title, int leftIndents) {
        // Unlike the titled overloads, this text is used as given: it is not translated, gets no
        // colon and no blank line, only bold styling.
        documentation.addParagraph(buildSubchapterContents(title, leftIndents, true));
    }
    
    @Override
    public void build(Documentation documentation, ParagraphContents contents) {
        // Contents are appended unchanged, with no title or trailing blank line.
        documentation.addParagraph(contents);
    }
    
    private String buildSubchapterTitle(int chapterNo, int subchapterNo, String key) {
        return translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo, key);
    }
    
    private ParagraphContents buildSubchapterContents(String text) {
        return buildSubchapterContents(text, 1, false);
    }
    
    private ParagraphContents buildSubchapterContents(String text, int leftIndents, boolean bold) {
        ParagraphContent content = new ParagraphContent();
        content.setBold(bold);
        content.setTextValue(TextValueUtils.build(text));
        return buildContents(content, leftIndents);
    }
    
    private ParagraphContents buildTitleContents(String titleKey, int titleLeftIndents) {
        StringBuilder text = new StringBuilder();
        // If translateMessage returns "Scope", the paragraph reads "Scope:".
        text.append(translatorService.translateMessage(titleKey));
        text.append(":");
        
        ParagraphContent content = new ParagraphContent();
        content.setBold(true);
        content.setTextValue(TextValueUtils.build(text.toString()));
        return buildContents(content, titleLeftIndents);
    }
    
    private ParagraphContents buildContents(ParagraphContent content, int leftIndents) {
        ParagraphContents contents = new ParagraphContents();
        // The indent is set on the container, so it applies to the single content added below.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(leftIndents));
        contents.addContent(content);
        return contents;
    }
    
}
