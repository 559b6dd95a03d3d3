/*
 * Tests the process tools that write comments, check whether users exist, list organizational
 * units, join role holders' e-mail addresses, and evaluate the conditional and number-in-words
 * functions. Each component is run with a map of parameter values, and its effect is read back
 * through process variables, comments or the returned value. Runs expected to fail go through
 * StandIn.run, so the error can be read from the InvocationResult. Units and roles get unique
 * names, because the checks depend on them not clashing with earlier data.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.sql;
import static com.valdador.plugin.tools.ToolsFixtures.unique;
import static com.valdador.plugin.tools.ToolsFixtures.user;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static com.valdador.plugin.tools.ToolsFixtures.variable;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProcessToolsTest {

    @Test
    void commentIsAddedAsAdminOrAsTheUser() throws Exception {
        user("tools.commenter", "commenter@example.com");
        String processId = process(Map.of());

        // Without comment-author the comment is written as admin. The second run sets
        // comment-author USER, so it is written as the @user login; the expected list follows the
        // order of the two runs.
        run("comment-process-app", values("@process", processId, "comment-text", "Checked"));
        run("comment-process-app", values("@process", processId, "@user", "tools.commenter", "comment-text", "Approved",
                "comment-author", "USER"));

        List<Comment> comments = ServiceFactory.getCommentService().getCommentsForProcess(processId);
        assertEquals(List.of("Checked:admin", "Approved:tools.commenter"),
                comments.stream().map(comment -> comment.getComment() + ":" + comment.getUserId()).toList());
    }

    @Test
    void unknownCommentAuthorAddsNoComment() throws Exception {
        String processId = process(Map.of());

        // comment-author is matched as written, so lowercase user is refused with an
        // IllegalArgumentException and no comment is left behind.
        InvocationResult result = StandIn.run("comment-process-app", values("@process", processId, "comment-text", "x",
                "comment-author", "user"));

        assertInstanceOf(IllegalArgumentException.class, result.getError());
        assertTrue(ServiceFactory.getCommentService().getCommentsForProcess(processId).isEmpty());
    }

    @Test
    void userCheckGivesTheMessageOfAllOrAnyUser() throws Exception {
        user("tools.present", "present@example.com");
        String processId = process(Map.of("result", ""));

        // By default every listed login must exist, so one absent login gives the not-exist
        // message. The second run sets conditioal-existing-all false, where one existing login is
        // enough, whatever its position in the list.
        run("check-user-in-system-app", values("@process", processId, "user-list", "tools.present,tools.absent",
                "result-variable", "result", "confirm-is-exist-msg", "yes", "confirm-is-not-exist-msg", "no"));
        assertEquals("no", variable(processId, "result"));

        run("check-user-in-system-app", values("@process", processId, "user-list", "tools.absent,tools.present",
                "result-variable", "result", "confirm-is-exist-msg", "yes", "confirm-is-not-exist-msg", "no",
                "conditioal-existing-all", "false"));
        assertEquals("yes", variable(processId, "result"));
    }

    @Test
    void userCheckSetterSetsTheMessage() throws Exception {
        user("tools.checked", "checked@example.com");
        String processId = process(Map.of("result", ""));

        // The setter takes the same parameters as the application; a single existing login gives
        // the exist message.
        run("set-check-user-in-system", values("@process", processId, "user-list", "tools.checked",
                "result-variable", "result", "confirm-is-exist-msg", "known", "confirm-is-not-exist-msg", "unknown"));

        assertEquals("known", variable(processId, "result"));
    }

    @Test
    void commentSetterCommentsAsTheAcceptingUser() throws Exception {
        user("tools.acceptor", "acceptor@example.com");
        String processId = process(Map.of());

        // The comment is recorded under the login given as @user.
        run("set-comment", values("@process", processId, "@user", "tools.acceptor", "comment-text", "Accepted"));

        Comment comment = ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0);
        assertEquals("Accepted", comment.getComment());
        assertEquals("tools.acceptor", comment.getUserId());
    }

    @Test
    void organizationalUnitsAreListedByName() throws Exception {
        // Both units share a unique prefix, and only their order relative to each other is
        // checked, so other units in the store don't matter.
        StandIn.server();
        StructureService structure = ServiceFactory.lookup(StructureService.class);
        String prefix = unique("ou");
        structure.createOrganizationalUnit(new OrganizationalUnit(prefix + " Sales", prefix + "S"));
        structure.createOrganizationalUnit(new OrganizationalUnit(prefix + " Accounting", prefix + "A"));
        String processId = process(Map.of("names", new String[0], "symbols", "", "unique", ""));

        // set-ou-app writes the names to an array variable and the symbols to a string variable;
        // set-ou-name-app writes the comma-joined names into unique.
        run("set-ou-app", values("@process", processId, "variable-name", "names", "variable-symbol", "symbols"));
        run("set-ou-name-app", values("@process", processId, "variable", "unique"));

        List<String> names = Arrays.asList((String[]) variable(processId, "names"));
        // The Accounting unit must be present and come before Sales, which is the order of their
        // names.
        assertTrue(names.indexOf(prefix + " Accounting") >= 0 && names.indexOf(prefix + " Accounting") < names.indexOf(prefix + " Sales"), names::toString);
        String symbols = (String) variable(processId, "symbols");
        // Symbols follow the order of their units' names, so the A symbol precedes the S symbol
        // although Sales was created first.
        assertTrue(symbols.indexOf(prefix + "A") < symbols.indexOf(prefix + "S"), symbols);
        assertTrue(((String) variable(processId, "unique")).contains(prefix + " Accounting," + prefix + " Sales"));
    }

    @Test
    void emailAddressesOfTheRoleHoldersAreJoined() throws Exception {
        String role = unique("approver");
        user("tools.role1", "role1@example.com");
        user("tools.role2", "role2@example.com");
        for (String login : List.of("tools.role1", "tools.role2")) {
            String position = unique("pos");
            // INSERT ... SELECT takes the user's objectid from usertable by login, giving each
            // user a position of its own.
            sql("INSERT INTO pm_positions (positionname, positionsymbol, userid) SELECT '" + position + "', '" + position
                    + "', objectid FROM usertable WHERE userid = '" + login + "'");
            sql("INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) VALUES ('" + role + "', '" + role + "', 'tools', NULL)");
            // The role row is inserted again on each pass. MAX(r.id) grouped by position links
            // each position to exactly one of those rows, so each user is counted once.
            sql("INSERT INTO pm_position_role (positionid, roleid) SELECT p.id, MAX(r.id) FROM pm_positions p, pm_roles r"
                    + " WHERE p.positionsymbol = '" + position + "' AND r.roleid = '" + role + "' GROUP BY p.id");
        }
        String processId = process(Map.of("emails", ""));

        run("email-address-from-user-role", values("@process", processId, "role-name", role, "result-email-address", "emails"));

        String emails = (String) variable(processId, "emails");
        // Addresses are joined with space, comma, space, so two role holders split into exactly
        // two parts.
        assertEquals(2, emails.split(" , ").length, emails);
        assertTrue(emails.contains("role1@example.com") && emails.contains("role2@example.com"), emails);
    }

    @Test
    void conditionalFunctionsChooseByTheCondition() throws Exception {
        // These are functions, not applications: run hands back their value through getReturned,
        // after the parameter strings are converted to Boolean and Integer.
        assertEquals("yes", run("conditionalString(Boolean,String,String)",
                values("conditional", "true", "trueParam", "yes", "falseParam", "no")).getReturned());
        assertEquals(2, run("conditionalInteger(Boolean,Integer,Integer)",
                values("conditional", "false", "trueParam", "1", "falseparam", "2")).getReturned());
    }

    @Test
    void numberIsWrittenInWordsOfTheLanguage() throws Exception {
        // The words come back form URL-encoded, with spaces as plus signs and the slash of the
        // 50/100 fraction as %2F. -12.5 yields Minus, the whole part in words, the currency
        // symbol, and the cents as a fraction.
        assertEquals("Minus+twelve+PLN+50%2F100", run("convertNumberToWord(Double,String,String)",
                values("numberToConvert", "-12.5", "language", "english", "currencySymbol", "PLN")).getReturned());
    }

    @Test
    void amountsAreDescribedInWordsOfTheCurrency() throws Exception {
        String processId = process(Map.of("words", new String[0], "word", ""));

        // One component id is run both as an application and as a variable setter. Two amounts
        // need an array variable with one entry per amount in order, and the setter writes a
        // single string. The padded lowercase currency code is still accepted, and the first run
        // uses the default currency.
        run("APPLICATION:tools.verbal-description-money.dual", values("@process", processId, "amounts", "1234.5,2",
                "verbalDescriptionVar", "words"));
        run("VARIABLE_SETTER:tools.verbal-description-money.dual", values("@process", processId, "amounts", "21.01",
                "currencyISOCode", " eur ", "verbalDescriptionVar", "word"));

        // 1234.5 is written with 50 in the minor unit and 2 with zero, so a missing fraction is
        // spelled out rather than dropped.
        assertArrayEquals(new String[] { "Tysiąc dwieście trzydzieści cztery złote pięćdziesiąt groszy", "Dwa złote zero groszy" },
                (String[]) variable(processId, "words"));
        assertEquals("Dwadzieścia jeden euro jeden cent", variable(processId, "word"));
    }

    @Test
    void severalAmountsDoNotFitASingleVariable() throws Exception {
        String processId = process(Map.of("word", "before"));

        // Two amounts can't go into a plain string variable: the run fails with the variable error
        // and leaves the earlier value untouched.
        InvocationResult result = StandIn.run("APPLICATION:tools.verbal-description-money.dual",
                values("@process", processId, "amounts", "1,2", "verbalDescriptionVar", "word"));

        assertTrue(result.getError().getMessage().startsWith("In correct Variable. id:word"), result::toString);
        assertEquals("before", variable(processId, "word"));
    }
}
