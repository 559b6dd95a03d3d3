package com.valdador.plugin.favourites.view.support;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.view.FavouritesRenderer;

import java.util.Objects;

import jakarta.servlet.ServletContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;
import org.springframework.web.context.ServletContextAware;

/**
 * Base class for FavouriteRenderer implementations. Provides basic service like
 * MessageSource.
 */
public abstract class FavouritesRendererSupport implements FavouritesRenderer, ServletContextAware, MessageSourceAware {

	/**
	 * getClass() makes log entries appear under the concrete subclass name.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * ServletContext.
	 */
	private ServletContext servletContext;

	/**
	 * MessageSource.
	 */
	private MessageSourceAccessor messageSource;

	/**
	 * Favourite to be mapped to String equivalents.
	 */
	private FavouriteElement favourite;

	/**
	 * Favourite dto to be mapped to String equivalents.
	 */
	private TileDto tileDto;

	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public MessageSourceAccessor getMessageSource() {
		return messageSource;
	}

	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	/**
	 * Fails fast instead of returning null, so render methods called before setFavourite throw
	 * IllegalStateException.
	 */
	public FavouriteElement getFavourite() {
		if (favourite == null) {
			throw new IllegalStateException("Favourite element was never set");
		}
		return favourite;
	}

	public void setFavourite(FavouriteElement favourite) {
		Assert.notNull(favourite, "Favourite element must not be null");
		this.favourite = favourite;
	}

	public TileDto getTileDto() {
		if(Objects.isNull(tileDto)){
			throw new IllegalStateException("Tile DTO was never set");
		}
		return tileDto;
	}

	public void setTileDto(TileDto tileDto) {
		Assert.notNull(tileDto, "Tile DTO must not be null");
		this.tileDto = tileDto;
	}

	/**
	 * Gets absolute context path of application (without protocol and domain
	 * name) combined with passed context path.
	 * 
	 * @param path
	 *            example: /sc/foo/hello
	 * @return Combined context path
	 */
	protected String getContextPath(String path) {
		// Null or blank paths throw IllegalArgumentException. A missing leading slash is added.
		// For example, "sc/foo" with context path "/app" gives "/app/sc/foo", and with the root
		// context "" it gives "/sc/foo".
		Assert.hasText(path, "Path must not be empty");
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return getServletContext().getContextPath() + path;
	}

	/**
	 * Creates simple anchor HTML element.
	 * 
	 * @param path
	 *            Context path
	 * @param text
	 *            Anchor text
	 * @return Anchor element string in HTML syntax.
	 */
	protected String getAnchor(String path, String text) {
		return "<a href=\"" + getContextPath(path) + "\">" + text + "</a>";
	}

	/**
	 * newWindow is unboxed, so passing null throws NullPointerException.
	 */
	protected String getAnchor(String path, String text, Boolean newWindow) {
		return newWindow
				? "<a href=\"" + getContextPath(path) + "\" target=\"blank\">" + text + "</a>"
				: "<a href=\"" + getContextPath(path) + "\">" + text + "</a>";

	}

	/**
	 * Escapes XML/HTML characters
	 * 
	 * @param input
	 *            Unescaped string
	 * @return Escaped string
	 */
	protected String escape(String input) {
		// Escapes &, <, >, " and ' as entities. A null input returns null.
		return StringEscapeUtils.escapeXml(input);
	}

	@Override
	public String renderName() {
		final I18NCustom custom = new I18NCustom(LocaleContextHolder.getLocale());

		// The escaped name is used as the translation key, so a name containing & is looked up as
		// &amp;.
		return custom.getStringSilent(escape(getFavourite().getName()));
	}

	@Override
	public String renderTileGadgetName() {
		final I18NCustom custom = new I18NCustom(LocaleContextHolder.getLocale());

		return custom.getStringSilent(escape(getTileDto().getName()));
	}

	@Override
	public String renderType() {
		return getFavourite().getType();
	}

	@Override
	public String renderTileGadgetType() {
		return getTileDto().getType();
	}

	/**
	 * Description, count and action default to null. Subclasses override the ones they need. Icon
	 * and colour methods have no default here.
	 */
	@Override
	public String renderDescription() {
		return null;
	}

	@Override
	public String renderTileGadgetDescription() {
		return null;
	}

	@Override
	public String renderCount() {
		return null;
	}

	@Override
	public String renderTileGadgetCount() {
		return null;
	}

	@Override
	public String renderAction() {
		return null;
	}

	@Override
	public String renderTileGadgetAction() {
		return null;
	}
}
