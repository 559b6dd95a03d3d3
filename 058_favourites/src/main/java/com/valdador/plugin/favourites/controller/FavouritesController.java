/*
 * Renders favourites sets as pages, table fragments and dashboard gadgets. Every set-showing
 * handler calls populateFavouritesModel, which loads the set, asks the registry for a handler and
 * renderer for each element, and collects the rows that render. Non-view elements are handled one
 * after another, while "myview" elements run on a parallel stream, where each task first binds the
 * caller's locale, user and request attributes again. The rows are then restored to the set's
 * element order and added to the model with the set, its translated name and the user's skin path.
 */
package com.valdador.plugin.favourites.controller;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.NumberProperty;
import com.valdador.plugin.dashboard.gadget.properties.TextProperty;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.util.SessionUtils;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.support.FavouriteRow;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.web.ui.skin.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Controller
public class FavouritesController extends GadgetControllerSupport {

    public static final String SETTINGS_VIEW = "settings";
    public static final String FAVOURITES_VIEW = "favourites";

    @Autowired
    private FavouritesService favouritesService;
    @Autowired
    private FavouritesRegistry registry;
    @Autowired
    private UserSettingsService userSettingsService;

    @RequestMapping(value = "/settings", method = RequestMethod.GET)
    public String showSettings() {
        return SETTINGS_VIEW;
    }

    @RequestMapping("/favourites")
    public String showFavourites(@RequestParam Long set, @RequestParam(required = false) String ajax, Model model) {
        populateFavouritesModel(set, model);
        return FAVOURITES_VIEW;
    }

    @RequestMapping("/favourites/table")
    public String showFavouritesTable(@RequestParam Long set, Model model) {
        populateFavouritesModel(set, model);
        return "table";
    }

    @RequestMapping("/gadget/favourites")
    public String showFavourites(Model model) {
        Gadget gadget = getGadget();
        String theme = gadget.getProperty("theme", TextProperty.class).getValue();
        Long set = gadget.getProperty("set", NumberProperty.class).getValueAsLong();
        if (set == null) {
            return "favourites-gadget/config";
        }
        try {
            populateFavouritesModel(set, model);
        } catch (IllegalArgumentException e) {
            model.addAttribute("setId", set);
            return "favourites-gadget/error";
        }
        // Theme "simple" or "tile" picks its own template; any other value, null included, falls
        // back to standard.
        if ("simple".equals(theme)) {
            return "favourites-gadget/simple";
        } else if ("tile".equals(theme)) {
            return "favourites-gadget/tile";
        } else {
            return "favourites-gadget/standard";
        }
    }

    private void populateFavouritesModel(Long set, Model model) {
        FavouritesSet favouritesSet = favouritesService.getFavourites(set);
        if (favouritesSet == null) {
            throw new IllegalArgumentException("Favourite set with id [" + set + "] does not exists");
        }
        // Snapshot of the elements' iteration order, used below to sort the rows, which arrive in
        // any order from the two passes.
        List<FavouriteElement> favouriteOrderList = new LinkedList<>(favouritesSet.getElements());
        // filled from a parallel stream below, so it must be thread-safe
        List<FavouriteRow> tempFavourites = Collections.synchronizedList(new ArrayList<>());
        favouritesSet.getElements().stream()
                .filter(favouriteElement -> !favouriteElement.getType().equals("myview"))
                .forEach(favouriteElement -> handleFavorite(favouriteElement, tempFavourites));
        // User, request attributes and locale are read on the request thread so that each parallel
        // task can bind them again on whichever worker thread runs it.
        String userName = UserContext.current().getUser().getUserName();
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        Locale locale = LocaleContextHolder.getLocale();
        favouritesSet.getElements().stream().filter(favouriteElement -> favouriteElement.getType().equals("myview"))
                .parallel().forEach(favouriteElement -> {
                    try {
                        LocaleContextHolder.setLocale(locale);
                        UserContext.activate(userName);
                        RequestContextHolder.setRequestAttributes(requestAttributes);
                        handleFavorite(favouriteElement, tempFavourites);
                    } finally {
                        if (UserContext.isActive())
                            UserContext.deactivate();
                    }
                });
        // For each element in the saved order, the row with the same favourite id is taken, and
        // elements that produced no row are dropped, e.g. order A, B, C with rows collected as C,
        // A yields A, C.
        List<FavouriteRow> favourites = favouriteOrderList.stream()
                .map(favouriteElement -> tempFavourites.stream()
                        .filter(favouriteRow -> favouriteRow.getFavourite().getId()
                                .equals(favouriteElement.getId())).findAny())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toCollection(LinkedList::new));
        // The skin path uses the user name from SessionUtils, looked up separately from the
        // UserContext name used above.
        String username = SessionUtils.getCurrentUserName();
        model.addAttribute("skinPath", getSkinPath(username));
        model.addAttribute("set", favouritesSet);
        model.addAttribute("favouritesName", getTranslatedName(favouritesSet.getName()));
        model.addAttribute("favourites", favourites);
    }

    /**
     * Adds a row only when the registry has a handler for the type and that handler returns a
     * renderer whose shouldRender is true; otherwise the element is left out without logging.
     */
    private void handleFavorite(FavouriteElement favourite, List<FavouriteRow> favourites) {
        FavouriteHandler handler = registry.getHandler(favourite.getType());
        if (handler != null) {
            FavouritesRenderer renderer = handler.getRenderer(favourite);
            if (renderer != null && renderer.shouldRender()) {
                // An exception while building the row is logged with the element's id and name,
                // and that element is skipped while the rest of the page still renders.
                try {
                    favourites.add(new FavouriteRow(favourite, renderer));
                } catch (Exception e) {
                    logger.warn("Could not render favourite row [id:{} name:{}]. Nested Exception is",
                            favourite.getId(), favourite.getName(), e);
                }
            }
        }
    }

    /**
     * Looks up the set name through I18NCustom for the current request locale.
     */
    private String getTranslatedName(String name) {
        I18NCustom custom = new I18NCustom(LocaleContextHolder.getLocale());
        return custom.getStringSilent(name);
    }

    /**
     * Falls back to the default skin when the user has none.
     */
    private String getSkinPath(String username) {
        Skin skin = userSettingsService.getSkinForUser(username);
        if (skin == null) {
            skin = userSettingsService.getDefaultSkin();
        }
        return skin.getPath();
    }

}
