/*
 * Extends StatusNIPTabDto with an identifier and two flags, confirm and error, both false after
 * construction. Each constructor copies the NIP, status, status code, request id and request time
 * from an existing DTO; only the tab form also copies the row, because StatusNIPDto has none.
 */
package com.valdador.plugin.check_status_vat.schemas;

public class ValidNipStatus extends StatusNIPTabDto {
    /**
     * Set only through setNipId; neither constructor assigns it, so it starts null.
     */
    private String nipId;
    private boolean confirm;
    private boolean error;

    public ValidNipStatus(StatusNIPTabDto statusNipTabDto){
        this.setNip(statusNipTabDto.getNip());
        this.setRow(statusNipTabDto.getRow());
        this.setStatus(statusNipTabDto.getStatus());
        this.setStatusCode(statusNipTabDto.getStatusCode());
        this.setRequestId(statusNipTabDto.getRequestId());
        this.setRequestDateTime(statusNipTabDto.getRequestDateTime());
        this.confirm = false;
        this.error = false;
    }

    public ValidNipStatus(StatusNIPDto statusNipDto){
        this.setNip(statusNipDto.getNip());
        this.setStatus(statusNipDto.getStatus());
        this.setStatusCode(statusNipDto.getStatusCode());
        this.setRequestId(statusNipDto.getRequestId());
        this.setRequestDateTime(statusNipDto.getRequestDateTime());
        this.confirm = false;
        this.error = false;
    }

    public void setNipId(String nipId) {
        this.nipId = nipId;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getNipId() {
        return nipId;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isError() {
        return error;
    }
}
