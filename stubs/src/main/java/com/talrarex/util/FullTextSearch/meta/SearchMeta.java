// Stand-in for the server's full-text search query settings (com.talrarex.util.FullTextSearch.meta.SearchMeta).
package com.talrarex.util.FullTextSearch.meta;

public class SearchMeta {

    private String phrase;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
