// Stand-in for SAP JCo (not served by any registry): an error of a call to the SAP system.
package com.sap.conn.jco;

public class JCoException extends Exception {

    public static final int JCO_ERROR_COMMUNICATION = 102;
    public static final int JCO_ERROR_LOGON_FAILURE = 103;
    public static final int JCO_ERROR_CONFIGURATION = 122;
    public static final int JCO_ERROR_ABAP_EXCEPTION = 123;

    private final int group;

    public JCoException(int group, String message) {
        super(message);
        this.group = group;
    }

    public JCoException(int group, String message, Throwable cause) {
        super(message, cause);
        this.group = group;
    }

    public int getGroup() {
        return group;
    }
}
