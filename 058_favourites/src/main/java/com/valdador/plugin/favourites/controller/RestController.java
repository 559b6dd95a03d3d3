/*
 * Exposes favourites sets and favourite definitions as a JSON API under /rest. Sets are read and
 * written through FavouritesService for the user supplied by UserHelper, and results are turned
 * into models by ModelConvertUtils with the registry. The GET handlers for full sets, a set's
 * favourites and definitions first invalidate the whole definitions cache, so definitions are
 * rebuilt on each such request. A ServiceException from any handler becomes a 400 response
 * carrying a failed RestResult.
 */
package com.valdador.plugin.favourites.controller;

import com.valdador.plugin.dashboard.web.support.DynamicListResult;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouritesDefinitionCache;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.support.model.FavouriteModel;
import com.valdador.plugin.favourites.support.model.FavouritesSetModel;
import com.valdador.plugin.favourites.support.model.UpdateFavouriteModel;
import com.valdador.plugin.favourites.support.model.UpdateFavouritesSetModel;
import com.valdador.plugin.favourites.util.ModelConvertUtils;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.support.DefinitionsTreeNode;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.exception.ServiceException;
import com.valdador.pwfl.web.support.ajax.RestResult;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/rest", produces = "application/json")
public class RestController {

    @Autowired
    private UserHelper userHelper;
    @Autowired
    private FavouritesService favouritesService;
    @Autowired
    private FavouritesRegistry favouritesRegistry;
    @Autowired
    private FavouritesDefinitionCache favouritesDefinitionCache;

    @ResponseBody
    @RequestMapping(value = "/sets", method = RequestMethod.GET)
    public List<FavouritesSetModel> getUserSets() {
        favouritesDefinitionCache.invalidateAll();
        Collection<FavouritesSet> sets = favouritesService.getUserFavourites(userHelper.getUser());
        return ModelConvertUtils.convertSet(sets, favouritesRegistry);
    }

    @ResponseBody
    @RequestMapping(value = "/sets/simple", method = RequestMethod.GET)
    public DynamicListResult getSimpleSets() {
        DynamicListResult result = new DynamicListResult();
        User user = userHelper.getUser();

        // Each of the user's sets becomes one list entry holding its name and id, in the order the
        // service returns them.
        for (FavouritesSet sets : favouritesService.getUserFavourites(user)) {
            DynamicListResult.DynamicListEntry set =
                    new DynamicListResult.DynamicListEntry(sets.getName(), sets.getId());
            result.addEntry(set);
        }

        return result;
    }

    @ResponseBody
    @RequestMapping(value = "/sets", method = RequestMethod.POST)
    public FavouritesSetModel createNewSet(@RequestBody FavouritesSetModel model) {
        // The name is trimmed before creation; a request body without a name throws
        // NullPointerException on trim.
        FavouritesSet set =
                favouritesService.createFavouritesSet(model.getName().trim(), model.getDescription());
        return ModelConvertUtils.convertSet(set, favouritesRegistry);
    }

    @ResponseBody
    @RequestMapping(value = "/sets/{id}", method = RequestMethod.PUT)
    public FavouritesSetModel updateSet(@RequestBody UpdateFavouritesSetModel model,
            @PathVariable Long id) {
        User user = userHelper.getUser();
        // Builds a detached set from the path id, trimmed name, description and current user
        // instead of loading the stored one.
        FavouritesSet set = new FavouritesSet(model.getName().trim(), model.getDescription(), user);
        set.setId(id);
        // Every submitted favourite is converted and linked back to this set, so the service
        // receives the set with all submitted elements attached.
        for (UpdateFavouriteModel favourite : model.getFavourites()) {
            FavouriteElement element = ModelConvertUtils.convert(favourite);
            element.setSet(set);
            set.getElements().add(element);
        }
        favouritesService.updateFavourites(set);
        // The response is converted from this in-memory set, not read again after the update.
        return ModelConvertUtils.convertSet(set, favouritesRegistry);
    }

    @ResponseBody
    @RequestMapping(value = "/sets/{id}", method = RequestMethod.DELETE)
    public void destroySet(@PathVariable Long id) {
        // Deletion is by id alone; no user is passed to the service here.
        favouritesService.deleteFavourites(id);
    }

    @ResponseBody
    @RequestMapping(value = "/sets/{id}/favourites", method = RequestMethod.GET)
    public List<FavouriteModel> getSetFavourites(@PathVariable Long id) {
        favouritesDefinitionCache.invalidateAll();

        FavouritesSet set = favouritesService.getFavourites(id);
        // Spring's Assert throws IllegalArgumentException for an unknown id; that is not a
        // ServiceException, so the handler below does not turn it into a 400.
        Assert.notNull(set, "Could not find favourites set with id [" + id + "]");

        return ModelConvertUtils.convert(set.getElements(), favouritesRegistry);
    }

    @ResponseBody
    @RequestMapping(value = "/definitions", method = RequestMethod.GET)
    public List<Definition> getFavouriteDefinitions() {
        favouritesDefinitionCache.invalidateAll();
        return favouritesRegistry.getDefinitions();
    }

    @ResponseBody
    @RequestMapping(value = "/definitions/tree", method = RequestMethod.GET)
    public List<DefinitionsTreeNode> getFavouriteDefinitionsTree() {
        favouritesDefinitionCache.invalidateAll();
        return favouritesRegistry.getDefinitionsTree();
    }

    /**
     * The body holds success false and the exception's message.
     */
    @ExceptionHandler(ServiceException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public RestResult handleServiceException(ServiceException e) {
        return new RestResult(false, e.getMessage());
    }
}
