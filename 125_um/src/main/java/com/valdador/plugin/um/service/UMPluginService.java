/*
 * Contract for obtaining UMPlugin descriptions, including by scanning a given plugins directory,
 * which can fail with I/O errors.
 */
package com.valdador.plugin.um.service;

import com.valdador.plugin.um.model.UMPlugin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public interface UMPluginService {

	List<UMPlugin> getPlugins();

	List<UMPlugin> getPluginsFromDir(String pluginsDir) throws FileNotFoundException, IOException;
}
