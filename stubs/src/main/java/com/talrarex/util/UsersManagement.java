// Stand-in for the workflow server's user management utility: renames a user's login in the server's user table.
package com.talrarex.util;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UsersManagement {

    /**
     * Gives the user {@code oldLogin} the login {@code newLogin}; {@code changedBy} is the user
     * making the change.
     *
     * @throws IllegalArgumentException when there is no user {@code oldLogin}
     */
    public void ChangeUserLogin(String oldLogin, String newLogin, String changedBy) throws SQLException {
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement update = connection.prepareStatement("UPDATE usertable SET userid = ? WHERE userid = ?")) {
            update.setString(1, newLogin);
            update.setString(2, oldLogin);
            if (update.executeUpdate() == 0) {
                throw new IllegalArgumentException("User " + oldLogin + " not found (change by " + changedBy + ")");
            }
        }
    }
    /** The number of rows on a page of lists that the user chose (the server's default when none). */
    public static int getUserDefinedPageSize(String userName) {
        return com.valdador.pwfl.util.ServiceFactory.getUserSettingsService().getUserPageSize(userName);
    }
}
