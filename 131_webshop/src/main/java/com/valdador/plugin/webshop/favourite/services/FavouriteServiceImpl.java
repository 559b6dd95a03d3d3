/*
 * Stores favourites as a Favourite record found by username, always for the user taken from
 * UserContext at call time. Each method looks the record up through FavouriteDao by the username
 * property, changes its product set in place where needed, saves it and returns that set. The
 * class-level @Transactional makes every public method run inside a Spring transaction.
 */
package com.valdador.plugin.webshop.favourite.services;

import com.valdador.plugin.webshop.favourite.daos.FavouriteDao;
import com.valdador.plugin.webshop.favourite.entities.Favourite;
import com.valdador.pwfl.administration.user.UserContext;

import java.util.Collections;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FavouriteServiceImpl implements FavouriteService {

    /**
     * Entity property that every lookup matches against the current user's name.
     */
    private static final String ENTITY_USERNAME = "username";

    @Autowired
    private FavouriteDao dao;

    @Override
    public Set<String> getFavourites() {
        String currentUsername = UserContext.current().getUser().getUserName();
        Favourite favourite = dao.findOneByProperty(ENTITY_USERNAME, currentUsername, "products");
        // A user who has never added a favourite has no record, so an empty immutable set is
        // returned and nothing is created.
        if (favourite == null) {
            return Collections.emptySet();
        }
        return favourite.getProducts();
    }

    @Override
    public Set<String> removeFromFavourites(String productId) {
        String currentUsername = UserContext.current().getUser().getUserName();
        Favourite favourite = dao.findOneByProperty(ENTITY_USERNAME, currentUsername);
        // Removing when the user has no record does nothing and returns an empty set; removing an
        // id that is not in the set still saves the unchanged record.
        if (favourite != null) {
            favourite.getProducts().remove(productId);
            dao.save(favourite);
            return favourite.getProducts();
        }
        return Collections.emptySet();
    }

    @Override
    public Set<String> addToFavourites(String productId) {
        String currentUsername = UserContext.current().getUser().getUserName();
        Favourite favourite = dao.findOneByProperty(ENTITY_USERNAME, currentUsername);
        if (favourite != null) {
            favourite.getProducts().add(productId);
            dao.save(favourite);
            return favourite.getProducts();
        } else {
            // First favourite for this user: a new record is built holding only this id, e.g.
            // addToFavourites("42") saves and returns {"42"}.
            Favourite newFavourite = Favourite.builder()
                    .products(Collections.singleton(productId))
                    .username(currentUsername)
                    .build();
            dao.save(newFavourite);

            return newFavourite.getProducts();
        }
    }

}
