/*
 * Opens a JDBC connection to spreadsheet files through the Aarboard XLS driver, with the directory
 * appended to the driver's URL prefix. On any failure it logs the error and returns null instead
 * of throwing.
 */
package com.talrarex.util.extension.P0015.Integrations;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

public class ExcelConnector {
    public static Logger log = Logger.getLogger("MojLog");

    public static Connection getConnectionWithXLS(String directory) {
        String url = "jdbc:aarboard:xls:";
        url = url.concat(directory);
        Connection conn = null;
        try {
            Class.forName("org.aarboard.jdbc.xls.XlsDriver");
            conn = DriverManager.getConnection(url);
            System.out.println("Database connection established");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
        return conn;
    }
}
