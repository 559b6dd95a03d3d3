/*
 * Exercises the SQL commander plugin through its REST endpoints and its dashboard gadget, using
 * the host database registered once as the alias "standin". rest() issues a GET and parses the
 * reply, unwrapping the URL-encoded JSON string that the execute, history and latest-query
 * endpoints return; execute() builds an execute call from a query and a row limit. Tests create
 * their own table, user and history rows directly over JDBC, then compare what the endpoints
 * report.
 */
package com.valdador.plugin.sqlcommander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlCommanderTest {

    static final String KEY = "com.valdador.plugin-sqlcommander";
    static final Gson GSON = new Gson();

    @BeforeAll
    static void server() throws Exception {
        // The server is started first, then the alias is added with user sa and an empty password,
        // so every test can pass alias=standin.
        StandIn.server();
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService()
                .add(new Alias("standin", new ConnectionString(HostDatabase.URL), "sa", ""));
    }

    /** Query results and history are JSON, URL-encoded, as a JSON string; the rest plain JSON. */
    static JsonElement rest(String path) throws Exception {
        JsonElement answer = GSON.fromJson(Http.plugin("GET", KEY, "rest/" + path, null).body(), JsonElement.class);
        // Only these three prefixes are double-encoded: for them the first parse yields a JSON
        // string, which is URL-decoded and parsed again; every other path returns the first parse
        // as is.
        if (path.startsWith("execute") || path.startsWith("gethistoryquery") || path.startsWith("query/")) {
            return GSON.fromJson(URLDecoder.decode(answer.getAsString(), StandardCharsets.UTF_8), JsonElement.class);
        }
        return answer;
    }

    static JsonObject execute(String query, int maxRows) throws Exception {
        // The query is URL-encoded so that spaces, quotes and equals signs survive in the query
        // string; timeout is fixed at 5 and maxRowsNumber caps the rows returned.
        return rest("execute?alias=standin&timeout=5&maxRowsNumber=" + maxRows + "&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    @Test
    void gadgetOpensOnlyForTheSqlCommanderGroupWhichTheUpgradeCreatedWithTheAdministrator() throws Exception {
        UserService users = ServiceFactory.getUserService();
        // admin is expected to be in AdminSqlcmdWidget already; sql-outsider is created with empty
        // group lists, so only admin should be allowed into the commander.
        assertTrue(users.getUser("admin").getGroups().stream().anyMatch(group -> group.getName().equals("AdminSqlcmdWidget")));
        users.createUser(new User("sql-outsider", "pw"), new ArrayList<>(), new ArrayList<>());
        for (String user : new String[] { "admin", "sql-outsider" }) {
            // admin logs in with an empty password and the new user with "pw".
            String password = user.equals("admin") ? "" : "pw";
            // Each user creates a dashboard, takes the id of the first dashboard listed as created
            // by them, adds the sqlcommander gadget to it and renders the gadget page.
            Http.server(user, password, "POST", "dashboard/api/dashboards?name=Sql&description=", null);
            // Taking element 0 of data relies on each user having only the dashboard created just
            // above.
            long dashboard = GSON.fromJson(Http.server(user, password, "GET", "dashboard/api/dashboards/query?type=created", null).body(),
                    JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
            long gadget = GSON.fromJson(Http.server(user, password, "POST", "dashboard/api/dashboards/" + dashboard + "/gadgets?gadget=" + KEY
                    + ":sqlcommander", null).body(), JsonObject.class).get("id").getAsLong();
            String page = Http.server(user, password, "GET", "dashboard/showgadget?gadget=" + gadget + "&url="
                    + URLEncoder.encode("/plugin/" + KEY + "/gadget/sqlcommander", StandardCharsets.UTF_8), null).body();
            // admin must get the commander div with timeout 30 and row limit 100, and the outsider
            // the access-denied div; the page body is passed as the failure message.
            assertTrue(page.contains(user.equals("admin") ? "<div id=\"sqlCommander\" data-timeout=\"30\" data-max-rows-number=\"100\">"
                    : "<div id=\"sqlCommanderAccessDenied\">"), page);
        }
    }

    @Test
    void queriesReturnTheirColumnLabelsAndRowsAndStatementsTheirOutcome() throws Exception {
        assertTrue(rest("getaliases").getAsJsonArray().toString().contains("\"standin\""));
        // Three rows are inserted, with id 2 given a NULL label, so that null rendering can be
        // checked.
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE sqlcmd_test (id INT, label VARCHAR(20))");
            statement.execute("INSERT INTO sqlcmd_test VALUES (1, 'one'), (2, NULL), (3, 'three')");
        }
        // With maxRowsNumber 2, tableRaw holds a header object keyed by column position, using the
        // AS label "number", plus ids 1 and 2: 3 entries, where entry 2 shows its null label as
        // the string NULL.
        JsonObject result = execute("SELECT id AS number, label FROM sqlcmd_test ORDER BY id", 2);
        assertFalse(result.get("isError").getAsBoolean());
        JsonArray table = result.getAsJsonArray("tableRaw");
        assertEquals("{\"1\":\"number\",\"2\":\"label\"}", table.get(0).toString());
        assertEquals(3, table.size());
        assertEquals("NULL", table.get(2).getAsJsonObject().get("2").getAsString());

        JsonObject update = execute("UPDATE sqlcmd_test SET label = 'two' WHERE id = 2", 10);
        // A statement with no result set returns a single row with an MSG key holding a fixed
        // success message.
        assertEquals("[{\"MSG\":\"Skrypt wykonał się poprawnie\"}]", update.getAsJsonArray("tableRaw").toString());

        // A missing column yields isError true and a msgError that mentions the column name.
        JsonObject wrong = execute("SELECT nothing FROM sqlcmd_test", 10);
        assertTrue(wrong.get("isError").getAsBoolean());
        assertTrue(wrong.get("msgError").getAsString().contains("nothing"), wrong.toString());
        // An alias that was never registered is reported through isError in the decoded reply.
        assertTrue(rest("execute?alias=missing&timeout=5&maxRowsNumber=1&query=SELECT+1").getAsJsonObject().get("isError").getAsBoolean());
    }

    @Test
    void historyKeepsEachQueryOnceNewestFirst() throws Exception {
        // Before any save, latest returns JSON null for this user; the ternary turns that into
        // null so assertNull can check it.
        assertNull(rest("query/history/latest?currentUser=sql-history").isJsonNull() ? null : "not null");
        JsonObject first = rest("savequery?currentUser=sql-history&query=SELECT+1").getAsJsonObject();
        // The pauses give each save a distinct timestamp, so newest-first order is well defined.
        Thread.sleep(10);
        rest("savequery?currentUser=sql-history&query=SELECT+2");
        Thread.sleep(10);
        // Saving SELECT 1 again must return the same row id as the first save, not add a second
        // entry.
        JsonObject again = rest("savequery?currentUser=sql-history&query=SELECT+1").getAsJsonObject();
        assertEquals(first.get("id"), again.get("id"));
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // A second SELECT 2 row with an old timestamp is written straight into the history
            // table; the following save of SELECT 2 must still leave it listed only once.
            statement.execute("INSERT INTO pm_sqlcmd_history (query, userlogin, query_timestamp) VALUES ('SELECT 2', 'sql-history', "
                    + "TIMESTAMP '2000-01-01 00:00:00')");
        }
        rest("savequery?currentUser=sql-history&query=SELECT+2");

        List<String> queries = new ArrayList<>();
        rest("gethistoryquery?currentUser=sql-history").getAsJsonArray().forEach(row -> queries.add(row.getAsJsonObject().get("query")
                .getAsString()));
        // SELECT 2 was saved last, so it leads, and each query appears once despite the duplicate
        // row.
        assertEquals(List.of("SELECT 2", "SELECT 1"), queries);
        // The latest endpoint returns the newest query as a plain string.
        assertEquals("SELECT 2", rest("query/history/latest?currentUser=sql-history").getAsString());
    }
}
