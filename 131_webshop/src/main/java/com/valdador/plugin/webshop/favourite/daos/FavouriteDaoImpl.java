/*
 * Binds FavouriteDao to the Hibernate-backed editable DAO base and registers it as a Spring
 * repository, with no extra queries.
 */
package com.valdador.plugin.webshop.favourite.daos;

import com.valdador.plugin.webshop.favourite.entities.Favourite;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FavouriteDaoImpl extends HibernateEditableDao<Favourite, Long> implements FavouriteDao {
}
