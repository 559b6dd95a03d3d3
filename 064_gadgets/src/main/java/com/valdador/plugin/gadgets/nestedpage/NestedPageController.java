/*
 * Renders the nested page gadget. If both the name and address properties have text, it puts them
 * and the current user's skin path into the model and returns the gadget view; otherwise it
 * returns the configure view.
 */
package com.valdador.plugin.gadgets.nestedpage;

import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.favourites.util.SessionUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(value = "/gadget/nested-page")
@Controller
public class NestedPageController extends GadgetControllerSupport {

    @Autowired
    private UserSettingsService userSettingsService;

    @RequestMapping
    public String renderGadget(Model model) {
        String name = getGadget().getProperty("name").getRawValue();
        String address = getGadget().getProperty("address").getRawValue();
        // hasText rejects null, empty and whitespace-only strings, so a blank name or address
        // sends the user to the configure view.
        if (StringUtils.hasText(address) && StringUtils.hasText(name)) {
            model.addAttribute("name", name);
            model.addAttribute("address", address);

            String username = SessionUtils.getCurrentUserName();
            model.addAttribute("skinPath", getSkinPath(username));
            return "nested-page/gadget";
        }

        return "nested-page/configure";
    }

    private String getSkinPath(String username) {
        // The skin is looked up afresh for the given user on every render.
        return userSettingsService.getSkinForUser(username).getPath();
    }
}
