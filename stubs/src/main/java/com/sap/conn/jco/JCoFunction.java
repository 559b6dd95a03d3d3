// Stand-in for SAP JCo (not served by any registry): a call of a function module: its parameters and its execution in the SAP system.
package com.sap.conn.jco;

import com.valdador.pwfl.standin.sap.LocalSapSystem;

public class JCoFunction {

    private final String name;
    private final JCoParameterList importParameterList;
    private final JCoParameterList exportParameterList;
    private final JCoParameterList tableParameterList;

    /** A call of the function module with the given parameters (each list is copied, without values). */
    public JCoFunction(String name, JCoParameterList importParameterList, JCoParameterList exportParameterList,
            JCoParameterList tableParameterList) {
        this.name = name;
        this.importParameterList = importParameterList == null ? null : importParameterList.copy();
        this.exportParameterList = exportParameterList == null ? null : exportParameterList.copy();
        this.tableParameterList = tableParameterList == null ? null : tableParameterList.copy();
    }

    public String getName() {
        return name;
    }

    /** The import parameters, or null when the function takes none. */
    public JCoParameterList getImportParameterList() {
        return importParameterList;
    }

    /** The export parameters, or null when the function gives none. */
    public JCoParameterList getExportParameterList() {
        return exportParameterList;
    }

    public JCoParameterList getTableParameterList() {
        return tableParameterList;
    }

    /** The ABAP exceptions the function declares, or null when it declares none (as the local SAP system's functions). */
    public AbapException[] getExceptionList() {
        return null;
    }

    /** Runs the function in the destination's system: the export and table parameters get its results. */
    public void execute(JCoDestination destination) throws JCoException {
        LocalSapSystem.get().execute(destination.getProperties(), this);
    }

    @Override
    public String toString() {
        return name + " import " + importParameterList + " export " + exportParameterList + " tables " + tableParameterList;
    }
}
