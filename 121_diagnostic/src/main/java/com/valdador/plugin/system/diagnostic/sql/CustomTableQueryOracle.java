/*
 * Supplies fixed Oracle SQL text for a test table through the CustomTableQuery methods. Each
 * method returns a constant that is built when the class loads. A caller can drop and create the
 * table, run the generated inserts, and then run the selects, the max query and the updates
 * against those rows. The row counts each query sees depend on all 1000 inserts having run.
 */
package com.valdador.plugin.system.diagnostic.sql;

import java.util.stream.IntStream;

/**
 * 	SQL statements used to create, query, update and drop the custom test table on Oracle.
 */
public class CustomTableQueryOracle implements CustomTableQuery {
	
	private static final String DROP = "DROP TABLE custom_test_table";
	
	/**
	 * No insert names the id column, so sys_guid() fills it and each row gets its own 16-byte key;
	 * INSERTS supplies every other column.
	 */
	private static final String CREATE = "CREATE TABLE custom_test_table ("
			+"          id raw(16) default sys_guid() primary key ,"
			+"          Identyfikator number default NULL,"
			+"          LastName varchar(255) default NULL,"
			+"          FirstName varchar(255) default NULL,"
			+"          Address varchar(255) default NULL,"
			+"          City varchar(255),"
			+"          Company varchar(255),"
			+"          PersonalNumber0 varchar(13) default NULL,"
			+"          Email varchar(255) default NULL,"
			+"          Country varchar(100) default NULL,"
			+"          Number0 number default NULL               )";

	private static final String SELECT = "SELECT * FROM custom_test_table";

	/*Selects the rows whose Identyfikator lies in one of two ranges.*/
	private static final String SELECT_WHERE_BETWEEN = "SELECT * FROM custom_test_table "
			+ "WHERE Identyfikator  BETWEEN 100 AND 200  OR  Identyfikator  BETWEEN 500 AND 800";

	/*Lists the countries in the table, grouped by Country.*/
	private static final String SELECT_GROUP_BY = "SELECT Country FROM custom_test_table  GROUP BY Country";

	/*Returns the maximum value of the Identyfikator column.*/
	private static final String SELECT_MAX ="SELECT MAX(Identyfikator) FROM custom_test_table ";
	
	/*Eight updates, each setting the name and address of the rows in two Identyfikator ranges.*/
	private static final String UPDATES[] = {
			"UPDATE custom_test_table SET  LastName = 'Welch', FirstName = 'Charde', Address = 'Ap #265-1520 Lorem, Road'"
					+" WHERE Identyfikator  BETWEEN 10 AND 20  OR  Identyfikator  BETWEEN 50 AND 80 ",
			"UPDATE custom_test_table SET  LastName = 'Joyner', FirstName = 'Cheryl', Address = '9186 Non St.'"
					+" WHERE  Identyfikator  BETWEEN 110 AND 120  OR  Identyfikator  BETWEEN 150 AND 180 ",
			"UPDATE custom_test_table SET  LastName = 'Carroll', FirstName = 'Jolene', Address = '561-938 Varius Ave'"
					+"  WHERE Identyfikator  BETWEEN 210 AND 220  OR  Identyfikator  BETWEEN 250 AND 280 ",
			"UPDATE custom_test_table SET  LastName = 'Sosa', FirstName = 'Lacy', Address = 'Ap #854-7682 Erat St.'"
					+"  WHERE  Identyfikator BETWEEN 310 AND 320  OR  Identyfikator  BETWEEN 350 AND 380 ",
			"UPDATE custom_test_table SET  LastName = 'Downs', FirstName = 'Demetria', Address = '184-8596 Donec Ave'"
					+"  WHERE Identyfikator  BETWEEN 410 AND 420  OR  Identyfikator  BETWEEN 450 AND 480 ",
			"UPDATE custom_test_table SET  LastName = 'Gilbert', FirstName = 'Benjamin', Address = '205-5090 Quisque Rd.'"
					+"  WHERE  Identyfikator BETWEEN 510 AND 520  OR  Identyfikator  BETWEEN 550 AND 580 ",
			"UPDATE custom_test_table SET  LastName = 'Madden', FirstName = 'Chadwick', Address = 'P.O. Box 206, 5328 Tincidunt Avenue'"
					+"  WHERE Identyfikator  BETWEEN 610 AND 620  OR  Identyfikator  BETWEEN 650 AND 680 ",
			"UPDATE custom_test_table SET  LastName = 'Burt', FirstName = 'Abbot', Address = 'P.O. Box 268, 536 A Street'"
					+"  WHERE  Identyfikator BETWEEN 710 AND 720  OR  Identyfikator  BETWEEN 750 AND 780 "};
	

	/*1000 rows, Identyfikator 1 to 1000, which the selects and UPDATES ranges above fall in.*/
	private static final String INSERTS[] = IntStream.rangeClosed(1, 1000)
			.mapToObj(number -> "INSERT INTO custom_test_table (Identyfikator, LastName, FirstName, Address, City, Company, PersonalNumber0, Email, Country, Number0)"
					+ " VALUES (" + number + ", 'LastName" + number + "', 'FirstName" + number + "', '" + number + " Main St.', 'City" + number % 50
					+ "', 'Company" + number % 20 + "', '" + (1000000000L + number) + "', 'user" + number + "@example.com', 'Country" + number % 10 + "', " + number * 7 + ")")
			.toArray(String[]::new);

	/**
	 * Oracle raises an error for this statement when the table does not exist yet.
	 */
	@Override
	public String drop() {
		return DROP;
	}

	@Override
	public String create() {
		return CREATE;
	}

	@Override
	public String select() {
		return SELECT;
	}

	/**
	 * BETWEEN includes both bounds, so after the full insert set this matches 101 rows from 100 to
	 * 200 plus 301 rows from 500 to 800, 402 in all.
	 */
	@Override
	public String selectWhereBetween() {
		return SELECT_WHERE_BETWEEN;
	}

	/**
	 * Country comes from number % 10, so after the inserts this returns ten rows, Country0 to
	 * Country9.
	 */
	@Override
	public String selectGroupBy() {
		return SELECT_GROUP_BY;
	}

	/**
	 * After the inserts this yields 1000, the top of the generated range.
	 */
	@Override
	public String max() {
		return SELECT_MAX;
	}

	/**
	 * The eight WHERE ranges do not overlap, so each row is changed by at most one statement and
	 * the order they run in does not matter; each covers 11 plus 31 rows, 42, for 336 in total.
	 */
	@Override
	public String[] updates() {
		return UPDATES;
	}

	/**
	 * For number 57 the generated row has City7, Company17, PersonalNumber0 1000000057, Country7
	 * and Number0 399. The parentheses make the long addition numeric rather than string
	 * concatenation, and the 10-digit result fits varchar(13).
	 */
	@Override
	public String[] inserts() {
		return INSERTS;
	}
}
