/*
 * Spring MVC controller for the welcome gadget's view and the colours it can use.
 * showWelcomeGadget fills the model with a display name, username, background colour code and skin
 * path, then returns the view name. It reads the user from UserContext, but takes the username for
 * the skin lookup from SessionUtils. getTileColors returns the fixed palette as code and name
 * entries sorted by their toString text.
 */
package com.valdador.plugin.gadgets.welcomegadget.controller;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.TextProperty;
import com.valdador.plugin.dashboard.web.support.DynamicListResult;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.favourites.util.SessionUtils;
import com.valdador.pwfl.web.ui.DivanteColor;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WelcomeGadgetController extends GadgetControllerSupport {
    /**
     * Fixed palette offered to the gadget; its order here does not matter because getTileColors
     * sorts a copy on each call.
     */
    private static final List<DivanteColor> welcomeGadgetColors = Arrays.asList(
            DivanteColor.ORANGE,
            DivanteColor.ORANGE_PALE,
            DivanteColor.BLUE,
            DivanteColor.BLUE_ACTIVE,
            DivanteColor.GRAY_PALE,
            DivanteColor.RED,
            DivanteColor.GREEN,
            DivanteColor.BLUE_PALE,
            DivanteColor.TABLE_BLACK,
            DivanteColor.TABLE_BLACK_ACTIVE,
            DivanteColor.TABLE_GRAY,
            DivanteColor.DARK_BLUE,
            DivanteColor.GRAY,
            DivanteColor.ICON_GRAY,
            DivanteColor.TABLE_TEXT_GRAY
    );
    /**
     * Used only by getSkinPath to find the current user's skin.
     */
    @Autowired
    private UserSettingsService userSettingsService;

    @RequestMapping(value="gadget/welcome-gadget", method=RequestMethod.GET)
    public String showWelcomeGadget(Model model) {
        String firstName = getFirstName();
        model.addAttribute("firstName", firstName);
        model.addAttribute("username", UserContext.current().getUser().getUserName());

        Gadget gadget = getGadget();
        String backgroundColor = gadget.getProperty("backgroundColor", TextProperty.class).getValue();
        // An empty or null saved property falls back to ORANGE; any other text is resolved through
        // fromString.
        DivanteColor divanteColor = StringUtils.isEmpty(backgroundColor) ? DivanteColor.ORANGE : DivanteColor.fromString(backgroundColor);
        // The model gets the colour's code, not the enum constant name.
        model.addAttribute("backgroundColor", divanteColor.getCode());

        String username = SessionUtils.getCurrentUserName();
        String skinPath = getSkinPath(username);
        model.addAttribute("skinPath", skinPath);

        return "welcome-gadget/view";
    }

    @ResponseBody
    @RequestMapping(value = "gadget/welcome-gadget/colors", method = RequestMethod.GET)
    public DynamicListResult getTileColors() {
        DynamicListResult colors = new DynamicListResult();
        // Sorting uses toString, which may order entries differently from name(); the static list
        // itself is left unchanged.
        List<DivanteColor> values = welcomeGadgetColors.stream()
                .sorted(Comparator.comparing(e -> e.toString()))
                .collect(Collectors.toList());
        for (DivanteColor color : values) {
            // Each entry pairs a colour's code with its enum constant name.
            colors.addEntry(color.getCode(), color.name());
        }
        return colors;
    }

    /**
     * Falls back to the username when the first name is null, empty or only whitespace, so a first
     * name of "  " shows the username.
     */
    private String getFirstName() {
        UserInfo user = UserContext.current().getUser();
        String firstName = user.getFirstName();
        if (StringUtils.isNotBlank(firstName)) {
            return firstName;
        } else {
            return user.getUserName();
        }
    }

    /**
     * Returns the path of the skin that the settings service holds for this username.
     */
    private String getSkinPath(String username) {
        String skinPath = userSettingsService.getSkinForUser(username).getPath();
        return skinPath;
    }
}
