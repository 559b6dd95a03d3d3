/*
 * Writes the electronic documents archive chapter: a numbered chapter title, then three numbered
 * subchapters for document classes, document links and document indexes, each followed by a table.
 * Every table is built the same way, from translated column headers and an empty TableRecords, so
 * the output holds header rows only and nothing is read from the process or its specification. A
 * Counter created for each call hands out the subchapter numbers in order, and a blank line
 * separates consecutive subchapters.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ElectronicDocumentsArchiveChapterBuilderImpl implements ChapterBuilder {

    /**
     * Translation constants
     */
    private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.electronicdocumentsarchive";
    private static final String DOCUMENT_CLASSES_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.documentclasses";
    /**
     * Column ids such as this one are plain identifiers, not message keys. The same "name" id is
     * used in all three tables, and each table has its own headers.
     */
    private static final String DOCUMENT_CLASS_NAME_TABLE_COLUMN_ID = "name";
    private static final String DOCUMENT_CLASS_NAME_TABLE_HEADER = "pwe.documentation.table.header.documentclassname";
    private static final String DOCUMENT_CLASS_CHARACTERISTICS_TABLE_COLUMN_ID = "characteristics";
    private static final String DOCUMENT_CLASS_CHARACTERISTICS_TABLE_HEADER = "pwe.documentation.table.header.characteristics";
    private static final String DOCUMENT_CLASS_SEARCH_METHOD_TABLE_COLUMN_ID = "searchMethod";
    private static final String DOCUMENT_CLASS_SEARCH_METHOD_TABLE_HEADER = "pwe.documentation.table.header.searchmethod";
    private static final String DOCUMENT_LINKS_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.documentlinks";
    private static final String DOCUMENT_LINK_NAME_TABLE_COLUMN_ID = "name";
    private static final String DOCUMENT_LINK_NAME_TABLE_HEADER = "pwe.documentation.table.header.documentlinkname";
    private static final String DOCUMENT_LINK_DOCUMENT_CLASSES_TABLE_COLUMN_ID = "documentClasses";
    private static final String DOCUMENT_LINK_DOCUMENT_CLASSES_TABLE_HEADER = "pwe.documentation.table.header.documentclasses";
    private static final String DOCUMENT_INDEXES_SUBCHAPTER_TITLE = "pwe.documentation.subchapter.title.documentindexes";
    private static final String DOCUMENT_INDEX_NAME_TABLE_COLUMN_ID = "name";
    private static final String DOCUMENT_INDEX_NAME_TABLE_HEADER = "pwe.documentation.table.header.indexname";

    /**
     * The Autowired annotation provides DI per type.
     */
    @Autowired
    private TranslatorService translatorService;

    /**
     * The same chapterNo is passed to every subchapter title, together with that subchapter's own
     * number 1, 2 or 3.
     */
    @Override
    public void build(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, int chapterNo) {
        documentation.addChapter(translatorService.translateDocumentationChapterTitle(chapterNo, CHAPTER_TITLE));
        buildSubchapters(documentation, processSpecification, chapterNo);
    }

    /********************************************************************************/
    /*************************** SUBCHAPTERS BUILDER<START> *************************/
    /********************************************************************************/

    private void buildSubchapters(Documentation documentation,
            ProcessSpecification processSpecification, int chapterNo) {
        // The counter starts at 1 and is shared by the three builders below, each of which takes
        // one number from it. The order of the calls here therefore sets the numbering: classes 1,
        // links 2, indexes 3.
        Counter subchapterNo = new Counter(1);
        buildDocumentClassesSubchapter(documentation, chapterNo, subchapterNo);
        // Blank lines go only between subchapters, not after the last one.
        documentation.addNewLine();
        buildDocumentLinksSubchapter(documentation, chapterNo, subchapterNo);
        documentation.addNewLine();
        buildDocumentIndexesSubchapter(documentation, chapterNo, subchapterNo);
    }

    /**
     * Takes the shared Counter rather than a plain number so that the value it takes advances for
     * the subchapters that follow.
     */
    private void buildDocumentClassesSubchapter(Documentation documentation,
            int chapterNo, Counter subchapterNo) {
        // Reads the current subchapter number and moves the counter on for the next subchapter.
        String title = translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo.getCountAndIncrement(),
                DOCUMENT_CLASSES_SUBCHAPTER_TITLE);
        documentation.addSubchapter(title);
        // The table must follow addSubchapter so that it sits under this subchapter's title.
        buildDocumentClassesTable(documentation);
    }

    private void buildDocumentClassesTable(Documentation documentation) {
        TableHeaders headers = buildDocumentClassesTableHeaders();
        // Left empty, so the table is written with its three headers and no rows.
        TableRecords records = new TableRecords();
        documentation.addTable(headers, records);
    }

    private TableHeaders buildDocumentClassesTableHeaders() {
        // The order of adding sets the table's column order: name, characteristics, search method.
        TableHeaders headers = new TableHeaders();
        headers.add(buildDocumentClassesTableNameHeader());
        headers.add(buildDocumentClassesTableCharacteristicsHeader());
        headers.add(buildDocumentClassesTableSearchMethodHeader());
        return headers;
    }

    /**
     * Each header builder pairs a column id with its translated header text through
     * TableUtils.buildTableHeader.
     */
    private TableHeader buildDocumentClassesTableNameHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_CLASS_NAME_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_CLASS_NAME_TABLE_HEADER));
    }

    private TableHeader buildDocumentClassesTableCharacteristicsHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_CLASS_CHARACTERISTICS_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_CLASS_CHARACTERISTICS_TABLE_HEADER));
    }

    private TableHeader buildDocumentClassesTableSearchMethodHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_CLASS_SEARCH_METHOD_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_CLASS_SEARCH_METHOD_TABLE_HEADER));
    }

    private void buildDocumentLinksSubchapter(Documentation documentation,
            int chapterNo, Counter subchapterNo) {
        // Second draw from the counter, after the classes subchapter took 1.
        String title = translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo.getCountAndIncrement(),
                DOCUMENT_LINKS_SUBCHAPTER_TITLE);
        documentation.addSubchapter(title);
        buildDocumentLinksTable(documentation);
    }

    private void buildDocumentLinksTable(Documentation documentation) {
        TableHeaders headers = buildDocumentLinksTableHeaders();
        // Also empty, so the links table shows only its two headers.
        TableRecords records = new TableRecords();
        documentation.addTable(headers, records);
    }

    private TableHeaders buildDocumentLinksTableHeaders() {
        TableHeaders headers = new TableHeaders();
        headers.add(buildDocumentLinksTableNameHeader());
        headers.add(buildDocumentLinksTableDocumentClassesHeader());
        return headers;
    }

    /**
     * Same translation path as the classes name header, but with its own header key.
     */
    private TableHeader buildDocumentLinksTableNameHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_LINK_NAME_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_LINK_NAME_TABLE_HEADER));
    }

    private TableHeader buildDocumentLinksTableDocumentClassesHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_LINK_DOCUMENT_CLASSES_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_LINK_DOCUMENT_CLASSES_TABLE_HEADER));
    }

    private void buildDocumentIndexesSubchapter(Documentation documentation,
            int chapterNo, Counter subchapterNo) {
        // Last use of the counter in this chapter, so this subchapter takes number 3.
        String title = translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo.getCountAndIncrement(),
                DOCUMENT_INDEXES_SUBCHAPTER_TITLE);
        documentation.addSubchapter(title);
        buildDocumentIndexesTable(documentation);
    }

    private void buildDocumentIndexesTable(Documentation documentation) {
        TableHeaders headers = buildDocumentIndexesTableHeaders();
        // Empty like the other two tables, so only the single name header is written.
        TableRecords records = new TableRecords();
        documentation.addTable(headers, records);
    }

    /**
     * Has one column only, unlike the three-column classes table and the two-column links table.
     */
    private TableHeaders buildDocumentIndexesTableHeaders() {
        TableHeaders headers = new TableHeaders();
        headers.add(buildDocumentIndexesTableNameHeader());
        return headers;
    }

    private TableHeader buildDocumentIndexesTableNameHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_INDEX_NAME_TABLE_COLUMN_ID,
                translatorService.translateMessage(DOCUMENT_INDEX_NAME_TABLE_HEADER));
    }

    /** <END> **************** SUBCHAPTERS BUILDER *******************************/

}
