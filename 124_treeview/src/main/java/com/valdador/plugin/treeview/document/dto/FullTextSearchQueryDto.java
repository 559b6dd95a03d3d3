/*
 * Request holder for a full-text search: the document class to search in, the phrase, and a
 * minimum score. All three are boxed types, so each can be null when absent.
 */
package com.valdador.plugin.treeview.document.dto;

public class FullTextSearchQueryDto {
    private Long documentClassId;
    private String searchPhrase;
    private Double minFullTextScore;

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public String getSearchPhrase() {
        return searchPhrase;
    }

    public Double getMinFullTextScore() {
        return minFullTextScore;
    }

    public void setDocumentClassId(final Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setSearchPhrase(final String searchPhrase) {
        this.searchPhrase = searchPhrase;
    }

    public void setMinFullTextScore(final Double minFullTextScore) {
        this.minFullTextScore = minFullTextScore;
    }
}
