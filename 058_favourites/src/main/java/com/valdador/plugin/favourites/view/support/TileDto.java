/*
 * Lombok-generated bean for one tile, with getters, setters, a builder and both constructors.
 * executeTileRenderer overwrites its display fields from a renderer's tile-gadget methods,
 * applying the same star icon and blue colour defaults as FavouriteRow. The renderer field is not
 * used by that method, which takes its renderer as an argument.
 */
package com.valdador.plugin.favourites.view.support;

import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is similar to: {@link FavouriteRow}
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class TileDto {
    private static final Logger logger = LoggerFactory.getLogger(TileDto.class);

    private String name;

    private String type;

    private Boolean counted;

    private Boolean newWindow;

    private String count;

    private String icon;

    private String tileColor;

    private String action;

    private String parameter;

    private FavouritesRenderer renderer;

    private boolean hasCustomName;

    public void executeTileRenderer(FavouritesRenderer renderer) {
        logger.debug("Rendering tile content: {}", this.getName());

        name = renderer.renderTileGadgetName();
        type = renderer.renderTileGadgetType();
        // counted is a Boolean unboxed by the negation, so it must be set before this call; its
        // value decides whether renderTileGadgetCount is called at all.
        count = !counted ? null : renderer.renderTileGadgetCount();
        icon = Objects.isNull(renderer.renderTileGadgetIcon()) ? DivanteIcon.STAR.getCode()
                : renderer.renderTileGadgetIcon();
        tileColor = Objects.isNull(renderer.renderTileGadgetColor()) ? DivanteColor.BLUE.getCode()
                : renderer.renderTileGadgetColor();
        action = renderer.renderTileGadgetAction();
    }

}
