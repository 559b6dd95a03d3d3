/*
 * Renders a favourite for one saved search view, whose id is the favourite's parameter or the
 * tile's parameter. The visibility check loads the view record into the userSearchView field. It
 * grants access to the view's owner or to a user or group named in one of its protection rows.
 * Name, count, icon and colour then read that field, so shouldRender or shouldTileGadgetRender
 * must run first on the same instance. The actions link to either the new advanced search results
 * page or the older view page, depending on an experimental feature flag.
 */
package com.valdador.plugin.favourites.workflow.data;

import com.talrarex.database.DBManagement;
import com.talrarex.database.UserSearchViewProtectionTable;
import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.experimental.Experimental;
import com.valdador.pwfl.experimental.ExperimentalFeature;
import com.valdador.pwfl.translation.configElements.TranslatedFieldType;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.view.ViewService;
import com.valdador.pwfl.workflow.view.ViewEvaluator;
import com.valdador.pwfl.workflow.view.ViewResult;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class SearchViewFavouritesRenderer extends FavouritesRendererSupport {

    @Autowired
    private UserHelper userHelper;

    /**
     * This field is assigned only in checkShouldRender and read by the render methods; it is null
     * before the first check.
     */
    private UserSearchViewTable userSearchView;
    
    @Autowired
    private ViewService viewService;

    @Autowired
    private Plugin plugin;

    @Autowired
    private ViewEvaluator viewEvaluator;

    @Override
    public boolean shouldRender() {

        return checkShouldRender(getFavourite().getParameter());
    }

    @Override
    public boolean shouldTileGadgetRender() {

        return checkShouldRender(getTileDto().getParameter());
    }

    private boolean checkShouldRender(String parameter) {
        DBManagement dbManagement = new DBManagement();
        try {
            // A NumberFormatException from the lookup is logged rather than rethrown. When no view
            // is held, the null check below returns false.
            userSearchView = dbManagement.getUserSearchView(parameter);
        } catch (NumberFormatException e) {
            logger.error("Favorites set with id " + parameter + " does not exist", e);
        }
        if (userSearchView == null) {
            return false;
        }
        User user = userHelper.getUser();
        // The owner always sees the view. Anyone else needs at least one protection row that
        // matches them, and the loop stops at the first match.
        if (userSearchView.getUserName().equals(user.getUserName())) {
            return true;
        } else {
            List<UserSearchViewProtectionTable> protections =
                    dbManagement.getUserSearchViewProtection(userSearchView.getId().toString());

            for (UserSearchViewProtectionTable protection : protections) {
                if (isShared(protection, user)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isShared(UserSearchViewProtectionTable view, User user) {

        Boolean isGroup = view.getIsGroup();
        // Group rows compare the share id with each of the user's group names; other rows compare
        // it with the user name. Example: a row with isGroup true and share id "sales" matches a
        // user in the groups "hr" and "sales" on the second group.
        if (isGroup) {
            for (UserGroup group : user.getGroups()) {
                if (view.getShareUserId().equals(group.getName())) {
                    return true;
                }
            }
        } else {
            if (view.getShareUserId().equals(user.getUserName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.myview.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderName() {
        // CUSTOM mode keeps the base name. Any other mode shows the view's translated NAME field,
        // looked up by the loaded view's id.
        return getFavourite().getDisplayNameMode().equals(DisplayNameMode.CUSTOM)
                ? super.renderName()
                : viewService.getViewTranslation(userSearchView.getId(), TranslatedFieldType.NAME);
    }

    @Override
    public String renderDescription() {
        // renderName is passed as the single message argument, so the description embeds the same
        // name the entry shows.
        return getMessageSource().getMessage("fav.myview.desc", new String[] {renderName()});
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderCount() {
        ViewResult results = viewEvaluator.evaluateSize(userSearchView.getId());
        // When evaluation fails, this returns markup with a warning icon and a tooltip holding the
        // failure message instead of a number. Otherwise the total is returned as a decimal
        // string, for example 42 becomes "42".
        if (results.isFailure()) {
            String message = results.getFailureMessage().get();
            return "<div class='image-error'>"
                    + "<div class='icon dvnt-icon-exclamation-triangle dvnt-orange-icon'></div>"
                    + "<div class=\"dvnt-tooltip\" >" + message + "</div></div>";
        }
        return String.valueOf(results.getTotal());
    }

    @Override
    public String renderTileGadgetCount() {
        return renderCount();
    }

    @Override
    public String renderIcon() {
        return userSearchView.getIconName().getCode();
    }

    @Override
    public String renderTileGadgetIcon() {
        return renderIcon();
    }

    @Override
    public String renderTileColor() {
        return userSearchView.getIconColor().getCode();
    }

    @Override
    public String renderTileGadgetColor() {
        return renderTileColor();
    }

    @Override
    public String renderAction() {
        String path;
        // With NEW_ADVANCED_SEARCH_RESULTS on, each call adds a fresh random searchId, so two
        // renders of the same favourite give different links. With it off, only viewId is passed,
        // to the older page.
        if (SpringContext.getBean(Experimental.class).hasFeature(ExperimentalFeature.NEW_ADVANCED_SEARCH_RESULTS)) {
            path = String.format("NewAdvanceProcessSearchView.do?viewId=%s&searchId=%s", 
                    getFavourite().getParameter(), UUID.randomUUID());
        } else {
            path = "SearchViewFromUserView.do?viewId=" + getFavourite().getParameter();
        }
        return getAnchor(path, getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        String path;
        if (SpringContext.getBean(Experimental.class).hasFeature(ExperimentalFeature.NEW_ADVANCED_SEARCH_RESULTS)) {
            path = String.format("NewAdvanceProcessSearchView.do?viewId=%s&searchId=%s", 
                    getTileDto().getParameter(),
                    UUID.randomUUID());
        } else {
            path = "SearchViewFromUserView.do?viewId=" + getTileDto().getParameter();
        }
        // This matches renderAction but reads the tile's parameter and the tile's new-window flag.
        return getAnchor(path, getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

}
