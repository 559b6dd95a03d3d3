/*
 * Declares parsing of a plugin's gadget description resource into a GadgetXml; it may throw any
 * exception.
 */
package com.valdador.plugin.dashboard.gadget.xml;

import com.valdador.plugin.framework.Plugin;

import org.springframework.core.io.Resource;

public interface GadgetDefinitionParser {

	GadgetXml parse(Plugin plugin, Resource descriptionFile)
			throws Exception;

}
