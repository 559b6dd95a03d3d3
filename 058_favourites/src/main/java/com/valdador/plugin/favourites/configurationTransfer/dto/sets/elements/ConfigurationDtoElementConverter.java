/*
 * Converts favourite elements to and from transfer DTOs, copying most fields as they are. Only the
 * parameter of "myview" elements is rewritten. On export, the view id becomes the view name and
 * the owner name joined by the plugin property separator. On import, that pair is looked up again
 * in the given database views to get the local id. Both directions keep the parameter unchanged
 * when no view matches.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMap;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationDtoElementConverter {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationDtoElementConverter.class);

    /**
     * Element type whose parameter refers to a saved user search view.
     */
    private static final String SET_ELEMENT_TYPE_VIEW = "myview";

    public List<ConfigurationDtoElement> convertToDto(Set<FavouriteElement> elements, List<UserSearchViewTable> viewsInBase){
        return elements.stream()
                .map(el -> convertToDto(el, viewsInBase))
                .collect(Collectors.toList());
    }

    public ConfigurationDtoElement convertToDto(FavouriteElement element, List<UserSearchViewTable> viewsInBase){
        // The element name is passed as both of the first two arguments, and the display name mode
        // is stored as its value string.
        return new ConfigurationDtoElement(
                element.getName(),
                element.getName(),
                element.getType(),
                encodeParameter(element, viewsInBase),
                element.isCounted(),
                element.getDisplayNameMode().getValue(),
                element.getPosition());
    }

    /**
     * Only name, counted flag, display mode, position, type and parameter are set here; the owning
     * set is not.
     */
    public FavouriteElement convertToEntity(ConfigurationDtoElement dto, List<UserSearchViewTable> viewsInBase){
        FavouriteElement element = new FavouriteElement();

        element.setName(dto.getName());
        element.setCounted(dto.getCounted());
        element.setDisplayNameMode(DisplayNameMode.valueOf(dto.getDisplayNameMode()));
        element.setPosition(dto.getPosition());
        element.setType(dto.getType());
        element.setParameter(decodeParameter(dto, viewsInBase));

        return element;
    }

    private String encodeParameter(FavouriteElement element, List<UserSearchViewTable> viewsInBase){
        if(SET_ELEMENT_TYPE_VIEW.equals(element.getType())){
            // Compares each view id in string form with the parameter, e.g. parameter "42" matches
            // the view with id 42 and is exported as its name, the separator and its owner's name.
            Optional<UserSearchViewTable> view = viewsInBase.stream()
                    .filter(v -> v.getId().toString().equals(element.getParameter()))
                    .findFirst();

            if(view.isPresent()){
                return view.get().getViewName() + PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR + view.get().getUserName();
            }else{
                // With no matching view, the warning is logged and the return below exports the
                // raw id unchanged.
                log.warn("View [" + element.getParameter() + "] assigned to set [" + element.getSet().getName() + "] does not exist. Gadget skipped");
            }
        }
        return element.getParameter();
    }

    private String decodeParameter(ConfigurationDtoElement element, List<UserSearchViewTable> viewsInBase){
        if(SET_ELEMENT_TYPE_VIEW.equals(element.getType())){
            // Anything other than exactly two parts skips the lookup and keeps the parameter as
            // given.
            String[] parts = element.getParameter().split(PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR);

            if(parts.length == 2){
                String viewName = parts[0];
                String userName = parts[1];

                // user view
                Optional<UserSearchViewTable> view = findView(viewsInBase, userName, viewName);

                if(view.isPresent()) {
                    return view.get().getId().toString();
                }

                // global view
                String newViewName = viewName + "-" + userName;
                // Fallback to a view owned by "admin" whose name joins the original name and owner
                // with a hyphen, e.g. Open and bob look for admin's "Open-bob".
                view = findView(viewsInBase, "admin", newViewName);

                if(view.isPresent()) {
                    return view.get().getId().toString();
                }
            }
        }

        // Reached for non-view elements, for malformed values, and for views found under neither
        // owner; in the last case the encoded name and owner text is kept.
        return element.getParameter();
    }

    /**
     * Returns the first view whose owner and name both match exactly; the arguments are the
     * receivers of equals, so a stored view with null names just fails to match.
     */
    private Optional<UserSearchViewTable> findView(List<UserSearchViewTable> viewsInBase, String userName, String viewName){
        return viewsInBase.stream()
                .filter(v -> userName.equals(v.getUserName()) && viewName.equals(v.getViewName()))
                .findFirst();
    }
}
