package com.valdador.plugin.framework.config;

import java.io.File;

import org.springframework.core.io.Resource;

/**
 * Reprezentuje obiekt odczytujący deskryptor wtyczki.
 * 
 */
public interface PluginDescriptorReader {

	/**
	 * Odczytuje deskryptor wtyczki ze wskazanego pliku jar. Zwraca obiekt {@link PluginDescriptor}
	 * reprezentujący wtyczkę. <br>
	 * Wywołuje {@link #readDescriptor(Resource)}, jeśli wtyczka nie posiada deskryptora zgłaszany jest wyjątek
	 * {@link InvalidPluginException}.
	 * 
	 * @param pluginSource
	 *            plik jar wtyczki
	 * @return deskryptor wtyczki
	 * @throws InvalidPluginException
	 *             jeśli wtyczka jest niepoprawna lub nie posiada deskryptora
	 */
	PluginDescriptor readDescriptor(File pluginSource) throws InvalidPluginException;

	/**
	 * Odczytuje deskryptor wtyczki ze wskazanego pliku XML deskryptora.
	 * 
	 * @param descriptor
	 *            plik z definicją XML deskryptora wtyczki
	 * @return deskryptor wtyczki
	 * @throws InvalidPluginException
	 *             jeśli deskryptora nie da się odczytać lub jest niepoprawny
	 */
	PluginDescriptor readDescriptor(Resource descriptor) throws InvalidPluginException;

}
