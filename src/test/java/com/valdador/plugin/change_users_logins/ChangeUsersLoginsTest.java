/*
 * Runs the login-change scheduled task once, end to end. The test creates a user in a new group
 * and a custom table holding that login, then writes a one-row spreadsheet that maps the old login
 * to a new one. After the run it checks that the user exists only under the new login and that the
 * custom table's column was rewritten. The task finds the file, the sheet, the columns and the
 * custom tables through the values passed to it.
 */
package com.valdador.plugin.change_users_logins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ChangeUsersLoginsTest {

    @Test
    void renamesUsersAndTheirLoginsInCustomTables() throws Exception {
        // Makes sure the server is running before any service is used.
        StandIn.server();
        ServiceFactory.getUserService().createGroup(new UserGroup("logins-test"));
        ServiceFactory.getUserService().createUser(new User("jkowal", "pw"), "logins-test");
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            // cust-tables-names and cust-table-columns-names below point the task at
            // cust_owner.owner, the value it is expected to rewrite.
            connection.createStatement().execute("CREATE TABLE cust_owner (owner VARCHAR(50))");
            connection.createStatement().execute("INSERT INTO cust_owner VALUES ('jkowal')");
        }
        Path file = Files.createTempFile("logins", ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            // The sheet is created as Logins but named logins in the values, so a successful run
            // shows the sheet name matched without regard to case.
            Sheet sheet = workbook.createSheet("Logins");
            Row header = sheet.createRow(0);
            // Row 0 holds the headers old and new, which the task matches against
            // old-logins-column-name and new-logins-column-name.
            header.createCell(0).setCellValue("old");
            header.createCell(1).setCellValue("new");
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue("jkowal");
            row.createCell(1).setCellValue("jan.kowalski");
            workbook.write(out);
        }

        // 23:00-23:59 leaves every hour of the day in the window
        InvocationResult result = StandIn.run("change-users-login-scheduled-task", Map.of("filepath", file.toString(),
                "sheetname", "logins", "old-logins-column-name", "old", "new-logins-column-name", "new",
                "cust-tables-names", "cust_owner", "cust-table-columns-names", "owner", "from-hour", "23:00",
                "to-hour", "23:59"));

        assertTrue(result.isSuccessful(), result::toString);
        assertNull(ServiceFactory.getUserService().getUser("jkowal"));
        assertNotNull(ServiceFactory.getUserService().getUser("jan.kowalski"));
        try (Connection connection = HostDatabase.dataSource().getConnection();
                ResultSet owners = connection.createStatement().executeQuery("SELECT owner FROM cust_owner")) {
            // The table has one row, so the first row is the rewritten owner.
            owners.next();
            assertEquals("jan.kowalski", owners.getString(1));
        }
    }
}
