/*
 * Runs the SAP datasource against LocalSapSystem. Setup registers an RFC user and a Z_STOCK_GET
 * function whose handler returns one STOCK row per requested material, then creates the "erp"
 * authorization over HTTP. stock builds the datasource parameters: inputs map to import paths and
 * outputs to XPaths over the function output, while rows unwraps a successful result. Commit and
 * rollback are checked through the list of functions LocalSapSystem records as executed. That list
 * grows across tests, so each test first notes its size. Authorizations created in one test stay
 * in the shared server for the later tests.
 */
package com.valdador.plugin.datasource.sap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.Environment;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.sap.LocalSapSystem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SAP datasource against the local SAP system: a logon RFC_USER of client 100 and a function
 * Z_STOCK_GET that answers the stock of materials of a plant.
 */
class SapDatasourceTest {

    static final String KEY = "com.valdador.plugin-sap-datasources";

    /**
     * Quantities by material number; the handler answers "0" for any material not listed here.
     */
    static final Map<String, String> STOCK = Map.of("M1", "5", "M2", "12");

    @BeforeAll
    static void system() throws Exception {
        StandIn.server();
        LocalSapSystem.get().addUser("100", "RFC_USER", "rfc-pass");
        // Imports are PLANT and a MATERIALS table of MATNR. Exports are PLANT_NAME and a STOCK
        // table of MATNR and QTY. The handler lambda receives the import, export and table lists.
        LocalSapSystem.get().addFunction("Z_STOCK_GET",
                new JCoParameterList(JCoField.of("PLANT", "Plant"), JCoField.table("MATERIALS", "Materials", JCoField.of("MATNR", "Material"))),
                new JCoParameterList(JCoField.of("PLANT_NAME", "Plant name"), JCoField.table("STOCK", "Stock",
                        JCoField.of("MATNR", "Material"), JCoField.of("QTY", "Quantity"))),
                null, (imports, exports, tables) -> {
                    // An empty plant makes the function throw, and aFailedCallIsRolledBack relies
                    // on that to force a failing call.
                    if (imports.getString("PLANT").isEmpty()) {
                        throw new IllegalArgumentException("PLANT_MISSING");
                    }
                    exports.setValue("PLANT_NAME", "Plant " + imports.getString("PLANT"));
                    JCoTable materials = imports.getTable("MATERIALS");
                    JCoTable stock = exports.getTable("STOCK");
                    // STOCK gets one row per MATERIALS row in the same order, so the datasource
                    // rows follow the order of the input materials.
                    for (int i = 0; i < materials.getNumRows(); i++) {
                        materials.setRow(i);
                        stock.appendRow();
                        stock.setValue("MATNR", materials.getString("MATNR"));
                        stock.setValue("QTY", STOCK.getOrDefault(materials.getString("MATNR"), "0"));
                    }
                });
        // "erp" is the authorization id that every stock() call refers to.
        authorization("erp", "rfc-pass");
    }

    static String authorization(String id, String password) throws Exception {
        return Http.plugin("POST", KEY, "authorizations", logon(id, password)).body();
    }

    /**
     * Builds the authorization JSON by plain concatenation, so id and password go in as-is with no
     * escaping; the name is always ERP, which appears as the destination in error messages.
     */
    static String logon(String id, String password) {
        return "{\"id\":\"" + id + "\",\"name\":\"ERP\",\"description\":\"ERP system\",\"hostName\":\"" + LocalSapSystem.host()
                + "\",\"syNr\":\"00\",\"client\":\"100\",\"userName\":\"RFC_USER\",\"password\":\"" + password + "\",\"language\":\"EN\"}";
    }

