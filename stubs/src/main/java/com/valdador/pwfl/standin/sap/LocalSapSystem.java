// Stands in for the SAP system the SAP datasource calls over JCo (a server that can't be had): a small SAP system in this process, reached at the host the setting pwfl.sap.host names (localhost when not set), with logon users (one from the settings pwfl.sap.client, pwfl.sap.user, pwfl.sap.password) and function modules of its own.
package com.valdador.pwfl.standin.sap;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A logon names the system's host, a client, a user and the user's password. The system has the
 * function modules STFC_CONNECTION (ECHOTEXT = REQUTEXT; RESPTEXT tells the system, the logon and
 * the time), BAPI_TRANSACTION_COMMIT and BAPI_TRANSACTION_ROLLBACK, and those added to it; it keeps
 * the names of the functions it executed, in order.
 */
public final class LocalSapSystem {

    /** The body of a function module: reads the imports, fills the exports and tables. */
    @FunctionalInterface
    public interface Implementation {
        void run(JCoParameterList imports, JCoParameterList exports, JCoParameterList tables) throws Exception;
    }

    private static final LocalSapSystem SYSTEM = new LocalSapSystem();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Module> modules = new ConcurrentHashMap<>();
    private final List<String> executed = new ArrayList<>();

    private LocalSapSystem() {
        addFunction("STFC_CONNECTION", new JCoParameterList(JCoField.of("REQUTEXT", "Text to echo")),
                new JCoParameterList(JCoField.of("ECHOTEXT", "Echoed text"), JCoField.of("RESPTEXT", "System and logon")), null,
                (imports, exports, tables) -> {
                    exports.setValue("ECHOTEXT", imports.getString("REQUTEXT"));
                    exports.setValue("RESPTEXT", "Local SAP system " + host() + " "
                            + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
                });
        addFunction("BAPI_TRANSACTION_COMMIT", null, null, null, (imports, exports, tables) -> { });
        addFunction("BAPI_TRANSACTION_ROLLBACK", null, null, null, (imports, exports, tables) -> { });
        if (System.getProperty("pwfl.sap.user") != null) {
            addUser(System.getProperty("pwfl.sap.client", "100"), System.getProperty("pwfl.sap.user"), System.getProperty("pwfl.sap.password", ""));
        }
    }

    public static LocalSapSystem get() {
        return SYSTEM;
    }

    /** The host name the system is reached at. */
    public static String host() {
        return System.getProperty("pwfl.sap.host", "localhost");
    }

    public void addUser(String client, String user, String password) {
        passwords.put(client + "/" + user.toUpperCase(), password);
    }

    /** Adds (or replaces) a function module; a list is null when the function has no such parameters. */
    public void addFunction(String name, JCoParameterList imports, JCoParameterList exports, JCoParameterList tables,
            Implementation implementation) {
        modules.put(name, new Module(imports, exports, tables, implementation));
    }

    /** The names of the functions executed so far, in order. */
    public synchronized List<String> getExecuted() {
        return new ArrayList<>(executed);
    }

    /**
     * @throws JCoException when the destination's host is not this system's or its user or password is wrong
     */
    public void logon(Properties destination) throws JCoException {
        String host = destination.getProperty(DestinationDataProvider.JCO_ASHOST);
        if (!host().equalsIgnoreCase(host)) {
            throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "partner '" + host + ":sapgw"
                    + destination.getProperty(DestinationDataProvider.JCO_SYSNR) + "' not reached");
        }
        String user = destination.getProperty(DestinationDataProvider.JCO_USER, "");
        String password = passwords.get(destination.getProperty(DestinationDataProvider.JCO_CLIENT) + "/" + user.toUpperCase());
        if (password == null || !password.equals(destination.getProperty(DestinationDataProvider.JCO_PASSWD))) {
            throw new JCoException(JCoException.JCO_ERROR_LOGON_FAILURE, "Name or password is incorrect (repeat logon)");
        }
    }

    /** A new call of the function module, or null when the system has none of the name. */
    public JCoFunction getFunction(Properties destination, String name) throws JCoException {
        logon(destination);
        Module module = modules.get(name);
        return module == null ? null : new JCoFunction(name, module.imports, module.exports, module.tables);
    }

    public void execute(Properties destination, JCoFunction function) throws JCoException {
        logon(destination);
        Module module = modules.get(function.getName());
        if (module == null) {
            throw new JCoException(JCoException.JCO_ERROR_ABAP_EXCEPTION, "Function module " + function.getName() + " not found");
        }
        try {
            module.implementation.run(function.getImportParameterList(), function.getExportParameterList(), function.getTableParameterList());
        } catch (Exception e) {
            throw new JCoException(JCoException.JCO_ERROR_ABAP_EXCEPTION, e.getMessage(), e);
        }
        synchronized (this) {
            executed.add(function.getName());
        }
    }

    private static final class Module {
        private final JCoParameterList imports;
        private final JCoParameterList exports;
        private final JCoParameterList tables;
        private final Implementation implementation;

        private Module(JCoParameterList imports, JCoParameterList exports, JCoParameterList tables, Implementation implementation) {
            this.imports = imports;
            this.exports = exports;
            this.tables = tables;
            this.implementation = implementation;
        }
    }
}
