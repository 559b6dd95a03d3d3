/*
 * Request naming the document class to search within, plus a filter tree that
 * QueryFilterDto.toIndexFilter turns into an IndexFilter.
 */
package com.valdador.plugin.treeview.document.dto;

public class DocumentQueryDto {
    private Long documentClassId;
    private QueryFilterDto filter;

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public QueryFilterDto getFilter() {
        return filter;
    }

    public void setDocumentClassId(final Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setFilter(final QueryFilterDto filter) {
        this.filter = filter;
    }
}
