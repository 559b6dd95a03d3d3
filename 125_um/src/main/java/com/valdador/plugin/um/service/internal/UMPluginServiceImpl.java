/*
 * Reads plugin descriptions from disk. getPluginsFromDir walks each entry directly under the given
 * path, looks for an um entry holding config.properties, and reads that file's name, id and
 * userManagerClass into a UMPlugin; entries without that file are skipped.
 */
package com.valdador.plugin.um.service.internal;

import com.valdador.plugin.um.model.UMPlugin;
import com.valdador.plugin.um.service.UMPluginService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UMPluginServiceImpl implements UMPluginService {

	private static Logger log = Logger.getLogger(UMPluginServiceImpl.class);
	@Override
	public List<UMPlugin> getPlugins() {
		URL u = this.getClass().getResource(".");
		log.debug(u);
		return null;
	}

	@Override
	public List<UMPlugin> getPluginsFromDir(String pluginsPath) throws FileNotFoundException, IOException {
		File f = new File(pluginsPath);
		List<UMPlugin> plugins = new ArrayList<UMPlugin>();
		// A path that does not exist yields an empty list rather than an error.
		if(f.exists()) {
			log.debug("Znaleziono katalog plugins");
			for(File pluginDir : f.listFiles()) {
				File configFile = getUserPluginConfig(pluginDir);
				if(configFile!=null) {
					UMPlugin p = readPluginConfig(configFile);
					plugins.add(p);
				}
			}
		} else {
			log.debug("Nie znaleziono katalogu plugins");
		}
		return plugins;
	}

	private UMPlugin readPluginConfig(File configFile) throws FileNotFoundException, IOException {
		Properties prop = new Properties();
		// The file is decoded as UTF-8 and the reader is closed even when loading fails; keys
		// absent from the file leave the matching UMPlugin fields null.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8")) {
			prop.load(reader);
		}
		UMPlugin p = new UMPlugin();
		p.setName(prop.getProperty("name"));
		p.setId(prop.getProperty("id"));
		p.setUserManagerClass(prop.getProperty("userManagerClass"));
		return p;
	}

	private File getUserPluginConfig(File pluginDir) {
		File umFile = getFile(pluginDir, "um");
		if(umFile!=null) {
			File configFile = getFile(umFile, "config.properties");
			return configFile;
		}
		return null;
	}
	/**
	 * Returns the direct child whose name equals fileName exactly, case included, or null.
	 */
	private File getFile(File pluginDir, String fileName) {
		File[] files = pluginDir.listFiles();
		// a regular file has no entries to search
		if(files == null) {
			return null;
		}
		for(File file : files) {
			if(file.getName().equals(fileName)) {
				return file;
			}
		}
		return null;
	}
	
	
}
