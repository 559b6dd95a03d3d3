// Stand-in for SAP JCo (not served by any registry): an exception an ABAP function module declares (and raises).
package com.sap.conn.jco;

public class AbapException extends JCoException {

    public AbapException(String key, String message) {
        super(JCO_ERROR_ABAP_EXCEPTION, key + ": " + message);
    }
}
