/*
 * Supplies PostgreSQL statement text for a custom test table through the CustomTableQuery methods;
 * each method returns a fixed string or a prebuilt array and executes nothing. The statements fit
 * together when run as drop, create, the insert batch, then updates and reads. Create has no IF
 * NOT EXISTS, so it fails on an existing table unless drop ran first. The reads and update ranges
 * match rows only after the 1000 inserts.
 */
package com.valdador.plugin.system.diagnostic.sql;

import java.util.stream.IntStream;

/*
 * PostgreSQL-specific SQL statements for the custom test table: dropping, creating,
 * selecting, grouping, aggregating, and the update and insert batches.
 */
public class CustomTableQueryPostgres implements CustomTableQuery {

    /**
     * Eight statements; statement k (0 to 7) covers Identyfikator k*100+10 to k*100+20 and
     * k*100+50 to k*100+80. BETWEEN is inclusive, so against the inserted rows each statement
     * rewrites 11 + 31 = 42 rows, for example 10–20 and 50–80 for the first.
     */
    private static final String[] UPDATES = new String[]{
            "UPDATE custom_test_table SET  LastName = 'Welch', FirstName = 'Charde', Address = 'Ap #265-1520 Lorem, Road' WHERE Identyfikator " +
                    " BETWEEN 10 AND 20  OR  Identyfikator  BETWEEN 50 AND 80",
            "UPDATE custom_test_table SET  LastName = 'Joyner', FirstName = 'Cheryl', Address = '9186 Non St.' WHERE " +
                    " Identyfikator  BETWEEN 110 AND 120  OR  Identyfikator  BETWEEN 150 AND 180",
            "UPDATE custom_test_table SET  LastName = 'Carroll', FirstName = 'Jolene', Address = '561-938 Varius Ave' " +
                    " WHERE Identyfikator  BETWEEN 210 AND 220  OR  Identyfikator  BETWEEN 250 AND 280",
            "UPDATE custom_test_table SET  LastName = 'Sosa', FirstName = 'Lacy', Address = 'Ap #854-7682 Erat St.' " +
                    " WHERE  Identyfikator BETWEEN 310 AND 320  OR  Identyfikator  BETWEEN 350 AND 380",
            "UPDATE custom_test_table SET  LastName = 'Downs', FirstName = 'Demetria', Address = '184-8596 Donec Ave' " +
                    " WHERE Identyfikator  BETWEEN 410 AND 420  OR  Identyfikator  BETWEEN 450 AND 480",
            "UPDATE custom_test_table SET  LastName = 'Gilbert', FirstName = 'Benjamin', Address = '205-5090 Quisque Rd.' " +
                    " WHERE  Identyfikator BETWEEN 510 AND 520  OR  Identyfikator  BETWEEN 550 AND 580",
            "UPDATE custom_test_table SET  LastName = 'Madden', FirstName = 'Chadwick', Address = 'P.O. Box 206, 5328 Tincidunt Avenue' " +
                    " WHERE Identyfikator  BETWEEN 610 AND 620  OR  Identyfikator  BETWEEN 650 AND 680",
            "UPDATE custom_test_table SET  LastName = 'Burt', FirstName = 'Abbot', Address = 'P.O. Box 268, 536 A Street' " +
                    " WHERE  Identyfikator BETWEEN 710 AND 720  OR  Identyfikator  BETWEEN 750 AND 780"
    };

    /**
     * 1000 rows, Identyfikator 1 to 1000, which the selects and UPDATES ranges fall in.
     */
    private static final String[] INSERTS = IntStream.rangeClosed(1, 1000)
            .mapToObj(number -> "INSERT INTO custom_test_table (Identyfikator, LastName, FirstName, Address, City, Company, PersonalNumber, Email, Country, Number)"
                    + " VALUES (" + number + ", 'LastName" + number + "', 'FirstName" + number + "', '" + number + " Main St.', 'City" + number % 50
                    + "', 'Company" + number % 20 + "', '" + (1000000000L + number) + "', 'user" + number + "@example.com', 'Country" + number % 10 + "', " + number * 7 + ")")
            .toArray(String[]::new);

    @Override
    public String drop() {
        // IF EXISTS lets this run cleanly before the table has ever been created.
        return "DROP TABLE IF EXISTS custom_test_table;";
    }

    @Override
    public String create() {
        // id is filled by SERIAL, so the insert batch never supplies it; Identyfikator is the
        // column the other statements filter on.
        return "CREATE TABLE custom_test_table (" +
                "  id SERIAL PRIMARY KEY," +
                "  Identyfikator integer NULL," +
                "  LastName varchar(255) default NULL," +
                "  FirstName varchar(255) default NULL," +
                "  Address varchar(255) default NULL," +
                "  City varchar(255)," +
                "  Company varchar(255)," +
                "  PersonalNumber varchar(13) default NULL," +
                "  Email varchar(255) default NULL," +
                "  Country varchar(100) default NULL," +
                "  Number integer NULL);";
    }

    @Override
    public String selectWhereBetween() {
        // With rows 1 to 1000 inserted, the inclusive ranges match 101 + 301 = 402 rows.
        return "SELECT * FROM custom_test_table WHERE Identyfikator " +
                " BETWEEN 100 AND 200  OR  Identyfikator  BETWEEN 500 AND 800";
    }

    /**
     * Country is built from number % 10 at insert time, so this yields ten groups, Country0 to
     * Country9.
     */
    @Override
    public String selectGroupBy() {
        return "SELECT Country FROM custom_test_table " +
                " GROUP BY Country";
    }

    @Override
    public String max() {
        // Returns 1000 after the insert batch, or NULL on an empty table.
        return "SELECT MAX(Identyfikator) FROM custom_test_table ";
    }

    @Override
    public String select() {
        return "SELECT * FROM custom_test_table";
    }

    /**
     * The same static array instance is returned on every call, so element changes made by one
     * caller are seen by all later callers.
     */
    @Override
    public String[] updates() {
        return UPDATES;
    }

    /**
     * Built once at class load; for number 1000 the row gets City0, Company0, PersonalNumber
     * '1000001000' (ten characters, within varchar(13)) and Number 7000.
     */
    @Override
    public String[] inserts() {
        return INSERTS;
    }
}
