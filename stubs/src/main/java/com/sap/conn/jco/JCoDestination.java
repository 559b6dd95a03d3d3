// Stand-in for SAP JCo (not served by any registry): a named SAP system connection, with the properties its DestinationDataProvider gave.
package com.sap.conn.jco;

import com.valdador.pwfl.standin.sap.LocalSapSystem;

import java.util.Properties;

public class JCoDestination {

    private final String destinationName;
    private final Properties properties;

    JCoDestination(String destinationName, Properties properties) {
        this.destinationName = destinationName;
        this.properties = properties;
    }

    public String getDestinationName() {
        return destinationName;
    }

    Properties getProperties() {
        return properties;
    }

    public JCoRepository getRepository() throws JCoException {
        LocalSapSystem.get().logon(properties);
        return new JCoRepository(this);
    }

    /** Logs on to the system: fails when the host is not reached or the logon is refused. */
    public void ping() throws JCoException {
        LocalSapSystem.get().logon(properties);
    }
}
