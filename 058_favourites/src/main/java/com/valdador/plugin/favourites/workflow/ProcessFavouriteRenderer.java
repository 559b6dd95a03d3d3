/*
 * Renders a favourite or tile for starting a single workflow process. The definition it shows is
 * looked up from the stored parameter in shouldRender or shouldTileGadgetRender and kept in a
 * field. Every name, description and tile-name method reads that field, so one of those two checks
 * must run first on the same instance. The label comes from the user's custom name, or from the
 * localized process label built from the package and process ids, depending on the display-name
 * mode or the tile's custom-name flag.
 */
package com.valdador.plugin.favourites.workflow;

import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.util.ProcessUtils;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;

public class ProcessFavouriteRenderer extends FavouritesRendererSupport {

    @Autowired
    private ProcessService processService;
    @Autowired
    private UserHelper userHelper;

    /**
     * Built with the locale of the thread that creates this renderer, so labels follow that locale
     * rather than the one in place when the render methods run.
     */
    private I18Nxpdl xpdlMessages = new I18Nxpdl(LocaleContextHolder.getLocale());
    /**
     * Null until shouldRender or shouldTileGadgetRender assigns it; render methods dereference it
     * without a check.
     */
    ProcessDefinition processDefinition;

    @Override
    public String renderName() {
        FavouriteElement element = getFavourite();
        if (element.getDisplayNameMode() == DisplayNameMode.LEGACY) {   //-- custom name in legacy mode is a process definition name
            String name = super.renderName();
            // If the stored name equals the definition's original name, the user never renamed it,
            // so the localized label is shown instead. For example, a stored name equal to the
            // original gives the label; any other stored name is returned as it is.
            String originalName = ProcessUtils.getOriginalProcessName(processDefinition.getProcessDefinitionId(), processDefinition.getPackageId());
            if (name.equals(originalName)) {    //-- means, no custom name was set. Display alias or definitionId
                String key = XpdlKey.forPackage(processDefinition.getPackageId()).forProcess(processDefinition.getProcessDefinitionId()).getKey();
                return xpdlMessages.getStringSilent(key);
            } else {                            //-- custom name was set. Display it.
                return name;
            }
        } else if (element.getDisplayNameMode() == DisplayNameMode.CUSTOM) {    //-- if CUSTOM then use super class logic to retrieve proper name
            return super.renderName();
        } else {    //-- for SYSTEM mode always retrieve alias or definitionId
            // Any mode other than LEGACY or CUSTOM lands here and ignores the stored name.
            String key = XpdlKey.forPackage(processDefinition.getPackageId()).forProcess(processDefinition.getProcessDefinitionId()).getKey();
            return xpdlMessages.getStringSilent(key);
        }
    }

    @Override
    public String renderTileGadgetName() {
        // Tiles decide by the DTO's own flag, not by the display-name mode used for list
        // favourites.
        if (getTileDto().isHasCustomName()) {
            return super.renderTileGadgetName();
        }

        String key = XpdlKey.forPackage(processDefinition.getPackageId()).forProcess(processDefinition.getProcessDefinitionId()).getKey();
        return xpdlMessages.getStringSilent(key);
    }

    @Override
    public boolean shouldRender() {
        this.processDefinition = processService.getProcessDefinition(getFavourite().getParameter());

        // A missing definition hides the entry and stops the later null field from being read by
        // the render methods.
        if (processDefinition == null) {
            logger.debug("Process [{}] does not exists. Favourite will not be rendered", getFavourite().getParameter());
            return false;
        }

        // The right is per process id: a definition with id "invoice" needs
        // "system.workflow.processes.create.invoice".
        return userHelper.hasRight("system.workflow.processes.create." + processDefinition.getProcessDefinitionId());
    }

    @Override
    public boolean shouldTileGadgetRender() {

        this.processDefinition = processService.getProcessDefinition(getTileDto().getParameter());

        if (processDefinition == null) {
            logger.debug("Process [{}] does not exists. Tile will not be rendered", getTileDto().getParameter());
            return false;
        }

        return userHelper.hasRight("system.workflow.processes.create." + processDefinition.getProcessDefinitionId());

    }

    @Override
    public String renderType() {
        return getMessageSource().getMessage("fav.process.type");
    }

    @Override
    public String renderTileGadgetType() {
        return renderType();
    }

    @Override
    public String renderDescription() {
        String key = XpdlKey.forPackage(processDefinition.getPackageId()).forProcess(processDefinition.getProcessDefinitionId()).getKey();
        // The localized label is wrapped in bold HTML and passed as the first argument of the
        // "fav.process.desc" message.
        String name = "<b>" + xpdlMessages.getStringSilent(key) + "</b>";
        return getMessageSource().getMessage("fav.process.desc",  new String[] {name});
    }

    @Override
    public String renderTileGadgetDescription() {
        return renderDescription();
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

    @Override
    public String renderAction() {
        // The parameter is appended to the query string as it is; the list variant always passes
        // false for a new window, while the tile variant takes it from the DTO.
        String url = "CreateProcess.do?processId=" + getFavourite().getParameter();
        return getAnchor(url, "Utw\u00f3rz", false);
    }

    @Override
    public String renderTileGadgetAction() {
        String url = "CreateProcess.do?processId=" + getTileDto().getParameter();
        return getAnchor(url, "Utw\u00f3rz", getTileDto().getNewWindow());
    }

}
