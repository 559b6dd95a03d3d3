package com.valdador.plugin.dashboard;

import com.valdador.plugin.dashboard.exception.DashboardAlreadyExistsException;
import com.valdador.plugin.dashboard.exception.DashboardNotFoundException;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.List;

/**
 * Dashboard and gadget operations. Methods that take an id or a dashboard check it against the
 * currently logged-in user and throw UnauthorizedException when it is not authorized. The
 * overloads that take a User or UserGroup act on that user or group, not on the caller.
 */
public interface DashboardService {

    /**
     * Gets system-wide primary dashboard.
     *
     * @return
     */
    Dashboard getPrimaryDashboard();

    /**
     * Gets primary dashboard valid for current logged in user.
     *
     * @return
     */
    Dashboard getDefaultDashboard();

    /**
     * Gets primary dashboard valid for given user.
     *
     * @param user
     * @return
     */
    Dashboard getDefaultDashboard(User user);

    /**
     * Gets primary dashboard valid for given user group.
     *
     * @param userGroup
     * @return
     */
    Dashboard getDefaultDashboard(UserGroup userGroup);

    /**
     * Gets dashboard authorized for current logged in user.
     *
     * @param id
     * @return
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    Dashboard getDashboard(Long id) throws UnauthorizedException;

    /**
     * Gets dashboard authorized for current logged in user and throws exception
     * if not found.
     *
     * @param id
     * @return
     * @throws UnauthorizedException if dashboard is not authorized for current user
     * @throws DashboardNotFoundException if dashboard is not found
     */
    Dashboard getRequiredDashboard(Long id) throws UnauthorizedException, DashboardNotFoundException;

    /**
     * Creates new personal dashboard for current logged in user.
     *
     * @param name
     * @param description
     * @return
     * @throws DashboardAlreadyExistsException
     */
    Dashboard createDashboard(String name, String description)
            throws DashboardAlreadyExistsException;

    /**
     * Creates new personal dashboard for given user.
     *
     * @param user
     * @param name
     * @param description
     * @return
     * @throws DashboardAlreadyExistsException
     * @throws UnauthorizedException if currently logged in user is not authorized to create new dashboard
     */
    Dashboard createDashboard(User user, String name, String description)
            throws DashboardAlreadyExistsException, UnauthorizedException;

    /**
     * Deletes dashboard with given <code>dashboardId</code>.
     *
     * @param dashboardId
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    void deleteDashboard(Long dashboardId) throws UnauthorizedException;

    /**
     * Updates dashboard and sets it as primary if <code>isPrimary</code> is specified.
     *
     * @param dashboard
     * @param isPrimary if specified and set to <code>true</code> it will mark this dashboard as PRIMARY for the system. If parameter is null, it will be skipped
     */
    void updateDashboard(Dashboard dashboard, Boolean isPrimary);

    /**
     * Updates dashboard with data.
     *
     * @param dashboard
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    void updateDashboard(Dashboard dashboard) throws UnauthorizedException;

    /**
     * Imports all gadgets from dashboard with given <code>sourceDashboardId</code> to already created dashboard object.
     *
     * @param dashboard
     * @param sourceDashboardId
     * @throws UnauthorizedException if source dashboard is not authorized for current user
     */
    void importGadgets(Dashboard dashboard, Long sourceDashboardId) throws UnauthorizedException;

    /**
     * Sets given dashboard as primary for specified user.
     *
     * @param user
     * @param dashboard
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    void setUserPrimaryDashboard(User user, Dashboard dashboard) throws UnauthorizedException;

    /**
     * Sets given dashboard as primary for specified user group.
     *
     * @param userGroup
     * @param dashboard
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    void setGroupPrimaryDashboard(UserGroup userGroup, Dashboard dashboard) throws UnauthorizedException;

    /**
     * Gets gadget authorized for current user.
     *
     * @param gadgetId
     * @return
     * @throws UnauthorizedException if gadget is not authorized for current user
     */
    Gadget getGadget(Long gadgetId) throws UnauthorizedException;

    /**
     * Adds new gadget to given dashboard.
     *
     * @param dashboard
     * @param gadgetDefinitionKey
     * @return generated gadget instance
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    Gadget addGadget(Dashboard dashboard, String gadgetDefinitionKey) throws UnauthorizedException;

    /**
     * Removes gadget from specified dashboard.
     *
     * @param dashboard
     * @param gadgetId
     * @throws UnauthorizedException if dashboard is not authorized for current user
     */
    void removeGadget(Dashboard dashboard, Long gadgetId) throws UnauthorizedException;

    /**
     * Checks if given dashboard is owned by current logged in user.
     *
     * @param dashboard
     * @return
     */
    boolean isOwner(Dashboard dashboard);
    /**
     * Returns user dashboards and takes no authorization argument. The importer reads this list
     * once, before creating anything, and matches entries by name and owner user name to skip
     * dashboards that already exist.
     */
    List<UserDashboard> getAll();
}
