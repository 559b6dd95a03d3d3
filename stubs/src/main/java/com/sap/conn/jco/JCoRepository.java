// Stand-in for SAP JCo (not served by any registry): the function modules of a destination's system.
package com.sap.conn.jco;

import com.valdador.pwfl.standin.sap.LocalSapSystem;

public class JCoRepository {

    private final JCoDestination destination;

    JCoRepository(JCoDestination destination) {
        this.destination = destination;
    }

    /** A new call of the function module of the name, or null when the system has none. */
    public JCoFunction getFunction(String name) throws JCoException {
        return LocalSapSystem.get().getFunction(destination.getProperties(), name);
    }
}
