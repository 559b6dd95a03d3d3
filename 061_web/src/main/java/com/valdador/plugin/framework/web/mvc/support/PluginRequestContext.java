package com.valdador.plugin.framework.web.mvc.support;

import com.valdador.plugin.framework.Plugin;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.support.RequestContext;

/**
 * Klasa dziedzicząca po {@link RequestContext}, dodająca zestaw pomocnych
 * metod pozwalających tworzyć url'e. Przydatna w MVC.
 * 
 * 
 */
public class PluginRequestContext extends RequestContext {

	private Plugin requestPlugin;

	private HttpServletResponse response;

	public PluginRequestContext(Plugin plugin, HttpServletRequest request,
			HttpServletResponse response, ServletContext servletContext,
			Map<String, Object> model) {
		super(request, response, servletContext, model);
		this.requestPlugin = plugin;
		this.response = response;
	}

	/**
	 * Zwraca ścieżkę kontekstu, z uwzględnieniem pluginu.
	 * 
	 * @return url
	 */
	public String getPluginContextPath() {
		// For context path "/app" and key "abc" this gives "/app/plugin/abc".
		return super.getContextPath() + "/plugin/" + requestPlugin.getKey();
	}

	/**
	 * Zwraca ścieżkę do wskazanego zasobu w kontekście pluginu.
	 * 
	 * @param relativeUrl względny url zasobu
	 * @return url
	 */
	public String getPluginContextUrl(String relativeUrl) {
		// relativeUrl is appended as given: "/a.js" gives "/app/plugin/abc/a.js".
		String url = getPluginContextPath() + relativeUrl;
		// A null response returns the url unencoded.
		if (response != null) {
			url = response.encodeURL(url);
		}
		return url;
	}

	/**
	 * Zwraca plugin oznaczony w tym kontekście
	 * 
	 * @return plugin
	 */
	public Plugin getRequestPlugin() {
		return requestPlugin;
	}

	/**
	 * Zwraca ścieżkę do rozwiązanych zasobów dla pluginu. Wykorzystuje fakt, że
	 * zasoby w obrębie danej wersji pluginu są takie same i posiadają znacznik
	 * ostatniej modyfikacji, co pozwala uniknąć sytuacji gdy wersje zasobów
	 * mogą się przenikać.
	 * 
	 * @return url
	 */
	public String getPluginResourcesPath() {
		// Gives "/app/plugin/abc/resources/<millis>", the versioned path served by the long-cached
		// resource handler.
		String url = getPluginContextPath() + "/resources/"
				+ requestPlugin.getLastUpdateDate().getTime();
		if (response != null) {
			url = response.encodeURL(url);
		}
		return url;
	}

	/**
	 * To samo co {@link #getPluginResourcesPath()}, ale automatycznie dodaje
	 * relatywny url.
	 * 
	 * @param relativeUrl względny url zasobu
	 * @return url
	 */
	public String getPluginResourcesUrl(String relativeUrl) {
		// "/js/a.js" is appended directly after the millis segment.
		String url = getPluginResourcesPath() + relativeUrl;
		if (response != null) {
			url = response.encodeURL(url);
		}
		return url;
	}

}
