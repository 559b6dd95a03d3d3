/*
 * Finds files ending in ".xpdl" in the XPDL repository directory and loads each into the shared
 * XpdlPackageManager instance, as an upgrade task whose rollback does nothing.
 */
package com.valdador.plugin;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.upgrader.change.task.Task;

import java.io.File;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadXPDL implements Task {
	
	private static final Logger log = LoggerFactory.getLogger(LoadXPDL.class);

	@Override
	public void rollback() throws Exception {
	}

	@Override
	public void run() throws Exception {
		log.debug("Load XPDL is starting...");
		final File xpdlDir = new File(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		final File[] listOfFilesToLoad = Arrays.asList(xpdlDir.listFiles())
											   .stream()
											   .filter(file -> file.getName().endsWith(".xpdl"))
											   .toArray(File[]::new);
		log.debug("Number of files to load: " + listOfFilesToLoad.length);
		for (final File file : listOfFilesToLoad) {
			final String filename = file.getName();
			log.debug("Loading package '" + filename + "'...");
			// Each file is loaded by absolute path, in listFiles order.
			XpdlPackageManager.getInstance().loadPackage(xpdlDir.getAbsolutePath() + File.separatorChar + filename);
			log.debug("Package '" + filename + "' loaded!");
		}

	}

}
