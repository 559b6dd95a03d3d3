/*
 * Renders the single favourite and tile that lead to the list of processes the user may start.
 * Visibility needs only a partial right on process creation, while the count walks every process
 * type and tallies those the user holds a full create right for. List and tile variants share the
 * same logic through delegation, except the tile action, which honours the tile's new-window
 * setting.
 */
package com.valdador.plugin.favourites.workflow;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ProcessesFavouriteRenderer extends FavouritesRendererSupport {

    @Autowired
    private ProcessService processService;
    @Autowired
    private UserHelper userHelper;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        // Any mode other than SYSTEM defers to the base class, which handles custom names.
        if (element.getDisplayNameMode() == DisplayNameMode.SYSTEM) {       //-- SYSTEM mode is just a predefined name
            return getMessageSource().getMessage("fav.processes.name");
        } else {
            return super.renderName();
        }
    }

    @Override
    public boolean shouldRender() {
        // A partial right on the prefix is enough, so a user allowed to create any one process
        // type sees the entry.
        return userHelper.hasPartialRight("system.workflow.processes.create");
    }

    @Override
    public boolean shouldTileGadgetRender() {
        return shouldRender();
    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.processes.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
       return getMessageSource().getMessage("fav.processes.desc");
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
    }

    @Override
    public String renderAction() {
        // "Wejdz" is looked up as a message key for the link text.
        return getAnchor("ViewProcessesToStart.do", getMessageSource().getMessage("Wejdz"), false);
    }

    @Override
    public String renderTileGadgetAction() {
        return getAnchor("ViewProcessesToStart.do", getMessageSource().getMessage("Wejdz"), getTileDto().getNewWindow());
    }

    @Override
    public String renderCount() {
        // Each process type costs one right check, so the count grows linearly with the number of
        // types and is recomputed on every call.
        List<ProcessType> processes = processService.getAllProcessTypes(false);
        int count = 0;
        for (ProcessType process : processes) {
            // For example, with three process types and create rights on two of them the count
            // rendered is "2".
            if (userHelper.hasRight("System.Workflow.Processes.create." + process.getProcessDefId())) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    @Override
    public String renderTileGadgetCount() {
        return renderCount();
    }

    @Override
    public String renderIcon() {
        return DivanteIcon.GIT_PULL_REQUEST.getCode();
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
