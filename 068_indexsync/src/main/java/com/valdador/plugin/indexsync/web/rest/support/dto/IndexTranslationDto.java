/*
 * Transfer copy of an index translation: the source index whose values SyncIndexesTask looks up,
 * and the destination index it writes them to.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto;

public class IndexTranslationDto {

    private String source;
    private String destination;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
