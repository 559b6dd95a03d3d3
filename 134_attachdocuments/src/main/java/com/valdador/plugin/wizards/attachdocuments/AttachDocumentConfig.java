/*
 * Holds the wizard input that AttachDocumentsWizard.createTasks reads: the documents to attach,
 * the search type that decides whether each unit id is a process or an activity, and an optional
 * comment. The units themselves come from the inherited getUnits, and every task created receives
 * these same values.
 */
package com.valdador.plugin.wizards.attachdocuments;

import com.valdador.plugin.wizards.execution.config.process.ProcessUnitConfig;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.List;

public class AttachDocumentConfig extends ProcessUnitConfig {

    private List<DocumentToAttach> documentsToAttach;
    private SearchResultActionSection.SearchType searchType;
    private String comment;

    public List<DocumentToAttach> getDocumentsToAttach() {
        return documentsToAttach;
    }

    public SearchResultActionSection.SearchType getSearchType() {
        return searchType;
    }

    public String getComment() {
        return comment;
    }

    public void setDocumentsToAttach(final List<DocumentToAttach> documentsToAttach) {
        this.documentsToAttach = documentsToAttach;
    }

    public void setSearchType(final SearchResultActionSection.SearchType searchType) {
        this.searchType = searchType;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

}
