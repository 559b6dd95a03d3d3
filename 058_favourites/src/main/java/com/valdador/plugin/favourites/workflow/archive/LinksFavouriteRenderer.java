/*
 * Specializes the archive favourite for archive links, with its own right, name, type and
 * description keys. Its actions point at the archive views page with tab=links added. The icon and
 * colour are inherited from the archive renderer.
 */
package com.valdador.plugin.favourites.workflow.archive;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;

import org.springframework.beans.factory.annotation.Autowired;

public class LinksFavouriteRenderer extends ArchiveFavouriteRenderer {

    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        // SYSTEM mode shows the fixed links name. Other modes go through the archive renderer's
        // renderName, which falls through to the base class because the mode is not SYSTEM there
        // either.
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {
            return getMessageSource().getMessage("fav.links.name");
        }
        return super.renderName();
    }

    @Override
    public boolean shouldRender() {
        // This needs a different right from the parent's system.archive, so the links entry can be
        // shown or hidden on its own.
        return userHelper.hasPartialRight("system.archive.links");
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.links.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.links.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderAction() {
        return getAnchor("ShowArchiveViews.do?tab=links", getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        // The path matches the list action; only the new-window flag comes from the tile.
        return getAnchor("ShowArchiveViews.do?tab=links", getMessageSource().getMessage("Wejdz"),
                getTileDto().getNewWindow());
    }

}
