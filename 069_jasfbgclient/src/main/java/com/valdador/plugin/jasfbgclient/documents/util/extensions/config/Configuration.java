/*
 * Reads the archiving configuration once from a JSON file named by a system property, parses it
 * with Gson into a DodanieDoArchiwumConfig tree and keeps it in a static field for later calls.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.config;

import com.google.gson.Gson;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class Configuration {
	
	/**
	 * Read once at class load, so a changed property has no effect on a loaded class.
	 */
	private static final String _conf_path	=	SystemProperties.getString("DODAWANIE_DOKUMENTOW_ARCH_CONFIG");
	
	private static DodanieDoArchiwumConfig _config	=	null;

	private static DodanieDoArchiwumConfig getConfig() {
		return _config;
	}

	private static void setConfig(DodanieDoArchiwumConfig config) {
		Configuration._config = config;
	}
	
	public static DodanieDoArchiwumConfig odczytajConfig() throws Exception{
		// If an earlier parse gave null, nothing was cached and the file is read again here.
		if(getConfig()!=null){
			return getConfig();
		}
		Gson	gson	=	new	Gson(); 
		File	config_file	=	new File(_conf_path);
		if(!config_file.exists()){
			throw(new Exception("Brak pliku konfiguracyjnego."));
		}
		
		String 					file_content	=	FileUtils.readFileToString(config_file, "UTF-8");
								// Tabs and line feeds are removed everywhere, including inside
								// JSON string values such as pattern settings.
								file_content	=	file_content.replace("\t", "");
								file_content	=	file_content.replace("\n", "");
								
		DodanieDoArchiwumConfig	config			=	gson.fromJson(file_content, DodanieDoArchiwumConfig.class);
		setConfig(config);
		return getConfig();
	}
	
}
