/*
 * Keeps pending responses in one static list shared by all callers; each entry waits there until
 * SetOwnNo reads and removes the one for its process.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.setters;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OracleResponseService {

    private static Logger log = Logger.getLogger(OracleResponseService.class);
    private static List<OracleResponse> tempOracleResponses = new ArrayList<OracleResponse>();

    public static void addOracleResponse(OracleResponse response) {
        tempOracleResponses.add(response);
    }

    /**
     * Returns the first stored response whose process id equals the argument, or a new blank
     * response when none does. processId must not be null, since equals is called on it.
     */
    public static OracleResponse getOracleResponseByPorcessId(String processId) {
        OracleResponse resultOracleResponse = new OracleResponse(processId);


        for (OracleResponse tempResponse : tempOracleResponses) {
            String tempProcessId = tempResponse.getProcessId();
            if (processId.equals(tempProcessId)) {
                resultOracleResponse = tempResponse;
                break;
            }
        }

        return resultOracleResponse;
    }

    public static boolean removeOracleResponseByProcessId(String processId) {
        boolean isRemove = false;
        OracleResponse oracleResponseToRemove = getOracleResponseByPorcessId(processId);
        // Removal matches by identity, so when nothing was stored the fresh blank object is not
        // found and false is returned. With duplicates, only the first is removed per call.
        isRemove = tempOracleResponses.remove(oracleResponseToRemove);
        log.debug("Temp list size: " + tempOracleResponses.size());
        return isRemove;
    }

}
