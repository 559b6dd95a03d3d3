/*
 * Exposes the favourites service under /api/favourites. GET returns the set of product ids, DELETE
 * with a product id in the path removes it, and POST with a JSON body carrying productId adds it.
 * Each call is handed straight to FavouriteService, and each response is the set the service
 * returns, so a client gets the resulting favourites without a second request.
 */
package com.valdador.plugin.webshop.favourite.controllers;

import com.valdador.plugin.webshop.favourite.dtos.FavouriteRequestDto;
import com.valdador.plugin.webshop.favourite.services.FavouriteService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/favourites")
public class FavouriteController {
    @Autowired
    private FavouriteService favouriteService;

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Set<String> getFavourites() {
        return favouriteService.getFavourites();
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/{productId}")
    @ResponseBody
    public Set<String> removeFromFavourite(@PathVariable String productId) {
        return favouriteService.removeFromFavourites(productId);
    }

    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Set<String> addToFavourites(@RequestBody FavouriteRequestDto favouriteRequestDto){
        // The JSON body is bound to FavouriteRequestDto, whose no-argument constructor lets the
        // mapper build it; only productId is read.
        return favouriteService.addToFavourites(favouriteRequestDto.getProductId());
    }
}
