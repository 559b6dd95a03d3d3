/*
 * Registers on LocalSapSystem the SAP function modules the plugin calls, and points the plugin's
 * SAP system parameters at that system. Each function's handler reads its imports and answers from
 * the static collections kept here, except the vendors function, which uses a fixed table. The
 * park function records every header and positions list it receives in PARKED and PARKED_POSITIONS
 * so that tests can inspect them. ready must run before any SAP call and does its setup only once
 * per JVM. Tests also use parameter to swap other system parameters and restore them afterwards.
 */
package com.valdador.plugin.biofarm;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.sap.LocalSapSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Biofarm's SAP system (the local SAP system with Biofarm's function modules), reached with the
 * plugin's SAP system parameters: client 100, user RFC_BIOFARM. What SAP holds and what it was
 * sent is kept here.
 */
final class BiofarmSap {

    /** Vendor -> bank accounts (BVTYP, IBAN). */
    static final Map<String, List<String[]>> BANK_ACCOUNTS = Map.of("100001",
            List.of(new String[] { "0001", "PL61109010140000071219812874" }, new String[] { "0002", "DE89370400440532013000" }));

    /** The documents parked: their header and positions, field by field. */
    static final List<Map<String, Object>> PARKED = new ArrayList<>();
    /**
     * Holds one list per park call, at the same index as its header in PARKED.
     */
    static final List<List<Map<String, Object>>> PARKED_POSITIONS = new ArrayList<>();

    /** The VAT rates SAP gives (code, description, rate). */
    static final List<String[]> VAT = new ArrayList<>();

    /** Posting of a parked document (AWKEY) -> FI document key and posting date; manual postings by DOCUMENT_ID. */
    static final Map<String, String[]> POSTED = new LinkedHashMap<>();

    /** Payment status by AWKEY. */
    static final Map<String, String> PAID = new LinkedHashMap<>();

    /**
     * The field names of the DOCUMENT_HEADER structure. Their order also sets the key order of
     * each recorded header.
     */
    static final String[] HEADER = { "BUKRS", "DOCUMENT_ID", "FI_MM_FLAG", "DOC_DATE", "PMNTTRMS", "CURRENCY", "EXCH_RATE", "GROSS_AMOUNT",
            "REF_DOC_NO", "ORGIN_REF_DOC_NO", "DOC_TYPE", "PSTNG_DATE", "INVOICE_IND", "LIFNR", "BVTYP", "PMNT_BLOCK", "ITEM_TEXT",
            "BLINE_DATE", "VATDATE", "LIFNR_PRAC", "PYMT_METH" };

    /**
     * The field names of a DOCUMENT_POSITIONS_T row, in the order record copies them.
     */
    static final String[] POSITION = { "GL_ACCOUNT", "ZUONR", "KOSTL", "AUFNR", "WBS_ELEMENT", "AMT_DOCCUR", "MWSKZ", "ITEM_TEXT" };

    /**
     * Set only at the end of ready, so a failure partway through leaves it false and the next call
     * repeats the whole setup.
     */
    private static boolean ready;

    private BiofarmSap() {
    }

