/*
 * Sets the default view setting of listed users to one fixed dashboard value, as a workflow
 * application. The definition method declares two parameters whose ids are the same strings
 * execute names in its @Param annotations. execute walks the logins one by one: for each it may
 * read the current setting, then checks that the user exists before writing.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class SetDashboardToDefaultView {

    @Autowired
    private UserSettingsService userSettingsService;

    @Autowired
    private UserService userService;

    public static Logger log = Logger.getLogger(SetDashboardToDefaultView.class);

    /**
     * Value stored under the DEFAULT_VIEW user setting for each login that is not skipped.
     */
    private static String DEFAULT_VIEW_SET_DASHBOARD_VALUE = "com.valdador.plugin-dashboard:default-view";


    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The parameter ids declared here are the same strings used by the @Param annotations in
        // execute, so rename both together.
        builder
                .id("tools.set-dashboard-to-default-view")
                .name("application." + "tools.set-dashboard-to-default-view" + ".name")
                .description("application." + "tools.set-dashboard-to-default-view" + ".desc")

                .category(Categories.TOOLS)
                .icon(SilkIconPack.LAYOUT_CONTENT)
                .parameter().id("logins")
                .name("application.tools.set-dashboard-to-default-view.param.logins.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("override-if-user-have-default-view")
                .name("application.tools.set-dashboard-to-default-view.param.override-if-user-have-default-view.name")
                .description("application.tools.set-dashboard-to-default-view.param.override-if-user-have-default-view.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create();
    }

    public void execute(@Param("logins") String[] logins, @Param("override-if-user-have-default-view") Boolean overrideIfUserHaveDefaultView) {
        Arrays.stream(logins).forEach(login -> {
            // A login is skipped only when overriding is off and the user already has a default
            // view, whatever its value; with the default of true, every login is written. Example:
            // with override false, login a has a view and login b has none, so a is skipped and b
            // is set.
            if(!overrideIfUserHaveDefaultView && userHaveDefaultView(login)){
                log.debug("Skip dashboard set to: "+login);
            }else {
                setDashboardToDefaultView(login);
            }
        });
    }

    private boolean userHaveDefaultView(String login) {
        String existedDefaultView = userSettingsService.getSetting(login, UserSettingsService.UserSetting.DEFAULT_VIEW);
        // Any non-null stored value counts as having a default view.
        return existedDefaultView != null;
    }

    private void setDashboardToDefaultView(String login) {
        // An unknown login is logged as a warning and its settings are left untouched; the loop in
        // execute then moves on to the next login.
        if (userService.getUser(login) == null) {
            log.warn("Incorrect username: " + login);
        } else {
            userSettingsService.setUserSetting(login, UserSettingsService.UserSetting.DEFAULT_VIEW, DEFAULT_VIEW_SET_DASHBOARD_VALUE);
            log.debug("Dashboard has been set to: " + login);
        }
    }


}
