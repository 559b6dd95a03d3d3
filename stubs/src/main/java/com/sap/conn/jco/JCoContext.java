// Stand-in for SAP JCo (not served by any registry): a stateful session with a destination, begun and ended around calls that belong together.
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls of a thread to a destination between begin and end run in one session of the system
 * (the local SAP system keeps no session state, so a session only counts its begins).
 */
public final class JCoContext {

    private static final ThreadLocal<Map<String, Integer>> SESSIONS = ThreadLocal.withInitial(HashMap::new);

    private JCoContext() {
    }

    public static void begin(JCoDestination destination) {
        SESSIONS.get().merge(destination.getDestinationName(), 1, Integer::sum);
    }

    /**
     * @throws JCoException when no session with the destination was begun
     */
    public static void end(JCoDestination destination) throws JCoException {
        Integer begun = SESSIONS.get().get(destination.getDestinationName());
        if (begun == null) {
            throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "No stateful session with " + destination.getDestinationName());
        }
        if (begun == 1) {
            SESSIONS.get().remove(destination.getDestinationName());
        } else {
            SESSIONS.get().put(destination.getDestinationName(), begun - 1);
        }
    }
}