    /**
     * synchronized, so two callers racing on a false flag cannot register the functions twice.
     */
    static synchronized void ready() throws Exception {
        if (ready) {
            return;
        }
        StandIn.server();
        LocalSapSystem sap = LocalSapSystem.get();
        // The client, user and password added here are the same values written to SAP.Mandant,
        // SAP.Login and SAP.Password below, so the plugin can log on.
        sap.addUser("100", "RFC_BIOFARM", "sap-pass");
        parameter("SAP.Name", "BIOFARM");
        parameter("SAP.IP", LocalSapSystem.host());
        parameter("SAP.InstanceNo", "00");
        parameter("SAP.Mandant", "100");
        parameter("SAP.Login", "RFC_BIOFARM");
        parameter("SAP.Password", "sap-pass");
        parameter("SAP.Debug", "true");

        sap.addFunction("ZIBC_IF_RFC_GET_BANK_ACCOUNTS", new JCoParameterList(JCoField.of("I_LIFNR", "Vendor")),
                new JCoParameterList(JCoField.table("BANK_ACCT_TBL", "Bank accounts", JCoField.of("LIFNR", "Vendor"),
                        JCoField.of("BVTYP", "Partner bank type"), JCoField.of("IBAN", "IBAN"))), null,
                (imports, exports, tables) -> {
                    JCoTable accounts = exports.getTable("BANK_ACCT_TBL");
                    // An unknown vendor gets no rows, because getOrDefault falls back to an empty
                    // list.
                    for (String[] account : BANK_ACCOUNTS.getOrDefault(imports.getString("I_LIFNR"), List.of())) {
                        accounts.appendRow();
                        accounts.setValue("LIFNR", imports.getString("I_LIFNR"));
                        accounts.setValue("BVTYP", account[0]);
                        accounts.setValue("IBAN", account[1]);
                    }
                });
        sap.addFunction("ZIBC_IF_RFC_PARK_DOCUMENT", new JCoParameterList(JCoField.structure("DOCUMENT_HEADER", "Header", fields(HEADER)),
                JCoField.table("DOCUMENT_POSITIONS_T", "Positions", fields(POSITION))),
                new JCoParameterList(JCoField.of("AWKEY", "Document key"), JCoField.table("ERROR_MSG_TBL", "Errors", JCoField.of("MSG", "Message"))),
                null, (imports, exports, tables) -> {
                    JCoStructure header = imports.getStructure("DOCUMENT_HEADER");
                    // The header and positions are recorded before the vendor check, so a refused
                    // document is recorded too.
                    PARKED.add(record(header, HEADER));
                    List<Map<String, Object>> positions = new ArrayList<>();
                    JCoTable rows = imports.getTable("DOCUMENT_POSITIONS_T");
                    for (int i = 0; i < rows.getNumRows(); i++) {
                        // setRow moves the table's cursor, so record reads row i.
                        rows.setRow(i);
                        positions.add(record(rows, POSITION));
                    }
                    PARKED_POSITIONS.add(positions);
                    // An empty LIFNR yields one error row and leaves AWKEY unset. Otherwise AWKEY
                    // is 51 followed by DOCUMENT_ID, so DOC1 gives 51DOC1.
                    if (header.getString("LIFNR").isEmpty()) {
                        JCoTable errors = exports.getTable("ERROR_MSG_TBL");
                        errors.appendRow();
                        errors.setValue("MSG", "Vendor is required");
                        return;
                    }
                    exports.setValue("AWKEY", "51" + header.getString("DOCUMENT_ID"));
                });
        // The function takes no imports and returns VAT as it stands at call time, so a test that
        // changes VAT sees the change on the next call.
        sap.addFunction("ZIBC_IF_RFC_GET_VAT", null, new JCoParameterList(JCoField.table("STAWKI_VAT_TBL", "VAT rates",
                JCoField.of("KOD_STAWKI", "Code"), JCoField.of("OPIS_STAWKI", "Description"), JCoField.of("WARTOSC_STAWKI", "Rate"))), null,
                (imports, exports, tables) -> {
                    JCoTable rates = exports.getTable("STAWKI_VAT_TBL");
                    for (String[] rate : VAT) {
                        rates.appendRow();
                        rates.setValue("KOD_STAWKI", rate[0]);
                        rates.setValue("OPIS_STAWKI", rate[1]);
                        rates.setValue("WARTOSC_STAWKI", rate[2]);
                    }
                });
        sap.addFunction("ZIKZ_IF_RFC_GET_VENDORS", new JCoParameterList(JCoField.of("BUKRS", "Company code"), JCoField.of("LIFNR_OD", "From"),
                JCoField.of("LIFNR_DO", "To")), new JCoParameterList(JCoField.table("PRACOWNICY_TBL", "Employees", JCoField.of("LIFNR", "Vendor"),
                        JCoField.of("BUKR", "Company code"), JCoField.of("NAME1", "Name"), JCoField.of("NAME2", "Surname"))), null,
                (imports, exports, tables) -> {
                    JCoTable employees = exports.getTable("PRACOWNICY_TBL");
                    for (String[] employee : new String[][] { { "900001", "1000", "Jan", "Kowalski" }, { "900002", "1000", "Ewa", "Lis" },
                            { "900003", "2000", "Olga", "Wrona" } }) {
                        // A null import sets no limit. LIFNR_OD and LIFNR_DO bound the vendor
                        // number by string comparison, inclusive at both ends: for example, 900002
                        // to 900002 keeps only 900002.
                        boolean company = imports.getValue("BUKRS") == null || imports.getString("BUKRS").equals(employee[1]);
                        boolean from = imports.getValue("LIFNR_OD") == null || imports.getString("LIFNR_OD").compareTo(employee[0]) <= 0;
                        boolean to = imports.getValue("LIFNR_DO") == null || imports.getString("LIFNR_DO").compareTo(employee[0]) >= 0;
                        if (company && from && to) {
                            employees.appendRow();
                            employees.setValue("LIFNR", employee[0]);
                            employees.setValue("BUKR", employee[1]);
                            employees.setValue("NAME1", employee[2]);
                            employees.setValue("NAME2", employee[3]);
                        }
                    }
                });
        sap.addFunction("ZIBC_IF_RFC_GET_POST_STATUS", new JCoParameterList(JCoField.of("AWKEY", "Document key")),
                new JCoParameterList(JCoField.of("FI_AWKEY", "FI document key"), JCoField.of("PSTNG_DATE", "Posting date")), null,
                (imports, exports, tables) -> posting(POSTED.get(imports.getString("AWKEY")), exports));
        sap.addFunction("ZIBC_IF_RFC_MANUAL_POSTING", new JCoParameterList(JCoField.of("DOCUMENT_ID", "Document"), JCoField.of("REF_DOC_NO", "Reference"),
                JCoField.of("LIFNR", "Vendor")), new JCoParameterList(JCoField.of("FI_AWKEY", "FI document key"), JCoField.of("PSTNG_DATE", "Posting date")),
                null, (imports, exports, tables) -> posting(POSTED.get(imports.getString("DOCUMENT_ID") + "/" + imports.getString("REF_DOC_NO")
                        + "/" + imports.getString("LIFNR")), exports));
        // Any key missing from PAID is answered N.
        sap.addFunction("ZIBC_IF_RFC_GET_PAYMENT_STATUS", new JCoParameterList(JCoField.of("AWKEY", "Document key")),
                new JCoParameterList(JCoField.of("PAYMENT_STATUS", "Payment status")), null,
                (imports, exports, tables) -> exports.setValue("PAYMENT_STATUS", PAID.getOrDefault(imports.getString("AWKEY"), "N")));
        ready = true;
    }

    /**
     * A null array means the document is not posted, so nothing is written.
     */
    private static void posting(String[] posted, JCoParameterList exports) {
        if (posted != null) {
            exports.setValue("FI_AWKEY", posted[0]);
            exports.setValue("PSTNG_DATE", posted[1]);
        }
    }

    private static JCoField[] fields(String... names) {
        // Each field's description is the same as its name.
        JCoField[] fields = new JCoField[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = JCoField.of(names[i], names[i]);
        }
        return fields;
    }

    private static Map<String, Object> record(com.sap.conn.jco.JCoRecord record, String... names) {
        // Copies the named fields, in the given order, into a LinkedHashMap and keeps whatever
        // types getValue returns.
        Map<String, Object> values = new LinkedHashMap<>();
        for (String name : names) {
            values.put(name, record.getValue(name));
        }
        return values;
    }

    /** Sets the system parameter (created when missing); returns its value before. */
    static String parameter(String key, String value) throws Exception {
        // The parameter group is the key's text before the first dot, such as SAP for SAP.IP or
        // Bufor for Bufor.username. A key without a dot makes indexOf return -1, and substring
        // then throws.
        return StandIn.parameter(key.substring(0, key.indexOf('.')), key, value);
    }
}
