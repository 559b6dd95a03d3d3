/*
 * Renders the favourite and tile for the user's work list of assigned activities. It is always
 * visible, and its count is the total number of activities assigned to the current user, read from
 * a paged finder query. Every other method returns a fixed message, icon or link, with tile
 * methods delegating to the list ones.
 */
package com.valdador.plugin.favourites.workflow;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

import org.springframework.beans.factory.annotation.Autowired;

public class TaskFavouriteRenderer extends FavouritesRendererSupport {

    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        // Any other mode uses the base class naming, which covers custom names.
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {       //-- SYSTEM mode is just a predefined name
            return getMessageSource().getMessage("fav.task.name");
        } else {
            return super.renderName();
        }
    }

    @Override
    public boolean shouldRender() {
        // No right is checked, so every user sees this entry.
        return true;
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.task.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.task.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderAction() {
        // The list variant never opens a new window, while the tile variant uses the DTO's
        // setting.
        return getAnchor("ShowWorkListAction.do",getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        return getAnchor("ShowWorkListAction.do",getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

    @Override
    public String renderCount() {
        // Only getTotal is read from the result, so the page window and the empty filter array
        // just keep the query small; the returned rows are unused.
        CountedResult<Activity> results = activityFinder.findActivitiesAssignedToUser(userHelper.getUser().getUserName(), 0, 1, new String[0]);
        return String.valueOf(results.getTotal());
    }

    @Override
    public String renderTileGadgetCount() {
        return renderCount();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.FOLDER_PLUS.getCode();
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

}
