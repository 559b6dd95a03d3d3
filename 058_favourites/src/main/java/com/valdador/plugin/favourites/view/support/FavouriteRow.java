/*
 * Display row for one favourite, filled at construction by calling a renderer's list-view methods.
 * Name, type, description and action come straight from the renderer, and count is rendered only
 * for counted favourites. Icon and tile colour fall back to the star icon and blue colour when the
 * renderer returns null. The four-argument constructor then lets non-null explicit colour and icon
 * values override what the renderer produced, and the setters with the no-argument constructor let
 * a row be filled field by field instead.
 */
package com.valdador.plugin.favourites.view.support;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 *  Class is similar to: {@link TileDto}
 */
public class FavouriteRow {

	private static final Logger logger = LoggerFactory.getLogger(FavouriteRow.class);
	
	/**
	 * Name of favourite.
	 */
	private String name;
	
	/**
	 * Type of favourite.
	 */
	private String type;
	
	/**
	 * Description of favourite.
	 */
	private String description;
	
	/**
	 * Count of favourite.
	 */
	private String count;

	/**
	 * Graphical icon of favourite.
	 */
	private String icon;

	/**
	 * Background color of tile.
	 */
	private String tileColor;

	/**
	 * Path of action.
	 */
	private String action;

	/**
	 * Favourite which is mapped to.
	 */
	private FavouriteElement favourite;

	/**
	 * Creates instance of row.
	 * 
	 * @param favourite
	 *            Favourite to be mapped to DTO
	 * @param renderer
	 *            Favourite renderer
	 */
	public FavouriteRow(FavouriteElement favourite, FavouritesRenderer renderer) {
		Assert.notNull(favourite, "favourite must not be null");
		Assert.notNull(renderer, "renderer must not be null");
		this.favourite = favourite;
		executeRenderer(renderer);
	}

    /**
     * Runs the full rendering first, so a non-null tileColor or icon replaces the rendered or
     * default code; for example, a null renderer icon and a null icon argument leave the star
     * code.
     */
    public FavouriteRow(FavouriteElement favourite, FavouritesRenderer renderer, DivanteColor tileColor, DivanteIcon icon) {
        this(favourite, renderer);
        if(!Objects.isNull(tileColor)){
            this.tileColor = tileColor.getCode();
        }
        if(!Objects.isNull(icon)){
            this.icon = icon.getCode();
        }
    }

	/**
	 * Executes renderer methods.
	 * 
	 * @param renderer
	 *            Favourite renderer
	 */
	private void executeRenderer(FavouritesRenderer renderer) {
		logger.debug("Rendering favourite row: {}", favourite.getName());
		name = renderer.renderName();
		type = renderer.renderType();
		description = renderer.renderDescription();
		// For an uncounted favourite renderCount is never called and count stays null.
		count = favourite.isCounted() ? renderer.renderCount() : null;
		// renderIcon and renderTileColor are each called twice, once for the null test and once
		// for the value; only a null result selects the default, so an empty string is kept as is.
		icon = Objects.isNull(renderer.renderIcon()) ? DivanteIcon.STAR.getCode() : renderer.renderIcon();
		tileColor = Objects.isNull(renderer.renderTileColor()) ? DivanteColor.BLUE.getCode() : renderer.renderTileColor();
		action = renderer.renderAction();
	}
	
	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getCount() {
		return count;
	}

	public String getIcon() {
		return icon;
	}

	public String getTileColor() {
		return tileColor;
	}

	public String getAction() {
		return action;
	}

	public FavouriteElement getFavourite() {
		return favourite;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTileColor(String tileColor) {
		this.tileColor = tileColor;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setFavourite(FavouriteElement favourite) {
		this.favourite = favourite;
	}
	
	public FavouriteRow() {
	}
}
