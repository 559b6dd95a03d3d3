/*
 * Builds the list of main menu tabs for one user. Each tab is a MenuData holding a path, a
 * localized label, an order value and an icon. The public entry point clears the user's cached
 * tabs and opens a Hibernate transaction. It then hands that transaction's JDBC connection to the
 * builder, which checks each tab's right through Authorization.checkRight. Tabs are gated by
 * system parameters, experimental features, the anonymous flag and the literal user name admin.
 * When no right grants the archive or reports tab, service lookups and report queries can still
 * add it.
 */
package com.talrarex.util.menuitem;

import com.talrarex.database.DBManagement;
import com.talrarex.database.authorization.RightTreeBuilder;
import com.talrarex.util.Authorization;
import com.talrarex.util.MenuData;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserInfoCache;
import com.valdador.pwfl.experimental.Experimental;
import com.valdador.pwfl.experimental.ExperimentalFeature;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.transaction.support.TransactionWrapper;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.OpenUserActivityState;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuTabFactory {
    private static final Logger log = LoggerFactory.getLogger(MenuTabFactory.class);

    /**
     * Clearing MenuTabCache first means later cached reads reflect the list built here. The
     * transaction wrapper supplies the Session and Connection that all rights checks and report
     * queries in this call share.
     */
    public static List<MenuData> getMenuItems(String username) {
        MenuTabCache.clear(username);
        return TransactionWrapper.get()
                .doInHibernateTransaction(session ->
                        session.doReturningWork(connection -> getMenuItems(session, connection, username)));
    }

    //generuje liste zakladek menu
    //zakladka "Administracja" ukrywana jest dla uzytkownikow anonimowych
    private static List<MenuData> getMenuItems(Session session, Connection con, String username) {
        List<MenuData> alMenuItems = new ArrayList<>();
        
        // Only the exact lower-case name admin counts as administrator. It is passed as forceShow,
        // so for admin every rights-checked tab is shown without any query.
        boolean isAdmin = "admin".equals(username);
        // The anonymous flag read here decides whether building stops after the new-process and
        // views tabs.
        UserInfo userInfo = UserInfoCache.get().get(username);
        boolean isAnonymous = userInfo.isAnonymous();

        try {
            alMenuItems.add(getMenuData(username,
                    RightTreeBuilder.builder().system().workflow().processes().create().build(),
                    "/ViewProcessesToStart.do", MessageHelper.getMessage("Nowy_proces"), 30, con, isAdmin,
                    "plus-symbol"));

            // Boolean.TRUE.equals treats a null parameter as false, and in that case the Views tab
            // goes through the overload that shows it to everyone.
            if (Boolean.TRUE.equals(SystemProperties.getBoolean(DefinedSystemParameter.OPTIONAL_VIEWS_RIGHT))) {
                alMenuItems.add(getMenuData(username, RightTreeBuilder.builder().system().views().build(),
                        "/WorkflowViews.do", MessageHelper.getMessage("Widoki"), 50, con,
                        isAdmin, "windows"));
            } else {
                alMenuItems.add(getMenuData(username, null, "/WorkflowViews.do",
                        MessageHelper.getMessage("Widoki"), 50, "windows"));
            }

            // Anonymous users get at most the two tabs added above, and no rights query beyond
            // those two is run for them.
            if (isAnonymous) {
                return alMenuItems;
            }

            // List position does not follow the order values: this tab has order 10 but comes
            // after 30 and 50. The order number, not the insertion sequence, carries the tab
            // ranking.
            alMenuItems.add(getMenuData(username, RightTreeBuilder.builder().system().admin().build(), "/Admin.do",
                    MessageHelper.getMessage("Administracja"), 10, con, isAdmin, "administration"));

            // tasks
            alMenuItems.add(getTasksMenuData(20));

            // documents
            alMenuItems.add(
                    getArchiveMenuData(username, "/ShowArchiveViews.do", MessageHelper.getMessage("Dokumenty"), 40, 
                            isAdmin));

            // reports
            alMenuItems.add(getReportsMenuData(session, con, username, 60, isAdmin));

            Experimental experimental = SpringContext.getBean(Experimental.class);

            // The experimental calendar takes precedence. When NEW_CALENDAR is on,
            // SHOW_CALENDAR_CART is not read, and the tab points to /Calendar.do with order 100
            // instead of /ShowCalendar.do with order 70.
            if (experimental.hasFeature(ExperimentalFeature.NEW_CALENDAR)) {
                alMenuItems.add(getMenuData(username, RightTreeBuilder.builder().system().workflow().calendar().build(),
                        "/Calendar.do", MessageHelper.getMessage("Kalendarz"), 100, con, isAdmin,
                        "calendar"));
            } else if (Boolean.TRUE.equals(SystemProperties.getBoolean(DefinedSystemParameter.SHOW_CALENDAR_CART))) {
                alMenuItems.add(getMenuData(username, RightTreeBuilder.builder().system().workflow().calendar().build(),
                        "/ShowCalendar.do", MessageHelper.getMessage("Kalendarz"), 70, con, isAdmin,
                        "calendar"));
            }

            alMenuItems
                    .add(getMenuData(username,
                            RightTreeBuilder.builder().system().workflow().processes().view()
                                    .build(),
                            "/SearchForm.do", MessageHelper.getMessage("Wyszukiwanie"), 80, con, isAdmin, "search"));

            if (Boolean.TRUE.equals(SystemProperties.getBoolean(DefinedSystemParameter.SHOW_STATISTICS))) {
                alMenuItems.add(getMenuData(username,
                        RightTreeBuilder.builder().system().workflow().processes().stats()
                                .build(),
                        "/StatsForm.do", MessageHelper.getMessage("Statystyki"), 90, con, isAdmin, "statistics"));
            }
            
            // Uses order 100, the same value as the experimental calendar tab when both features
            // are enabled.
            if (experimental.hasFeature(ExperimentalFeature.NEW_WORKFLOW_EDITOR)) {
                alMenuItems.add(getMenuData(username, RightTreeBuilder.builder().system().workflow().calendar().build(),
                        "/WorkflowEditor.do", "Edytor Procesów 2.0", 100, con, isAdmin, "edit-form"));
            }
            
        } catch (SQLException e) {
            // A failed rights query stops building. Tabs added before the failure are still
            // returned, so the user gets a partial menu rather than an error.
            log.error(e.getMessage(), e);
        }

        return alMenuItems;
    }

    /**
     * Forwards with forceShow true, so the rights string and the null connection are never looked
     * at.
     */
    private static MenuData getMenuData(String username, String rights, String path, String name, int order,
                                           String icon) throws SQLException {
        return getMenuData(username, rights, path, name, order, null, true, icon);
    }

    /**
     * Returns a tab when forceShow is set, or when rights is non-blank and checkRight answers 0 or
     * 1. A blank rights string or any other result yields null. The list builder adds that null as
     * is, and the reports builder takes it as the cue to try its fallback.
     */
    private static MenuData getMenuData(String username, String rights, String path, String name, int order, 
                                        Connection connection, boolean forceShow, String icon) throws SQLException {
        if (forceShow) {
            return new MenuData(null, path, name, order, icon);
        }
        
        boolean hasRights = false;
        if (StringUtils.isNotBlank(rights)) {
            // Runs on the transaction's connection. An SQLException propagates to the catch in the
            // list builder.
            int iRes = Authorization.checkRight(connection, rights, username, false, false);
            hasRights = iRes == 1 || iRes == 0;
        }
        
        if (hasRights) {
            return new MenuData(null, path, name, order, icon);
        }
        
        return null;
    }
    
    /**
     * Added for every non-anonymous user without a rights check. The URL requests a refreshed work
     * list filtered by the OPEN activity state value.
     */
    private static MenuData getTasksMenuData(int order) {
        String path = String.format("/ShowWorkListAction.do?refreshActivities=true&activityState=%s",
                OpenUserActivityState.OPEN.getValue());
        String message = MessageHelper.getMessage("Zadania");
        return new MenuData(null, path, message, order, "document3");
    }
    
    private static MenuData getArchiveMenuData(String username, String path, String name, int order,
                                               boolean forceShow) {
        // Admin skips the service lookups entirely. Anyone else needs at least one accessible
        // document class or one link.
        if (forceShow) {
            return new MenuData(null, path, name, order, "document2");
        }
        
        if (hasRightsToArchive(username)) {
            return new MenuData(null, path, name, order, "document2");
        }
        
        return null;
    }

    private static boolean hasRightsToArchive(String username) {
        // Because of short-circuiting, the link service is queried only when the user has no
        // document class.
        return hasAccessToAnyDocumentClass(username) || hasAccessToAnyDocumentLink(username);
    }

    private static boolean hasAccessToAnyDocumentClass(String username) {
        return !ServiceFactory.getDocumentClassService().getDocumentClassesForUser(username, false).isEmpty();
    }

    private static boolean hasAccessToAnyDocumentLink(String username) {
        return !ServiceFactory.getLinkService().getLinks(username).isEmpty();
    }

    private static MenuData getReportsMenuData(Session session, Connection connection, 
                         String username, int order, boolean forceShow) throws SQLException {
        String rights = RightTreeBuilder.builder().system().reports().build();
        String path = "/ShowReports.do";
        String message = MessageHelper.getMessage("Raporty");
        // The rights check comes first. For example, a non-admin without the reports right but
        // with one private report gets null here, and the fallback below still produces the tab.
        MenuData reportsMenuData = getMenuData(username, rights, "/ShowReports.do", message, order, 
                connection, forceShow, "report");
        
        if (reportsMenuData != null) {
            return reportsMenuData;
        }
        
        // if user has no rights but has reports,
        // show reports tab
        if (userHasReports(session, connection, username)) {
            return new MenuData(null, path, message, order, "report");
        }
        
        return null;
    }

    /**
     * Uses the DBManagement overload that takes no Session or Connection. Returns false only when
     * both the public and the private report lists are empty.
     */
    public static boolean userHasReports(String username) {
        DBManagement dbm = new DBManagement();
        ArrayList alReports = dbm.GetAllReportsForUserWithType(username, "public");
        ArrayList alPrivReports = dbm.GetAllReportsForUserWithType(username, "private");
        return !(alReports.isEmpty() && alPrivReports.isEmpty());
    }
    
    /**
     * Same check, reusing the caller's Session and Connection. For example, 0 public and 2 private
     * reports gives !(true && false), which is true.
     */
    public static boolean userHasReports(Session session, Connection connection, String username) {
        DBManagement dbm = new DBManagement();
        ArrayList alReports = dbm.GetAllReportsForUserWithType(session, connection, username, "public");
        ArrayList alPrivReports = dbm.GetAllReportsForUserWithType(session, connection, username, "private");
        return !(alReports.isEmpty() && alPrivReports.isEmpty());
    }
}
