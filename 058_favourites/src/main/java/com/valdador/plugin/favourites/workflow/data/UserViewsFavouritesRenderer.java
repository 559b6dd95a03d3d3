/*
 * Renders a fixed "my views" favourite that every user sees. It carries a count of the distinct
 * saved search views returned for the current user as private or public. Name, type and
 * description come from message keys, the icon is fixed and no colour is set. Its actions link to
 * the views page. Tile-gadget methods delegate to their list counterparts, except the action,
 * which reads the tile's new-window flag.
 */
package com.valdador.plugin.favourites.workflow.data;

import com.talrarex.database.DBManagement;
import com.talrarex.database.UserSearchViewTable;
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

public class UserViewsFavouritesRenderer extends FavouritesRendererSupport {

    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        // SYSTEM mode shows the fixed "my views" name; other modes use the base class's name
        // handling.
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {
            return getMessageSource().getMessage("fav.myviews.name");
        }
        return super.renderName();
    }

    @Override
    public boolean shouldRender() {
        // No right is checked, so the entry and the tile are shown to every user.
        return true;
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return true;
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.myviews.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.myviews.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderCount() {
        String user = userHelper.getUser().getUserName();
        DBManagement dbManagement = new DBManagement();
        // The public views are appended to the private list, so one list holds both queries' rows
        // before duplicates are removed.
        List<UserSearchViewTable> userViews = dbManagement.GetAllUserSearchViewsForUserWithType(user, "private");
        userViews.addAll(dbManagement.GetAllUserSearchViewsForUserWithType(user, "public"));

        // a view may appear in both lists, so count each id only once
        Set<Long> uniqueIds = new HashSet<Long>();
        // Set.add returns false for an id already seen, so only the first row per id passes the
        // filter. Example: private ids 1 and 2 with public ids 2 and 3 give 1, 2, 3, and the count
        // is "3".
        List<UserSearchViewTable> filteredList = userViews.stream().filter(userSearchViewTable -> uniqueIds.add(
                userSearchViewTable.getId())).collect(Collectors.toList());

        return String.valueOf(filteredList.size());
    }

    @Override
    public String renderTileGadgetCount() {
        return renderCount();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.WINDOWS.getCode();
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
        return getAnchor("NewViews.do", getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        // The link is the same as the list action; only the new-window flag comes from the tile.
        return getAnchor("NewViews.do", getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

}