    /**
     * The ';'-separated material list fills MATERIALS.MATNR, one table row per value. Material and
     * quantity are read per STOCK item, while the plant name is read once.
     */
    static Map<String, String> stock(String plant, String materials) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("authorizationId", "erp");
        values.put("functionName", "Z_STOCK_GET");
        values.put("inputId", "plant,material");
        values.put("inputName", "Plant,Material");
        values.put("inputBapiParamPath", "PLANT,MATERIALS.MATNR");
        values.put("outputId", "material,quantity,plant");
        values.put("outputName", "Material,Quantity,Plant");
        values.put("outputXPath", "/OUTPUT/STOCK/item/MATNR,/OUTPUT/STOCK/item/QTY,/OUTPUT/PLANT_NAME");
        values.put("@in.plant", plant);
        values.put("@in.material", materials);
        return values;
    }

    /**
     * Fails with the result's text when the call did not succeed; otherwise it returns the rows as
     * text so they can be compared exactly, key order included.
     */
    static String rows(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        return ((CountedResult<?>) result.getReturned()).getData().toString();
    }

    @Test
    void sapDatasourceCallsTheFunctionAndReadsItsExportParameters() throws Exception {
        int executed = LocalSapSystem.get().getExecuted().size();
        // With three materials there are three rows, and M3 gets 0. PLANT_NAME occurs once in the
        // output, so only the first row gets "Plant 1000" and the others get an empty plant.
        assertEquals("[{quantity=5, material=M1, plant=Plant 1000}, {quantity=0, material=M3, plant=}, {quantity=12, material=M2, plant=}]",
                rows(StandIn.run("sapDatasource", stock("1000", "M1;M3;M2"))));
        // A successful call is directly followed by a BAPI commit.
        assertEquals(List.of("Z_STOCK_GET", "BAPI_TRANSACTION_COMMIT"), LocalSapSystem.get().getExecuted().subList(executed, executed + 2));

        Map<String, String> page = stock("1000", "M1;M2");
        // The quantity filter "1" matches 12 but not 5, and the descending sort by material leaves
        // M2 as the only row.
        page.putAll(Map.of("@filter.quantity", "1", "@sort", "material", "@dir", "DESC"));
        assertEquals("[{quantity=12, material=M2, plant=}]", rows(StandIn.run("sapDatasource", page)));
    }

    @Test
    void aFailedCallIsRolledBack() throws Exception {
        int executed = LocalSapSystem.get().getExecuted().size();
        // The handler throws for the empty plant. The datasource error's cause carries a
        // tab-separated message naming the function and the destination, which is the
        // authorization's name ERP.
        assertEquals("Couldn't execute function\tZ_STOCK_GET on destination\tERP",
                StandIn.run("sapDatasource", stock("", "M1")).getError().getCause().getMessage());
        // The failing Z_STOCK_GET is not recorded; the first entry after the call is the rollback.
        assertEquals(List.of("BAPI_TRANSACTION_ROLLBACK"), LocalSapSystem.get().getExecuted().subList(executed, executed + 1));
    }

    @Test
    void hookRegistersTheDestinationProvider() throws Exception {
        // JCo's Environment holds the registered destination data providers, and the plugin's
        // provider is found by its class name.
        assertTrue(Environment.getDestinationDataProviders().stream().anyMatch(provider ->
                provider.getClass().getName().equals("com.valdador.plugin.datasource.sap.service.SAPDestinationDataProvider")));
    }

    @Test
    void connectionsAndFunctionsAreValidatedOverHttp() throws Exception {
        // validation/connection and validation/function use a stored authorization id, while
        // validation/connection/test takes the logon JSON from the request body.
        assertEquals("{\"success\":true,\"message\":\"Connected to the SAP system.\"}",
                Http.plugin("POST", KEY, "validation/connection?authorizationId=erp", null).body());
        assertEquals("{\"success\":true,\"message\":\"The function exists.\"}",
                Http.plugin("POST", KEY, "validation/function?authorizationId=erp&functionName=Z_STOCK_GET", null).body());
        assertEquals("{\"success\":false,\"message\":\"The function does not exist.\"}",
                Http.plugin("POST", KEY, "validation/function?authorizationId=erp&functionName=Z_NONE", null).body());
        assertEquals("{\"success\":false,\"message\":\"Could not connect to the SAP system.\"}",
                Http.plugin("POST", KEY, "validation/connection/test", logon("x", "wrong")).body());
        assertEquals("{\"success\":true,\"message\":\"Connected to the SAP system.\"}",
                Http.plugin("POST", KEY, "validation/connection/test", logon("x", "rfc-pass")).body());
    }

    @Test
    void authorizationsAreManagedOverHttpWithEncryptedCredentials() throws Exception {
        assertEquals("{\"success\":true,\"message\":\"Authorization created.\"}", authorization("qa", "qa-pass"));
        // Creating the same id a second time is refused.
        assertEquals("{\"success\":false,\"message\":\"Authorization qa already exists.\"}", authorization("qa", "qa-pass"));
        // an empty password keeps the stored one
        assertEquals("{\"success\":true,\"message\":\"Authorization modified.\"}",
                Http.plugin("POST", KEY, "authorizations/qa", logon("qa", "").replace("ERP system", "QA system")).body());
        // The listing answers the stored password as null and shows the modified description.
        String listed = Http.plugin("GET", KEY, "authorizations?query=qa&start=0&limit=10", null).body();
        assertEquals("{\"total\":1,\"data\":[{\"id\":\"qa\",\"name\":\"ERP\",\"description\":\"QA system\",\"hostName\":\"" + LocalSapSystem.host()
                + "\",\"syNr\":\"00\",\"client\":\"100\",\"userName\":\"RFC_USER\",\"password\":null,\"language\":\"EN\"}]}", listed);
        assertEquals("{\"success\":false,\"message\":\"Authorization none does not exist.\"}",
                Http.plugin("POST", KEY, "authorizations/none", logon("none", "x")).body());
        // Once deleted, the same query finds nothing.
        assertEquals("{\"success\":true,\"message\":\"Authorization deleted.\"}", Http.plugin("DELETE", KEY, "authorizations/qa", null).body());
        assertTrue(Http.plugin("GET", KEY, "authorizations?query=qa", null).body().startsWith("{\"total\":0,"));
    }
}
