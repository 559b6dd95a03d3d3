/*
 * Writes the index-connections section for a document link, either as a three-column table or as a
 * translated "no connections" text under the same heading key. For a non-empty connection list,
 * build assembles translated headers, then one record per connection in list order, and passes
 * both to SubchapterBuilder. Each record fills its cells under the same column ids used for the
 * headers: document class name, link index name and class index name. The class name cell also
 * carries a bookmark name from BookmarkNameUtils. Unlike the document class builders, this one
 * never calls removeLastObject.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkConnectionDto;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentLinkConnectionsPointBuilder")
public class DocumentLinkConnectionsPointBuilderImpl implements
        DocumentLinkPointBuilder {

    private static final String POINT_TITLE = "pwe.documentation.point.title.indexesconnections";

    /**
     * Each column id is used twice, once in the header and once in each record's addCell. The two
     * uses must stay identical for a cell to land under its header.
     */
    private static final String DOCUMENT_CLASS_NAME_TABLE_COLUMN_ID = "documentclassname";
    private static final String DOCUMENT_CLASS_NAME_TABLE_HEADER = "pwe.documentation.table.header.documentclassname";
    private static final String DOCUMENT_LINK_INDEX_NAME_COLUMN_ID = "documentlinkindexname";
    private static final String DOCUMENT_LINK_INDEX_NAME_TABLE_HEADER = "pwe.documentation.table.header.documentlinkindexname";
    private static final String DOCUMENT_CLASS_INDEX_NAME_COLUMN_ID = "pwe.documentclassindexname";
    private static final String DOCUMENT_CLASS_INDEX_NAME_TABLE_HEADER = "pwe.documentation.table.header.documentclassindexname";
    private static final String NO_INDEXES_CONNECTIONS = "pwe.documentation.text.noindexesconnections";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation, DocumentLinkDto documentLink) {
        // Both null and empty connection lists fall through to the text form, so no empty table is
        // written.
        if (CollectionUtils.isNotEmpty(documentLink.getConnections())) {
            // Headers are built independently of the data, so their order fixes the column order:
            // class name, link index name, class index name.
            TableHeaders headers = buildTableHeaders();
            TableRecords records = buildTableRecords(documentLink);
            buildPoint(documentation, headers, records);
        } else {
            buildPoint(documentation,
                    translatorService.translateMessage(NO_INDEXES_CONNECTIONS));
        }
    }

    private TableHeaders buildTableHeaders() {
        TableHeaders headers = new TableHeaders();
        // Header text is translated here, while the cell values below are written as they come
        // from the DTO.
        headers.add(buildDocumentClassNameHeader());
        headers.add(buildDocumentLinkIndexNameHeader());
        headers.add(buildDocumentClassIndexNameHeader());
        return headers;
    }

    private TableHeader buildDocumentClassNameHeader() {
        return TableUtils.buildTableHeader(DOCUMENT_CLASS_NAME_TABLE_COLUMN_ID,
                translatorService
                        .translateMessage(DOCUMENT_CLASS_NAME_TABLE_HEADER));
    }

    private TableHeader buildDocumentLinkIndexNameHeader() {
        return TableUtils.buildTableHeader(
                DOCUMENT_LINK_INDEX_NAME_COLUMN_ID,
                translatorService
                        .translateMessage(DOCUMENT_LINK_INDEX_NAME_TABLE_HEADER));
    }

    private TableHeader buildDocumentClassIndexNameHeader() {
        return TableUtils.buildTableHeader(
                DOCUMENT_CLASS_INDEX_NAME_COLUMN_ID,
                translatorService
                        .translateMessage(DOCUMENT_CLASS_INDEX_NAME_TABLE_HEADER));
    }

    private TableRecords buildTableRecords(DocumentLinkDto documentLink) {
        TableRecords records = new TableRecords();
        // Records keep the iteration order of getConnections, one row per connection, and
        // duplicates are not removed.
        for (DocumentLinkConnectionDto connection : documentLink
                .getConnections()) {
            records.add(buildTableRecord(connection));
        }
        return records;
    }

    private TableRecord buildTableRecord(DocumentLinkConnectionDto connection) {
        // addCell keys each cell by a column id from the headers, not by position.
        TableRecord record = new TableRecord();
        record.addCell(DOCUMENT_CLASS_NAME_TABLE_COLUMN_ID,
                buildTableRecordDocumentClassNameCell(connection));
        record.addCell(DOCUMENT_LINK_INDEX_NAME_COLUMN_ID,
                buildTableRecordDocumentLinkIndexCell(connection));
        record.addCell(DOCUMENT_CLASS_INDEX_NAME_COLUMN_ID,
                buildTableRecordDocumentClassIndexNameCell(connection));
        return record;
    }

    private TableCell buildTableRecordDocumentClassNameCell(
            DocumentLinkConnectionDto connection) {
        String text = connection.getDocumentClassName();
        // The bookmark name is derived from the same document class name shown as the cell text,
        // so the cell can point at that class's entry.
        String bookmarkName = buildBookmarkName(connection);
        return TableUtils.buildTableCell(text, bookmarkName);
    }

    private String buildBookmarkName(DocumentLinkConnectionDto connection) {
        return BookmarkNameUtils.getNameForDocumentClass(connection
                .getDocumentClassName());
    }

    private TableCell buildTableRecordDocumentLinkIndexCell(
            DocumentLinkConnectionDto connection) {
        // A plain cell without a bookmark; the index name is shown as stored.
        return TableUtils.buildTableCell(connection.getDocumentLinkIndexName());
    }

    private TableCell buildTableRecordDocumentClassIndexNameCell(
            DocumentLinkConnectionDto connection) {
        return TableUtils.buildTableCell(connection
                .getDocumentClassIndexName());
    }

    private void buildPoint(Documentation documentation, TableHeaders headers,
            TableRecords records) {
        // Table form of the section: heading key, headers and records handed to SubchapterBuilder
        // in one call.
        subchapterBuilder.build(documentation, POINT_TITLE, headers, records);
    }

    private void buildPoint(Documentation documentation, String text) {
        // Text form, used only when there are no connections; the text is already translated by
        // the caller.
        subchapterBuilder.build(documentation, POINT_TITLE, text);
    }
}
