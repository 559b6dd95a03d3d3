/*
 * Declares an empty public class with no fields or methods.
 */
package com.valdador.plugin.favourites.support;

public class FavouritesSetBuilder {

}
