/*
 * Resolves a process definition's name from the XPDL package manager singleton, looking the
 * package up by id and falling back to the package that holds the process definition.
 */
package com.valdador.plugin.favourites.util;

import com.talrarex.util.XpdlPackageManager;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ProcessUtils {

    public static String getOriginalProcessName(String processDefId, String packageId){
        XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();
        org.enhydra.shark.xpdl.elements.Package pack = xpdlPackageManager.getPackage(packageId);

        if(pack == null)
            pack = xpdlPackageManager.getPackageByProcessDefinitionId(processDefId);

        WorkflowProcess wp = pack.getWorkflowProcess(processDefId);

        return wp.getName();
    }
}
