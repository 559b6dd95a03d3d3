/*
 * Carries one NIP check: the number, the date it was checked for, the status text with its
 * StatusCode, and the request id and time that came with the result. StatusServiceImpl builds it
 * in getOne, deriving statusCode from status with StatusCode.getCode, and copies its status fields
 * onto list entries.
 */
package com.valdador.plugin.check_status_vat.schemas;

import com.valdador.plugin.check_status_vat.engine.StatusCode;

import java.sql.Timestamp;

import org.joda.time.LocalDate;

public class StatusNIPDto {

    private String nip;
    private LocalDate date;
    private String status;
    /**
     * The setters do not tie this to status; a caller that changes one must set the other itself.
     */
    private StatusCode statusCode;
    private String requestId;
    private Timestamp requestDateTime;

    public String getNip() {
        return nip;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public Timestamp getRequestDateTime() {
        return requestDateTime;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestDateTime(Timestamp requestDateTime) {
        this.requestDateTime = requestDateTime;
    }
}
