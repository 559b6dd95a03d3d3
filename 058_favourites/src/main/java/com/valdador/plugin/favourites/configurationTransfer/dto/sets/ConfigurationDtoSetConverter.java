/*
 * Turns one FavouritesSet into its transfer DTO, passing its elements and the current database
 * views to ConfigurationDtoElementConverter so that view references can be resolved.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto.sets;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElement;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElementConverter;

import java.util.List;

public class ConfigurationDtoSetConverter {

    public ConfigurationDtoSet convertToDto(FavouritesSet set, List<UserSearchViewTable> viewsInBase) {
        List<ConfigurationDtoElement> elements = new ConfigurationDtoElementConverter().convertToDto(set.getElements(), viewsInBase);
        // Label for the set, e.g. name Reports and user user1 give "Reports ( user1 ) ", with a
        // trailing space.
        String displayValue = set.getName() + " ( " + set.getUser().getUserName() + " ) ";

        ConfigurationDtoSet dto = new ConfigurationDtoSet(displayValue,
                set.getName(), set.getUser().getUserName(), set.getDescription(), elements);

        // A set with no elements has property display switched off in its metadata.
        if (dto.getElements().getList().size() == 0) {
            dto.getMetadata().setDisplayProperties(false);
        }

        return dto;
    }

}
