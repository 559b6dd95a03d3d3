/*
 * Plugin lifecycle hook that, on start, constructs a TwainManager between two log messages about
 * loading the Morena native library, while stop does nothing.
 */
package com.valdador.plugin.pluswebscanlibs;

import SK.gnome.twain.TwainManager;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Hook implements PluginHook{
	
	private static final Logger log = LoggerFactory.getLogger(Hook.class);

	@Override
	public void start() throws PluginsException {
		log.info("Morena static native library loading start");
		// Creating this object is the step the surrounding messages log as the native library
		// load.
		TwainManager libraryLoader = new TwainManager();
		log.info("Morena static native library loading finish");
	}

	/**
	 * Nothing set up in start is released here.
	 */
	@Override
	public void stop() throws PluginsException {		
	}
	
}
