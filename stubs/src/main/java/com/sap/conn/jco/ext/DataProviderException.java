// Stand-in for SAP JCo (not served by any registry): a DestinationDataProvider's failure.
package com.sap.conn.jco.ext;

public class DataProviderException extends RuntimeException {

    public enum Reason {
        INTERNAL_ERROR,
        INVALID_CONFIGURATION
    }

    private final Reason reason;

    public DataProviderException(Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public DataProviderException(Reason reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
