// Stand-in for SAP JCo (not served by any registry): gives the connection properties of destinations by name.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {

    String JCO_ASHOST = "jco.client.ashost";
    String JCO_SYSNR = "jco.client.sysnr";
    String JCO_CLIENT = "jco.client.client";
    String JCO_USER = "jco.client.user";
    String JCO_PASSWD = "jco.client.passwd";
    String JCO_LANG = "jco.client.lang";

    /** The properties of the destination, or null when the provider does not know it. */
    Properties getDestinationProperties(String destinationName);

    void setDestinationDataEventListener(DestinationDataEventListener eventListener);

    boolean supportsEvents();
}
