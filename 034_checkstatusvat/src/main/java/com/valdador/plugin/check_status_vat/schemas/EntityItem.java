/*
 * Plain mutable holder pairing one Entity with the id and date-time string of the request that
 * produced it; the setters store values as given, with no checks or conversion.
 */
package com.valdador.plugin.check_status_vat.schemas;

public class EntityItem {
    private Entity subject;
    private String requestId;
    private String requestDateTime;

    // Gettery
    public Entity getSubject() { return subject; }
    public String getRequestId() { return requestId; }
    public String getRequestDateTime() { return requestDateTime; }

    // Settery
    public void setSubject(Entity subject) { this.subject = subject; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setRequestDateTime(String requestDateTime) { this.requestDateTime = requestDateTime; }
}
