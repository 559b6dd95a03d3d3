/*
 * Contract for looking up favourite definitions as a flat list, by a type and parameter pair, or
 * as tree nodes, and for registering, unregistering and looking up FavouriteHandler instances by
 * type.
 */
package com.valdador.plugin.favourites;

import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.support.DefinitionsTreeNode;

import java.util.List;

public interface FavouritesRegistry {

    List<Definition> getDefinitions();
    
    Definition getDefinition(String type, String param);
    
    List<DefinitionsTreeNode> getDefinitionsTree();
    
    void registerHandler(FavouriteHandler handler);

    void unregisterHandler(FavouriteHandler handler);

    FavouriteHandler getHandler(String type);

}
