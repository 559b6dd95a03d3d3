/*
 * Holds, for one process id, the four values that get written back into that process: an invoice
 * number, a reserve number and an identifier for each of them. The one-argument constructor fills
 * these with empty strings, which SetOwnNo treats as nothing to set. The full constructor stores
 * whatever it is given, and toString lists all five values for logging.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.setters;

/**
 * equals is not overridden, so lists compare these objects by identity.
 */
public class OracleResponse {

    private String processId;
    private String invoiceOracleNo;
    private String reserveOracleNo;
    private String formInvoiceOraclId;
    private String formReserveOraclId;

    /**
     * Used as the blank result when no stored response matches a process id.
     */
    public OracleResponse(String processId) {
        this.processId = processId;
        this.invoiceOracleNo = "";
        this.reserveOracleNo = "";
        this.formInvoiceOraclId = "";
        this.formReserveOraclId = "";
    }

    public OracleResponse(String processId, String invoiceOracleNo, String reserveOracleNo, String formInvoiceOraclId, String formReserveOraclId) {
        this.processId = processId;
        this.invoiceOracleNo = invoiceOracleNo;
        this.reserveOracleNo = reserveOracleNo;
        this.formInvoiceOraclId = formInvoiceOraclId;
        this.formReserveOraclId = formReserveOraclId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getInvoiceOracleNo() {
        return invoiceOracleNo;
    }

    public void setInvoiceOracleNo(String invoiceOracleNo) {
        this.invoiceOracleNo = invoiceOracleNo;
    }

    public String getReserveOracleNo() {
        return reserveOracleNo;
    }

    public void setReserveOracleNo(String reserveOracleNo) {
        this.reserveOracleNo = reserveOracleNo;
    }

    public String getFormInvoiceOraclId() {
        return formInvoiceOraclId;
    }

    public void setFormInvoiceOraclId(String formInvoiceOraclId) {
        this.formInvoiceOraclId = formInvoiceOraclId;
    }

    public String getFormReserveOraclId() {
        return formReserveOraclId;
    }

    public void setFormReserveOraclId(String formReserveOraclId) {
        this.formReserveOraclId = formReserveOraclId;
    }

    @Override
    public String toString() {
        return "processId: " + processId
                + " invoiceOracleNo: " + invoiceOracleNo
                + " reserveOracleNo: " + reserveOracleNo
                + " formInvoiceOraclId: " + formInvoiceOraclId
                + " formReserveOraclId: " + formReserveOraclId;
    }
}
