// Stand-in for SAP JCo (not served by any registry): told by a DestinationDataProvider when a destination changes.
package com.sap.conn.jco.ext;

public interface DestinationDataEventListener {

    void deleted(String destinationName);

    void updated(String destinationName);
}
