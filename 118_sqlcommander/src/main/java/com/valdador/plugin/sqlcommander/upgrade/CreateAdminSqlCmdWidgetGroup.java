/*
 * Liquibase custom change that creates the AdminSqlcmdWidget user group and adds the admin user to
 * it. execute first looks the group up by name and does nothing if it exists, so a rerun neither
 * duplicates the group nor re-adds the user. This also means an existing group that lacks admin is
 * left unchanged. Group service exceptions are rethrown as CustomChangeException carrying only the
 * original message, which makes Liquibase treat the change as failed.
 */
package com.valdador.plugin.sqlcommander.upgrade;

import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.exception.GroupAlreadyExistException;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

public class CreateAdminSqlCmdWidgetGroup implements CustomTaskChange {

    private static final String ADMIN_USERNAME = "admin";

    @Override
    public void execute(Database database) throws CustomChangeException {
        try {
            UserGroup userGroup = FinderFactory.getUserGroupFinder().findByName("AdminSqlcmdWidget");
            if (userGroup == null) {
                UserGroup sqlCmdGroup = new UserGroup("AdminSqlcmdWidget");
                sqlCmdGroup.setDescription("Group authorizing users to use the \"Plus SQL Commander\" module");
                ServiceFactory.getUserService().createGroup(sqlCmdGroup);

                ServiceFactory.getUserService().addUserToGroup(ADMIN_USERNAME, "AdminSqlcmdWidget");
            }
        } catch (GroupAlreadyExistException | GroupNotFoundException e) {
            throw new CustomChangeException(e.getMessage());
        }
    }

    @Override
    public String getConfirmationMessage() {
        return null;
    }

    @Override
    public void setUp() throws SetupException {

    }

    @Override
    public void setFileOpener(ResourceAccessor resourceAccessor) {

    }

    @Override
    public ValidationErrors validate(Database database) {
        return null;
    }
}
