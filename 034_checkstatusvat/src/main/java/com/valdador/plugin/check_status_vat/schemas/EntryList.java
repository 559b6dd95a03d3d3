/*
 * Mutable holder for an array of Entry results plus the request id and date-time string; the
 * getter returns the stored array itself, so changes to it are seen through this object.
 */
package com.valdador.plugin.check_status_vat.schemas;

public class EntryList {
    private Entry[] entries;
    private String requestId;
    private String requestDateTime;

    // Gettery
    public Entry[] getEntries() { return entries; }
    public String getRequestId() { return requestId; }
    public String getRequestDateTime() { return requestDateTime; }

    // Settery
    public void setEntries(Entry[] entries) { this.entries = entries; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setRequestDateTime(String requestDateTime) { this.requestDateTime = requestDateTime; }

}
