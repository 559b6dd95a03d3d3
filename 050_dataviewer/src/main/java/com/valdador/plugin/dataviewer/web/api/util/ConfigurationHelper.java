package com.valdador.plugin.dataviewer.web.api.util;

import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.configuration.ViewNotExistsException;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds views and their menus in the current configuration.
 */
@Component
public class ConfigurationHelper {

	@Autowired
	private ConfigurationService configurationService;

	/**
	 * The first menu holding a view of the id.
	 *
	 * @throws ViewNotExistsException when no menu holds it
	 */
	public Menu findMenuByViewId(String viewId) throws ViewNotExistsException {
		return configurationService.getConfiguration().getMenus().stream()
				.filter(menu -> menu.getViews().stream().anyMatch(view -> view.getId().equals(viewId)))
				.findFirst()
				.orElseThrow(() -> new ViewNotExistsException(viewId));
	}

	/**
	 * @throws ViewNotExistsException when the menu has no view of the id
	 */
	public View findView(String viewId, Menu menu) throws ViewNotExistsException {
		return menu.getViews().stream()
				.filter(view -> view.getId().equals(viewId))
				.findFirst()
				.orElseThrow(() -> new ViewNotExistsException(viewId));
	}
}
