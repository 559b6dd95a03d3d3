// Stand-in for a hit of the server's full-text search (com.talrarex.util.FullTextSearch.Document).
package com.talrarex.util.FullTextSearch;

public class Document {

    private final String documentId;
    private final double score;

    public Document(String documentId, double score) {
        this.documentId = documentId;
        this.score = score;
    }

    public String getDocumentId() {
        return documentId;
    }

    public double getScore() {
        return score;
    }
}
