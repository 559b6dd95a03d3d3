/*
 * Renders the archive entry in the favourites list and its tile gadget: name, type, description,
 * icon, colour and a link to the archive views page. Each tile-gadget method delegates to its list
 * counterpart, except the action, which also reads the tile's new-window setting. The entry is
 * shown only when the user holds a partial right on system.archive. The document-classes and links
 * renderers extend this class and replace some of these keys, rights and links.
 */
package com.valdador.plugin.favourites.workflow.archive;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.pwfl.web.ui.DivanteIcon;

import org.springframework.beans.factory.annotation.Autowired;

public class ArchiveFavouriteRenderer extends FavouritesRendererSupport {

    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        // In SYSTEM display mode the fixed localized archive name is used. Any other mode falls
        // back to the base class's name handling.
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {
            return getMessageSource().getMessage("fav.archive.name");
        }
        return super.renderName();
    }

    @Override
    public boolean shouldRender() {
        // Both shouldRender and the tile check depend on this one right, because the tile check
        // delegates here.
        return userHelper.hasPartialRight("system.archive");
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.archive.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.archive.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.DOCUMENT2.getCode();
    }

    @Override
    public String renderTileGadgetIcon() {
        return renderIcon();
    }

    @Override
    public String renderTileColor() {
        // Neither the list entry nor the tile sets a colour.
        return null;
    }

    @Override
    public String renderTileGadgetColor() {
        return null;
    }

    @Override
    public String renderAction() {
        return getAnchor("ShowArchiveViews.do", getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        // The list action always passes false for a new window. The tile passes the tile's own
        // new-window flag.
        return getAnchor("ShowArchiveViews.do", getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

}
