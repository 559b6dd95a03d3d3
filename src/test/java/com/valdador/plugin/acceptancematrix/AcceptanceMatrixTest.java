package com.valdador.plugin.acceptancematrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AcceptanceMatrixTest {

    @BeforeAll
    static void matrix() throws Exception {
        StandIn.server();
        HostStore.get().define(new ProcessDefinition("am", "am_proc", "Acceptance").addActivity("accept", "Accept", "admin"));
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            // The rows give each case a match: IT/sw appears twice (bob, cid) so a lookup can find
            // several results, H* and * act as patterns, and FIN has a NULL kind.
            connection.createStatement().execute("CREATE TABLE am_matrix (dept VARCHAR(20), kind VARCHAR(20), approver VARCHAR(20))");
            connection.createStatement().execute("INSERT INTO am_matrix VALUES ('IT', 'hw', 'ann'), ('IT', 'sw', 'bob'), "
                    + "('IT', 'sw', 'cid'), ('H*', 'hw', 'dan'), ('*', 'car', 'eve'), ('FIN', NULL, 'fay')");
        }
    }

    /** A process of the matrix definition with the given variables; returns its id. */
    static String process(Map<String, Object> variables) {
        return ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("am_proc", "admin", null, "am", new HashMap<>(variables)));
    }

    /**
     * searcheValue names process variables and searcheColumnName names table columns, paired by
     * position (depts with dept, kinds with kind). Rows that match nothing get defaultValue. The
     * option is one of JOIN, FIRST or ERROR in the tests below.
     */
    static Map<String, String> bestFit(String process, String option, boolean extFilter) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", process);
        values.put("confgTable", "am_matrix");
        values.put("defaultValue", "nobody");
        values.put("resultColumnName", "approver");
        values.put("result", "approvers");
        values.put("resultOption", option);
        values.put("searcheValue", "depts,kinds");
        values.put("searcheColumnName", "dept,kind");
        values.put("extFilter", String.valueOf(extFilter));
        return values;
    }

    /**
     * Returns null when the process has no variable of that id.
     */
    static Object variable(String process, String id) {
        return ServiceFactory.getProcessService().getProcessContext(process).get(id);
    }

    @Test
    void bestFitFinderWritesTheApproverOfEachRow() throws Exception {
        // All three arrays have length 4, so row i of depts and kinds fills approvers[i].
        String process = process(Map.of("depts", new String[] { "IT", "IT", "HR", "XX" },
                "kinds", new String[] { "hw", "sw", "hw", "hw" }, "approvers", new String[4]));

        InvocationResult result = StandIn.run("acceptancematrix.app.bestFitFinder", bestFit(process, "JOIN", false));

        assertTrue(result.isSuccessful(), result::toString);
        // exact match, two approvers joined, prefix wildcard H* for HR, no match
        assertArrayEquals(new String[] { "ann", "bob, cid", "dan", "nobody" }, (Object[]) variable(process, "approvers"));
    }

    @Test
    void bestFitFinderRulesOnSeveralResultsAndEmptyRows() throws Exception {
        String process = process(Map.of("depts", new String[] { "IT", "XX", "FIN" }, "kinds", new String[] { "sw", "car", "hw" },
                "approvers", new String[3]));

        // without the extended filter XX/car finds nothing; with it the leading condition becomes "*"
        assertTrue(StandIn.run("acceptancematrix.app.bestFitFinder", bestFit(process, "FIRST", true)).isSuccessful());
        // FIN/hw gets the default because the FIN row's kind is NULL, and that does not match hw.
        assertArrayEquals(new String[] { "bob", "eve", "nobody" }, (Object[]) variable(process, "approvers"));

        // Under ERROR, row 0 (IT/sw) matches both bob and cid, so the run fails. The message
        // counts rows from zero and lists the results after a tab.
        InvocationResult tooMany = StandIn.run("acceptancematrix.app.bestFitFinder", bestFit(process, "ERROR", false));
        assertFalse(tooMany.isSuccessful());
        assertEquals("Too many results for the line 0 :\tbob, cid", tooMany.getError().getMessage());
    }

    @Test
    void bestFitFinderRefusesFiltersOfUnequalLengthAndBadTableNames() throws Exception {
        // depts and approvers have 2 entries and kinds has 3; the expected length in the message
        // is 2.
        String process = process(Map.of("depts", new String[] { "IT", "IT" }, "kinds", new String[] { "hw", "sw", "hw" },
                "approvers", new String[2]));
        InvocationResult unequal = StandIn.run("acceptancematrix.app.bestFitFinder", bestFit(process, "JOIN", false));
        assertFalse(unequal.isSuccessful());
        assertTrue(unequal.getError().getMessage().startsWith("Incorrect length, should be 2"), unequal::toString);

        Map<String, String> injected = bestFit(process(Map.of("depts", new String[] { "IT" }, "kinds", new String[] { "hw" },
                "approvers", new String[1])), "JOIN", false);
        // The table name has a second statement appended; the component is expected to reject it
        // before querying. Only the exception class is checked.
        injected.put("confgTable", "am_matrix; DROP TABLE am_matrix");
        InvocationResult badTable = StandIn.run("acceptancematrix.app.bestFitFinder", injected);
        assertEquals(IllegalArgumentException.class, badTable.getError().getClass());
    }

    @Test
    void textChooseByNumberPicksTheHighestSum() throws Exception {
        // The numbers pair by position with the texts. With addition, a = 2 + 2 = 4 and b = 3, and
        // the 9 paired with the empty text does not count. amount starts as 0d, so it holds a
        // Double.
        String process = process(Map.of("winner", "", "amount", 0d));

        InvocationResult result = StandIn.run("acceptancematrix.app.textChooseByNumber", Map.of("@process", process,
                "texts", "[\"a\",\"b\",\"a\",\"\"]", "numbers", "2,3,2,9", "resultOption", "ERROR", "addition", "true",
                "result", "winner", "resultAmount", "amount"));

        assertTrue(result.isSuccessful(), result::toString);
        // the empty text is skipped, a sums up to 4
        assertEquals("a", variable(process, "winner"));
        assertEquals(4d, variable(process, "amount"));
    }

    @Test
    void textChooseByNumberOnATie() throws Exception {
        String process = process(Map.of("winner", ""));
        // texts here is a plain comma list, not the JSON array used above. Without addition, b and
        // a both score 3, a tie.
        Map<String, String> values = new HashMap<>(Map.of("@process", process, "texts", "b,a", "numbers", "3,3",
                "addition", "false", "result", "winner"));

        values.put("resultOption", "JOIN");
        assertTrue(StandIn.run("acceptancematrix.app.textChooseByNumber", values).isSuccessful());
        // JOIN lists the tied texts as "a, b" although they were given as b,a.
        assertEquals("a, b", variable(process, "winner"));

        values.put("resultOption", "ERROR");
        // The tied value appears as a double, 3.0.
        assertEquals("Too many results for values 3.0 :\ta, b",
                StandIn.run("acceptancematrix.app.textChooseByNumber", values).getError().getMessage());
    }
}
