/*
 * Renders a single favourite as a dashboard tile gadget. showTile shows the config view until a
 * type is set. Otherwise populateTileModel builds a TileDto from the gadget properties, gets a
 * tile renderer from the registry's handler for that type, runs it, and applies the configured
 * colour and icon codes. A renderer that refuses leads to the unauthorized view and a missing
 * renderer to the error view; in every other case the model gets the tile and the theme.
 */
package com.valdador.plugin.favourites.controller;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.BooleanProperty;
import com.valdador.plugin.dashboard.gadget.properties.TextProperty;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.exception.UnauthorizedTileAccessException;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.support.TileDto;
import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class TileController extends GadgetControllerSupport {

    @Autowired
    private FavouritesRegistry registry;

    @RequestMapping("/gadget/tile")
    public String showTile(Model model) {
        Gadget gadget = getGadget();
        String type = gadget.getProperty("type", TextProperty.class).getValue();
        if (Objects.isNull(type)) {
            return "tile-gadget/config";
        }
        try {
            populateTileModel(gadget, model);
        } catch (UnauthorizedTileAccessException e) {
            return "tile-gadget/unauthorized";
        } catch (IllegalArgumentException e) {
            return "tile-gadget/error";
        }
        return "tile-gadget/tile";
    }

    private void populateTileModel(Gadget gadget, Model model) {
        // An empty DTO is kept when no handler exists for the type, so the tile view still renders
        // with blank values.
        TileDto tileDto = new TileDto();
        FavouriteHandler handler =
                registry.getHandler(gadget.getProperty("type", TextProperty.class).getValue());
        if (Objects.nonNull(handler)) {
            tileDto = TileDto.builder()
                    .type(gadget.getProperty("type", TextProperty.class).getValue())
                    .name(gadget.getProperty("name", TextProperty.class).getValue())
                    .counted(gadget.getProperty("counted", BooleanProperty.class).getValue())
                    .newWindow(gadget.getProperty("newWindow", BooleanProperty.class).getValue())
                    .parameter(gadget.getProperty("parameter", TextProperty.class).getValue())
                    .hasCustomName(
                            gadget.getProperty("hasCustomName", BooleanProperty.class).getValue())
                    .build();
            FavouritesRenderer renderer = handler.getTileRenderer(tileDto);
            // Spring's Assert throws IllegalArgumentException here, which showTile turns into the
            // error view.
            Assert.notNull(renderer, "Could not render tile. Error message will appear.");
            if (!renderer.shouldTileGadgetRender()) {
                throw new UnauthorizedTileAccessException();
            }
            String tileColor = gadget.getProperty("tileColor", TextProperty.class).getValue();
            String icon = gadget.getProperty("icon", TextProperty.class).getValue();
            // Empty or null property values leave colour and icon null, so they are not applied
            // below.
            DivanteColor divanteColor =
                    StringUtils.isEmpty(tileColor) ? null : DivanteColor.fromString(tileColor);
            DivanteIcon divanteIcon =
                    StringUtils.isEmpty(icon) ? null : DivanteIcon.fromString(icon);
            // Colour and icon are set after the renderer runs. Any exception in this block is
            // logged with the tile name, and the partly filled tile is still shown.
            try {
                tileDto.executeTileRenderer(renderer);
                if (Objects.nonNull(divanteColor)) {
                    tileDto.setTileColor(divanteColor.getCode());
                }
                if (Objects.nonNull(divanteIcon)) {
                    tileDto.setIcon(divanteIcon.getCode());
                }
            } catch (Exception e) {
                logger.warn("Could not render tile [name:{}]. Nested Exception is", tileDto.getName(),
                        e);
            }
        }
        model.addAttribute("tile", tileDto);
        model.addAttribute("theme", gadget.getProperty("theme", TextProperty.class).getValue());
    }
}
