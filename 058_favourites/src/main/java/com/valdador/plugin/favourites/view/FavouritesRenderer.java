package com.valdador.plugin.favourites.view;

/**
 * Manages views of favourites.
 */
public interface FavouritesRenderer {

	/**
	 * Determines whether current plugin should be rendered for user.
	 * 
	 * @return true if it should be rendered
	 */
	boolean shouldRender();

	/**
	 * Each TileGadget method is the tile counterpart of the row method above it.
	 * TileDto.executeTileRenderer calls only these.
	 */
	boolean shouldTileGadgetRender();

	/**
	 * Implementation should return name of this favourite renderer.
	 * 
	 * @return String response
	 */
	String renderName();

	String renderTileGadgetName();

	/**
	 * Implementation should return type of this favourite renderer.
	 * 
	 * @return String response
	 */
	String renderType();

	String renderTileGadgetType();

	/**
	 * Implementation should return description of this favourite renderer.
	 * 
	 * @return String response
	 */
	String renderDescription();

	String renderTileGadgetDescription();
	
	/**
	 * Implementation should return count of this favourite renderer.
	 * 
	 * @return String response
	 */
	String renderCount();

	String renderTileGadgetCount();

	/**
	 * A null icon or tile colour makes FavouriteRow fall back to the star icon and blue colour.
	 */
	String renderIcon();

	String renderTileGadgetIcon();

	String renderTileColor();

	String renderTileGadgetColor();

	String renderAction();

	String renderTileGadgetAction();
}
