/*
 * Lists each plugin that provides a UserPermissionModule, together with the script links a client
 * needs to load for it. For every module, readList pulls script names from the module definition's
 * XML. convertLinks prefixes them with the plugin's resource path from ScopedWebLink. Each result
 * is stored with the plugin's key and name in a UMPlugin, in the order the framework returns the
 * modules.
 */
package com.valdador.plugin.um.controller;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.web.support.ScopedWebLink;
import com.valdador.plugin.um.model.UMPlugin;
import com.valdador.plugin.um.module.UserPermissionModule;
import com.valdador.plugin.um.service.UMPluginService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Component
public class UMPluginController extends AbstractController {

	private static final Logger log = Logger.getLogger(UMPluginController.class.getName());
	
	@Autowired
	private UMPluginService ums;

	@Autowired
	private PluginFramework pf;

	public List<UMPlugin> getPlugins() throws FileNotFoundException, IOException {

		List<Module<UserPermissionModule>> upm = pf.getModules(UserPermissionModule.class);

		List<UMPlugin> list = new ArrayList<UMPlugin>();

		for (Module<UserPermissionModule> module : upm) {
			String[] scripts = readList("scripts", module.getDefinition());
			ScopedWebLink s = new ScopedWebLink(module.getPlugin(), "resources",
					true);
			scripts = convertLinks(scripts, s.getPath());
			UMPlugin p = new UMPlugin();
			p.setId(module.getPlugin().getKey());
			p.setName(module.getPlugin().getName());
			p.setScripts(scripts);
			list.add(p);
		}

		return list;
	}

	/**
	 * Rewrites the array in place and returns the same array. With path P, a.js becomes P/a.js.
	 */
	private String[] convertLinks(String[] scripts, String path) {
		for (int i = 0; i < scripts.length; i++) {
			scripts[i] = path + "/" + scripts[i];
			log.debug(scripts[i]);
		}

		return scripts;
	}

	/**
	 * Uses only the first element named scripts in the definition and collects the text of its
	 * element children, so whitespace text nodes are skipped. A definition without scripts gives
	 * an empty array, and that plugin is still listed.
	 */
	private String[] readList(String param, ModuleDefinition definition) {
		NodeList list = definition.getElement().getElementsByTagName("scripts");
		if (list.getLength() == 0) {
			return new String[0];
		}
		NodeList valueNodes = list.item(0).getChildNodes();

		List<String> values = new ArrayList<String>();
		for (int i = 0; i < valueNodes.getLength(); i++) {
			Node d = valueNodes.item(i);
			if (d.getNodeType() == Node.ELEMENT_NODE) {
				log.debug(d.getTextContent());
				values.add(d.getTextContent());
			}
		}
		return values.toArray(new String[values.size()]);
	}

}
