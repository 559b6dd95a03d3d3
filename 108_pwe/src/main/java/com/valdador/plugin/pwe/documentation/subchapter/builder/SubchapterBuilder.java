/*
 * Adds titled sections, paragraphs, numbered points and tables to a Documentation. Overloads that
 * take subchapter numbers get their heading from the translator's subchapter title method and hand
 * the content to addSubchapter. The others write a bold title paragraph made of the translated key
 * plus a colon, then the content at a left indent. Most of the title-and-content overloads end
 * with addNewLine. Text is wrapped as one ParagraphContent inside a ParagraphContents whose left
 * indents come from ParagraphIndentsUtils, and one level is used where no indent is given.
 */
package com.valdador.plugin.pwe.documentation.subchapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.util.LeftIndents;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubchapterBuilder {

    @Autowired
    private TranslatorService translatorService;

    /**
     * The text becomes one non-bold paragraph at a single left indent, placed under a heading
     * numbered only by subchapterNo.
     */
    public void build(Documentation documentation, String titleKey, String text, int subchapterNo) {
        String title = buildSubchapterTitle(subchapterNo, titleKey);
        ParagraphContents contents = buildSubchapterContents(text);
        documentation.addSubchapter(title, contents);
    }

    /**
     * Same as above, but the heading carries both chapter and subchapter numbers.
     */
    public void build(Documentation documentation, String titleKey, String text, int chapterNo, int subchapterNo) {
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        ParagraphContents contents = buildSubchapterContents(text);
        documentation.addSubchapter(title, contents);
    }

    public void build(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records,
            int chapterNo, int subchapterNo) {
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        documentation.addSubchapter(title, headers, records);
    }

    public void build(Documentation documentation, String titleKey, NumberedPoints points, int subchapterNo) {
        String title = buildSubchapterTitle(subchapterNo, titleKey);
        documentation.addSubchapter(title, points);
    }

    public void build(Documentation documentation, String titleKey, NumberedPoints points, int chapterNo, int subchapterNo) {
        String title = buildSubchapterTitle(chapterNo, subchapterNo, titleKey);
        documentation.addSubchapter(title, points);
    }

    /**
     * Points are added with no title; the next overload passes its indent count through to
     * Documentation unchanged.
     */
    public void build(Documentation documentation, NumberedPoints points) {
        documentation.addNumberedPoints(points);
    }

    public void build(Documentation documentation, NumberedPoints points, int leftIndents) {
        documentation.addNumberedPoints(points, leftIndents);
    }

    /**
     * Passes empty text, which the LeftIndents overload skips as blank, so only the title line and
     * the following new line are written.
     */
    public void build(Documentation documentation, String titleKey) {
        build(documentation, titleKey, "", new LeftIndents(1));
    }

    public void build(Documentation documentation, String titleKey, String text) {
        build(documentation, titleKey, text, new LeftIndents(1));
    }

    public void build(Documentation documentation, String titleKey, ParagraphContents contents) {
        build(documentation, titleKey, 1, contents);
    }

    public void build(Documentation documentation, String titleKey, List<ParagraphContents> contentsList) {
        build(documentation, titleKey, 1, contentsList);
    }

    /**
     * Title, contents and new line are added in that order; the given contents keep whatever
     * indents they already carry, and only the title uses titleLeftIndents.
     */
    public void build(Documentation documentation, String titleKey, int titleLeftIndents, ParagraphContents contents) {
        documentation.addParagraph(buildTitleContents(titleKey, titleLeftIndents));
        documentation.addParagraph(contents);
        documentation.addNewLine();
    }

    public void build(Documentation documentation, String titleKey, int titleLeftIndents,
            List<ParagraphContents> contentsList) {
        documentation.addParagraph(buildTitleContents(titleKey, titleLeftIndents));
        contentsList.forEach(contents -> documentation.addParagraph(contents));
        documentation.addNewLine();
    }

    /**
     * Title and body share the same indent count; null, empty or whitespace-only text leaves just
     * the title and the new line.
     */
    public void build(Documentation documentation, String titleKey, String text, LeftIndents leftIndents) {
        documentation.addParagraph(buildTitleContents(titleKey, leftIndents.getIndents()));
        if (StringUtils.isNotBlank(text)) {
            documentation.addParagraph(buildSubchapterContents(text, leftIndents.getIndents(), false));
        }
        documentation.addNewLine();
    }

    public void build(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
        build(documentation, titleKey, 1, headers, records);
    }

    public void build(Documentation documentation, String titleKey, int titleLeftIndents, TableHeaders headers,
            TableRecords records) {
        documentation.addParagraph(buildTitleContents(titleKey, titleLeftIndents));
        build(documentation, headers, records);
    }

    /**
     * Table without a title; the new line after it separates it from whatever is added next.
     */
    public void build(Documentation documentation, TableHeaders headers, TableRecords records) {
        documentation.addTable(headers, records);
        documentation.addNewLine();
    }

    /**
     * Unlike the title overloads, this text is not translated and gets no colon or trailing new
     * line; it is written as-is in bold at the given indent.
     */
    public void build(Documentation documentation, String title, int leftIndents) {
        documentation.addParagraph(buildSubchapterContents(title, leftIndents, true));
    }

    public void build(Documentation documentation, ParagraphContents contents) {
        documentation.addParagraph(contents);
    }

    private String buildSubchapterTitle(int subchapterNo, String key) {
        return translatorService.translateDocumentationSubchapterTitle(subchapterNo, key);
    }

    private String buildSubchapterTitle(int chapterNo, int subchapterNo, String key) {
        return translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo, key);
    }

    private ParagraphContents buildSubchapterContents(String text) {
        return buildSubchapterContents(text, 1, false);
    }

    /**
     * bold is false for body text and true only for the untranslated heading overload;
     * TextValueUtils converts the raw string into the content's text value.
     */
    private ParagraphContents buildSubchapterContents(String text, int leftIndents, boolean bold) {
        ParagraphContent content = new ParagraphContent();
        content.setBold(bold);
        content.setTextValue(TextValueUtils.build(text));
        return buildContents(content, leftIndents);
    }

    /**
     * Example: a key that the translator resolves to Inputs yields the bold text Inputs: at
     * titleLeftIndents levels.
     */
    private ParagraphContents buildTitleContents(String titleKey, int titleLeftIndents) {
        StringBuilder text = new StringBuilder();
        text.append(translatorService.translateMessage(titleKey));
        text.append(":");
        ParagraphContent content = new ParagraphContent();
        content.setBold(true);
        content.setTextValue(TextValueUtils.build(text.toString()));
        return buildContents(content, titleLeftIndents);
    }

    /**
     * Each call makes a fresh ParagraphContents holding exactly one content element.
     */
    private ParagraphContents buildContents(ParagraphContent content, int leftIndents) {
        ParagraphContents contents = new ParagraphContents();
        contents.setIndents(ParagraphIndentsUtils.buildLeft(leftIndents));
        contents.addContent(content);
        return contents;
    }

    /**
     * These two numbered overloads use only subchapterNo in the heading and pass the list or
     * contents straight to addSubchapter.
     */
    public void build(Documentation documentation, String titleKey, List<ParagraphContents> numberedList,
            int subchapterNo) {
        String title = buildSubchapterTitle(subchapterNo, titleKey);
        documentation.addSubchapter(title, numberedList);
    }

    public void build(Documentation documentation, String titleKey, ParagraphContents paragraphContents,
            int subchapterNo) {
        String title = buildSubchapterTitle(subchapterNo, titleKey);
        documentation.addSubchapter(title, paragraphContents);
    }

}
