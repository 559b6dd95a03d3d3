/*
 * Renders a link favourite as an HTML anchor, either from a stored favourite or from a tile. Type,
 * description and icon are fixed: two message keys and the globe icon, and neither colour is set.
 * The two action methods read their URL from the favourite or the tile and both pass it to
 * renderActionContent, so setFavourite or setTileDto must be called first. LinkHandler does this
 * when it creates each renderer.
 */
package com.valdador.plugin.favourites.external;

import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.plugin.favourites.view.support.TileDto;
import com.valdador.pwfl.web.ui.DivanteIcon;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.HtmlUtils;

public class LinkFavouriteRenderer extends FavouritesRendererSupport {
	
	@Autowired
	private UserHelper userHelper;
	
	@Override
	public boolean shouldRender() {
		return true;
	}
	
	@Override
	public boolean shouldTileGadgetRender() {
		return true;
	}

	@Override
	public String renderType() {
		return getMessageSource().getMessage("fav.link.type");
	}
	
	@Override
	public String renderTileGadgetType() {
		return renderType();
	}
	
	@Override
	public String renderDescription() {
		return getMessageSource().getMessage("fav.link.desc");
	}
	
	@Override
	public String renderTileGadgetDescription() {
		return renderDescription();
	}

	@Override
	public String renderIcon() {
		return DivanteIcon.GLOBE.getCode();
	}
	
	@Override
	public String renderTileGadgetIcon() {
		return renderIcon();
	}
	
	@Override
	public String renderTileColor() {
		// Link tiles carry no colour of their own, in either rendering mode.
		return null;
	}
	
	@Override
	public String renderTileGadgetColor() {
		return null;
	}

	@Override
	public String renderAction() {
		String url = getFavourite().getParameter();
		// Stored favourites always open in the same window, and only tiles read a new-window flag.
		return renderActionContent(url, renderName(), false);
	}
	
	@Override
	public String renderTileGadgetAction() {
		TileDto tileDto = getTileDto();
		String url = tileDto.getParameter();
		Boolean newWindow = tileDto.getNewWindow();
		return renderActionContent(url, renderTileGadgetName(), newWindow);
	}

	private String renderActionContent(String url, String renderedName, Boolean newWindow) {
		if(StringUtils.isNotBlank(url)) {
			url = url.replace("{loggedUser}", userHelper.getUser().getUserName());
			if(!url.startsWith("http")) {
				url = getContextPath(url);
			}
		}
		// Only the href is HTML-escaped. A null URL is concatenated as the text "null".
		String href = url != null ? HtmlUtils.htmlEscape(url) : null;
		return newWindow ? "<a href=\""+href+"\" target=\"blank\">"+ renderedName +"</a>" : "<a href=\""+href+"\">"+ renderedName +"</a>";
	}

}
