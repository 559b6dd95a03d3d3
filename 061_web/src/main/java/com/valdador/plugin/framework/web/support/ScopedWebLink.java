package com.valdador.plugin.framework.web.support;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.util.XmlUtils;

import org.springframework.util.Assert;
import org.w3c.dom.Element;

public class ScopedWebLink implements WebLink {

	public static final String SCOPED_ATTR = "scoped";

	private boolean scoped;

	private String path;

	private String pluginPath;

	public ScopedWebLink(Plugin plugin, String path) {
		this(plugin, path, true);
	}

	public ScopedWebLink(Plugin plugin, String path, boolean scoped) {
		Assert.notNull(plugin, "Plugin must not be null");
		Assert.notNull(path, "Path must not be null");

		this.scoped = scoped;
		// A missing leading slash is added so both forms join cleanly: "admin" with plugin key
		// "demo" gives "/admin", or "/plugin/demo/admin" when scoped.
		this.path = path.startsWith("/") ? path : "/" + path;
		pluginPath = "/plugin/" + plugin.getKey();
	}

	@Override
	public String getPath() {
		if (scoped) {
			return pluginPath + path;
		} else {
			return path;
		}
	}

	/**
	 * Parses and returns web link definition from module in XML configuration.
	 * If link is present within configuration, returns new link object (scoped
	 * unless specified otherwise), otherwise null is returned.
	 * 
	 * @param module module definition containing the link element
	 * @param plugin plugin owning the link
	 * @return parsed link or null if no link is defined
	 */
	public static ScopedWebLink parse(ModuleDefinition module, Plugin plugin) {
		Element element = XmlUtils.getFirstChildElement("link", module.getElement());

		if (element == null) {
			return null;
		}

		boolean scoped = true;
		if (element.hasAttribute(SCOPED_ATTR)) {
			// Only "true", in any case, keeps scoping on; any other text, such as "yes", turns it
			// off.
			scoped = Boolean.valueOf(element.getAttribute(SCOPED_ATTR));
		}
		// Trimming keeps XML indentation and line breaks out of the path.
		return new ScopedWebLink(plugin, element.getTextContent().trim(), scoped);
	}
}
