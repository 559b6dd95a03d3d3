/*
 * Renders a favourite or tile gadget that links to a data viewer menu, taking the menu id from the
 * favourite's or tile's parameter. Both paths render only when the permission service grants
 * access to that menu. They share one type, description and icon, and return no colour. Actions
 * produce an anchor to the menu's viewer URL built from the plugin key, honouring the item's own
 * new-window flag.
 */
package com.valdador.plugin.dataviewer.favourites;

import com.valdador.plugin.dataviewer.service.persmission.PermissionService;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.web.ui.DivanteIcon;

import org.springframework.beans.factory.annotation.Autowired;

public class DataViewerFavouriteRenderer extends FavouritesRendererSupport {

    private static final String DATA_VIEWER_URL_PATTERN = "plugin/%s/%s/viewer";

    @Autowired
    private Plugin plugin;
    @Autowired
    private PermissionService permissionService;

    @Override
    public boolean shouldRender() {
        // The same parameter is used as the menu id in renderAction, so visibility and link target
        // always refer to one menu.
        return permissionService.hasPermissionToMenu(getFavourite().getParameter());
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return permissionService.hasPermissionToMenu(getTileDto().getParameter());
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("data.viewer.favouriotes.child.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("data.viewer.favouriotes.child.description");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.LIST.getCode();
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
        return getAnchor(
                url(getFavourite().getParameter()),
                getMessageSource().getMessage("data.viewer.favouriotes.enter"),
                getFavourite().isNewWindow()
        );
    }

    @Override
    public String renderTileGadgetAction() {
        return getAnchor(
                url(getTileDto().getParameter()),
                getMessageSource().getMessage("data.viewer.favouriotes.enter"),
                getTileDto().getNewWindow()
        );
    }

    /**
     * Same URL shape as the menu links built for default views, without a view fragment.
     */
    private String url(String menuId) {
        return DATA_VIEWER_URL_PATTERN.formatted(plugin.getKey(), menuId);
    }

}
