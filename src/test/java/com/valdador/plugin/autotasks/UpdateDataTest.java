/*
 * Runs the "ie.comment-process-app" component against two databases. The host database maps a
 * request number to its company, its changer and the name of the company's outside connection.
 * That name, "kadry", is registered with ExternalDBConfManager and points at an in-memory H2
 * database holding the calendar rows. world() builds all of this once. Each test then reads back
 * rows by id through days(). When all tests pass, no test changes the rows another test asserts
 * on, so their order does not matter.
 */
package com.valdador.plugin.autotasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrarex.CUF.database.externalDBConf.ExternalDBConf;
import com.talrarex.CUF.database.externalDBConf.ExternalDBConfManager;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The leave request calendar update: the request W/1 of company "Alfa" (changer 42) names the
 * outside database "kadry", whose calendar holds employee 7's days of March 2024; type 1 (sick
 * leave) replaces only days of type 2 (leave).
 */
class UpdateDataTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the table made
     * by kadry() is still there for the component and for days(). MSSQLServer mode accepts SQL
     * Server syntax, and DATABASE_TO_UPPER=FALSE keeps identifier case as written.
     */
    static final String KADRY = "jdbc:h2:mem:autotasks_kadry;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE";

    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // Links a company name to its firm id and to the name of the outside connection for
            // that company.
            statement.execute("CREATE TABLE pm_cust_przedsiebiorstwo (przedsiebiorstwo VARCHAR(50), id_firma VARCHAR(10), externalDBConfName VARCHAR(50))");
            statement.execute("CREATE TABLE pm_idx_wniosek_urlopowy (numer_wniosku VARCHAR(50), przedsiebiorstwo VARCHAR(50), id_kto_zmienial VARCHAR(10))");
            statement.execute("INSERT INTO pm_cust_przedsiebiorstwo VALUES ('Alfa', '3', 'kadry')");
            // Request W/1 belongs to that company and carries changer 42, the value later written
            // into zmienial_kto.
            statement.execute("INSERT INTO pm_idx_wniosek_urlopowy VALUES ('W/1', 'Alfa', '42')");
        }
        // Registered with user sa and an empty password, the same credentials days() and kadry()
        // pass to DriverManager.
        ExternalDBConfManager.add(new ExternalDBConf("kadry", "org.h2.Driver", KADRY, "sa", ""));
        // Schema dbo has to exist because the table is addressed as dbo.kp_kalendarz. The zmienial
        // columns start null, and days() shows them as "null".
        kadry("CREATE SCHEMA dbo",
                "CREATE TABLE dbo.kp_kalendarz (id INT PRIMARY KEY, osoba INT, rok INT, miesiac INT, dzien INT, typ INT, zmienial_kto INT, zmienial_kiedy DATETIME)",
                // employee 7 on leave (typ 2) from Mon 4 to Fri 8 March, on a business trip (typ 3) on the 9th; employee 8 on leave on the 4th
                "INSERT INTO dbo.kp_kalendarz (id, osoba, rok, miesiac, dzien, typ) VALUES (1, 7, 2024, 3, 4, 2), (2, 7, 2024, 3, 5, 2),"
                        + " (3, 7, 2024, 3, 6, 2), (4, 7, 2024, 3, 7, 2), (5, 7, 2024, 3, 8, 2), (6, 7, 2024, 3, 9, 3), (7, 8, 2024, 3, 4, 2)");
    }

    @Test
    void theLeaveDaysOfTheRequestBecomeSickLeaveByTheChanger() throws Exception {
        InvocationResult result = StandIn.run("ie.comment-process-app", Map.of("dateFrom", "2024-03-04", "dateTo", "2024-03-06",
                "employee", "7", "type", "1", "number", "W/1"));

        assertTrue(result.isSuccessful(), result::toString);
        // Days 4 to 6 of employee 7 are ids 1 to 3, all of type 2, so they become type 1 with
        // changer 42. Id 4 lies outside the range, and id 7 belongs to employee 8, so both keep
        // "2:null".
        assertEquals(List.of("1:1:42", "2:1:42", "3:1:42", "4:2:null", "7:2:null"), days("id IN (1, 2, 3, 4, 7)"));
    }

    @Test
    void aRangeReachingADayOfAnotherTypeChangesNothing() throws Exception {
        // The range covers id 5 (type 2) and id 6 (type 3); because one day in it is not leave,
        // even id 5 is left as it was.
        StandIn.run("ie.comment-process-app", Map.of("dateFrom", "2024-03-08", "dateTo", "2024-03-09", "employee", "7", "type", "1",
                "number", "W/1"));

        assertEquals(List.of("5:2:null", "6:3:null"), days("id IN (5, 6)"));
    }

    @Test
    void aTypeThatIsNoNumberIsRefusedBeforeAnyQuery() throws Exception {
        // A type that is not a number still ends in a successful result, but row 4 is left
        // untouched.
        InvocationResult result = StandIn.run("ie.comment-process-app", Map.of("dateFrom", "2024-03-07", "dateTo", "2024-03-07",
                "employee", "7", "type", "1; DELETE FROM dbo.kp_kalendarz", "number", "W/1"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(List.of("4:2:null"), days("id = 4"));
    }

    /**
     * Each row becomes "id:typ:zmienial_kto", with getString giving null for an unset changer. The
     * where clause is pasted into the SQL, and ORDER BY id fixes the list order that the
     * assertions compare.
     */
    static List<String> days(String where) throws Exception {
        List<String> days = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(KADRY, "sa", ""); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery("SELECT id, typ, zmienial_kto FROM dbo.kp_kalendarz WHERE " + where + " ORDER BY id")) {
            while (rows.next()) {
                days.add(rows.getInt(1) + ":" + rows.getInt(2) + ":" + rows.getString(3));
            }
        }
        return days;
    }

    /**
     * Runs the statements in order on one connection; a failing one stops the rest and throws.
     */
    static void kadry(String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection(KADRY, "sa", ""); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }
}
