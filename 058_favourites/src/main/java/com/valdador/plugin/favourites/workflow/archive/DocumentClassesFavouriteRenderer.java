/*
 * Specializes the archive favourite for document classes, with its own right and its own type and
 * description keys. The icon, colour and actions are inherited, so it links to the same archive
 * views page as its parent. It declares its own injected userHelper for the right check.
 */
package com.valdador.plugin.favourites.workflow.archive;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.favourites.support.UserHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;

public class DocumentClassesFavouriteRenderer extends ArchiveFavouriteRenderer {

    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        // The name is always taken from the favourite's stored name, whatever the display mode. It
        // is escaped and then looked up in the custom translations for the current locale.
        I18NCustom custom = new I18NCustom(LocaleContextHolder.getLocale());
        return custom.getStringSilent(escape(getFavourite().getName()));
    }

    @Override
    public boolean shouldRender() {
        return userHelper.hasPartialRight("system.archive.docclasses");
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.docclasses.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        return getMessageSource().getMessage("fav.docclasses.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

}
