/*
 * Checks the DTW job that picks a request's final approver by walking the position hierarchy
 * upward from the requesting user. world() starts the server, registers the request definition and
 * builds a four-user chain of positions. Each test starts a process, runs the job with a user
 * login, a semicolon-separated list of executing users and the name of the variable to fill, then
 * reads that variable back.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The job of 116 (DTW): the final approver is the nearest superior on a management board ("zar...") position. */
class DtwJobsTest {

    /**
     * Shared by both tests; set once in world().
     */
    static ProcessDefinition requests;

    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        requests = definition("dtw", "dtw_wniosek", "realizacja", "akceptacja_koncowa");
        // dtw_jan (specialist) -> dtw_kier (manager) -> dtw_prezes (board); dtw_czlonek holds a board position too
        position("dtw_prezes", "ZAR_DTW1", null);
        // Order matters: the higher position is found by symbol, so it must already exist; if it
        // does not, the subquery yields NULL and the position becomes top-level.
        position("dtw_kier", "KIER_DTW1", "ZAR_DTW1");
        position("dtw_jan", "SPEC_DTW1", "KIER_DTW1");
        position("dtw_czlonek", "ZAR_DTW2", null);
    }

    /**
     * Creates the user, then inserts a position linked to the user's objectid and to the higher
     * position with the given symbol, or to none when higher is null.
     */
    static void position(String login, String symbol, String higher) throws Exception {
        user(login, login + "@dtw.example");
        sql("INSERT INTO pm_positions (positionname, positionsymbol, userid, higherpositionid) SELECT '" + symbol + "', '" + symbol
                + "', objectid, " + (higher == null ? "NULL" : "(SELECT id FROM pm_positions WHERE positionsymbol = '" + higher + "')")
                + " FROM usertable WHERE userid = '" + login + "'");
    }

    @Test
    void finalApproverIsTheNearestBoardMemberAboveTheUser() throws Exception {
        String process = process(requests, Map.of("akceptujacy_koncowo", "-"));

        // Walking up from dtw_jan: KIER_DTW1 is not a board position, ZAR_DTW1 is, so its holder
        // dtw_prezes is chosen; the trailing semicolon in the list is accepted.
        run("Final approver setter", values("@process", process, "userLogin", "dtw_jan", "executingUsers", "dtw_jan;dtw_kier;",
                "finalApprover", "akceptujacy_koncowo"));

        assertEquals("dtw_prezes", context(process).get("akceptujacy_koncowo"));
    }

    @Test
    void noFinalApproverWhenABoardMemberIsAmongTheExecutingUsers() throws Exception {
        String process = process(requests, Map.of("akceptujacy_koncowo", "-"));

        // dtw_czlonek holds a board position and is among the executing users, so the variable is
        // cleared to an empty string instead of being filled.
        run("Final approver setter", values("@process", process, "userLogin", "dtw_jan", "executingUsers", "dtw_kier;dtw_czlonek",
                "finalApprover", "akceptujacy_koncowo"));

        assertEquals("", context(process).get("akceptujacy_koncowo"));
    }
}
