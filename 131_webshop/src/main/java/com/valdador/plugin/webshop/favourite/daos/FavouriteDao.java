/*
 * Data-access contract for Favourite entities keyed by Long, adding nothing to EditableDao.
 */
package com.valdador.plugin.webshop.favourite.daos;

import com.valdador.plugin.webshop.favourite.entities.Favourite;
import com.valdador.pwfl.support.EditableDao;

public interface FavouriteDao extends EditableDao<Favourite, Long> {
}
