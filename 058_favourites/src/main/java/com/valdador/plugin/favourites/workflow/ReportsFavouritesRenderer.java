/*
 * Renders the favourite and tile for the user's reports, shown only when the user has at least
 * one. The count merges the user's private and public reports from the database and counts
 * distinct report ids. shouldRender and renderCount each run that query separately, so rendering
 * both hits the database twice.
 */
package com.valdador.plugin.favourites.workflow;

import com.talrarex.database.DBManagement;
import com.talrarex.database.ReportsTable;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class ReportsFavouritesRenderer extends FavouritesRendererSupport {

    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {       //-- SYSTEM mode is just a predefined name
            return getMessageSource().getMessage("fav.reports.name");
        } else {
            return super.renderName();
        }
    }

    /**
     * Recomputed from the database on every call.
     */
    @Override
    public String renderCount() {
        return String.valueOf(getUserReportsCount());
    }

    /**
     * Reports are fetched per user name, first of type "private", then "public", into one list.
     */
    private int getUserReportsCount() {
        String user = userHelper.getUser().getUserName();
        DBManagement dbManagement = new DBManagement();
        List<ReportsTable> reports = dbManagement.GetAllReportsForUserWithType(user, "private");
        // The public results are appended to the list returned for private reports, so that list
        // must accept additions.
        reports.addAll(dbManagement.GetAllReportsForUserWithType(user, "public"));

        // Usuwamy duplikowane wartosci
        Set<Long> uniqueIds = new HashSet<Long>();
        // HashSet.add returns false for an id already seen, so only the first report with each id
        // passes. For example, private ids 1 and 2 plus public ids 2 and 3 give a count of 3.
        List<ReportsTable> filteredList = reports.stream().filter((report) -> {
            return uniqueIds.add(report.getId());
        }).collect(Collectors.toList());

        return filteredList.size();
    }

    @Override
    public String renderTileGadgetCount() {
        return renderCount();
    }

    @Override
    public boolean shouldRender() {
        // No reports means neither the list favourite nor the tile is shown.
        return getUserReportsCount() > 0;
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.reports.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.reports.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.REPORT.getCode();
    }

    @Override
    public String renderTileGadgetIcon() {
        return renderIcon();
    }

    @Override
    public String renderTileColor() {
        return null;
    }

    @Override
    public String renderTileGadgetColor() {
        return null;
    }

    @Override
    public String renderAction() {
        // Both actions point to the same reports page; only the tile variant passes its new-window
        // setting.
        return getAnchor("ShowReports.do", getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        return getAnchor("ShowReports.do", getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

}
