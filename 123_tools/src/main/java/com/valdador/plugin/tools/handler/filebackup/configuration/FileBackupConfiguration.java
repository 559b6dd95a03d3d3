/*
 * Plugin start hook that makes sure the file backup system parameters exist: a text destination
 * path and a boolean overwrite flag, both in the FileBackup category. Each parameter is created
 * only when looking up its key returns null, so later starts leave existing parameters and their
 * values as they are.
 */
package com.valdador.plugin.tools.handler.filebackup.configuration;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

public class FileBackupConfiguration implements PluginHook {
	
	/**
	 * Public keys under which the two parameters are created and looked up.
	 */
	public static final String DESTINATION = "Destination.Path";
	public static final String OVERWRITE = "Overwrite";
	
	private static final String CATEGORY = "FileBackup";

	@Override
	public void start() throws PluginsException {
		SystemParameterFinder parameterFinder = FinderFactory.getSystemParameterFinder();
        SystemParameterService parameterService = ServiceFactory.getSystemParameterService();
        
		// Reuses the stored category when it is found; otherwise a new Category with the same name
		// is built and attached to the parameters created below.
		Category category = parameterFinder.findCategory(CATEGORY);
		if (category == null) {
			category = new Category(CATEGORY);
		}
        
        if (parameterService.getParameter(DESTINATION) == null) {
            try {
                parameterService.create(new SystemParameter(category, ParameterType.TEXT, DESTINATION));
            } catch (SystemParameterAlreadyExists e) {
                // If create still reports a duplicate after the null lookup, start is aborted with
                // an unchecked error naming the key.
                throw new IllegalStateException("Cannot set System Parameter: " + DESTINATION);
            }
        }
        
        if (parameterService.getParameter(OVERWRITE) == null) {
            try {
                parameterService.create(new SystemParameter(category, ParameterType.BOOLEAN, OVERWRITE));
            } catch (SystemParameterAlreadyExists e) {
                throw new IllegalStateException("Cannot set System Parameter: " + OVERWRITE);
            }
        }
	}

	/**
	 * Nothing is released; parameters created in start remain after stop.
	 */
	@Override
	public void stop() throws PluginsException {
	}
}
