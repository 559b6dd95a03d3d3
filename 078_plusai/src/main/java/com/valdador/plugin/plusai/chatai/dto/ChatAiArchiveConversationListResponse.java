/*
 * Response body for one page of the conversation archive. It carries the page index and size, the
 * totals over all matches, and this page's summaries.
 */
package com.valdador.plugin.plusai.chatai.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the current user's conversation archive; totalCount and totalPages count every
 * matching conversation, not only this page.
 */
public class ChatAiArchiveConversationListResponse {

    /**
     * Nothing here checks page or size against totalPages; the values are whatever the caller
     * sets.
     */
    private int page;
    private int size;
    private long totalCount;
    private int totalPages;
    /**
     * Starts as an empty list, so a page with no matches serializes an empty array rather than
     * null, unless the setter is given null.
     */
    private List<ChatAiArchiveConversationSummaryDto> conversations = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<ChatAiArchiveConversationSummaryDto> getConversations() {
        return conversations;
    }

    public void setPage( int page ) {
        this.page = page;
    }

    public void setSize( int size ) {
        this.size = size;
    }

    public void setTotalCount( long totalCount ) {
        this.totalCount = totalCount;
    }

    public void setTotalPages( int totalPages ) {
        this.totalPages = totalPages;
    }

    public void setConversations( List<ChatAiArchiveConversationSummaryDto> conversations ) {
        this.conversations = conversations;
    }
}
