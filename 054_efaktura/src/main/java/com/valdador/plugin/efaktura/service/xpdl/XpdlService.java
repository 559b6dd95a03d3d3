/*
 * Keeps the workflow package registered with the XPDL package manager in step with the XPDL file
 * bundled in the plugin. load reads the bundled file through PluginService. If the package id is
 * unknown, it writes that text into the manager's repository and loads it. If the repository
 * copy's text differs, it first copies the old file to a versioned backup, then overwrites it and
 * asks the manager to update the package.
 */
package com.valdador.plugin.efaktura.service.xpdl;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.efaktura.service.plugin.PluginService;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Service for handling XPDL deployment and updating.
 */
@Service
public class XpdlService {

	public static Logger log = Logger.getLogger(XpdlService.class);

	/**
	 * Xpdl file name.
	 */
	private static final String XPDL_FILE_NAME = "PlusEFaktura.xpdl";

	/**
	 * Xpdl file classpath.
	 */
	private static final String XPDL_FILE_CLASSPATH = "/xpdl/" + XPDL_FILE_NAME;

	/**
	 * Xpdl package id.
	 */
	private static final String XPDL_PACKAGE_ID = "plusefaktura";

	/**
	 * Xpdl file version prefix.
	 */
	private static final String XPDL_VERSION_PREFIX = ".v";

	@Autowired
	private PluginService pluginService;

	/**
	 * Loads the xpdl package if it is not registered, or backs up and updates it if the bundled file differs.
	 */
	public void load() {
		Resource resource = pluginService.getResource(XPDL_FILE_CLASSPATH);
		// A missing bundled file leaves the registered package and the repository untouched.
		if (resource.exists()) {
			try {
				String registeredXpdlPath = buildXpdlRepositoryPath();
				// The whole bundled file is read as UTF-8 text so it can be both written out and
				// compared as a string.
				String bundleXpdl = IOUtils.toString(resource.getInputStream(), "UTF-8");
				Package pack = XpdlPackageManager.getInstance().getPackage(XPDL_PACKAGE_ID);
				if (pack == null) {
					generateXpdlFile(bundleXpdl, registeredXpdlPath);
					XpdlPackageManager.getInstance().loadPackage(registeredXpdlPath);
				} else if (areXpdlsDifferent(registeredXpdlPath, bundleXpdl)) {
					// The backup must run before generateXpdlFile overwrites the repository file;
					// in the other order the backup would hold the new content.
					backupXpdl(registeredXpdlPath, pack);
					generateXpdlFile(bundleXpdl, registeredXpdlPath);
					XpdlPackageManager.getInstance().updatePackage(pack.getId(), XPDL_FILE_NAME, true);
				}
			} catch (Exception exception) {
				// Any failure, from file IO or the package manager, is only logged, so load
				// returns normally and callers never see it.
				log.error(exception.getMessage(), exception);
			}
		}
	}

	private void generateXpdlFile(String bundleXpdl, String registeredXpdlPath) throws IOException {
		FileUtils.writeStringToFile(new File(registeredXpdlPath), bundleXpdl, "UTF-8");
	}

	private String buildXpdlRepositoryPath() {
		StringBuilder fullFilePath = new StringBuilder();
		fullFilePath.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		fullFilePath.append(File.separator);
		// The path is the repository root, then the separator, then the file name the manager
		// reports for the package id.
		fullFilePath.append(XpdlPackageManager.getInstance().getFileNameByPackageId(XPDL_PACKAGE_ID));
		return fullFilePath.toString();
	}

	private boolean areXpdlsDifferent(String registeredXpdlPath, String bundleXpdl) throws IOException {
		String systemXpdl = FileUtils.readFileToString(new File(registeredXpdlPath), "UTF-8");
		// The comparison is of exact text, so a change in whitespace or line endings alone counts
		// as different and triggers a backup and update.
		return !StringUtils.equals(systemXpdl, bundleXpdl);
	}

	private void backupXpdl(String xpdlRepositoryPath, Package pack) throws IOException {
		File srcFile = new File(xpdlRepositoryPath);
		File destFile = new File(buildXpdlBackupFilePath(xpdlRepositoryPath, pack));
		FileUtils.copyFile(srcFile, destFile);
	}

	private String buildXpdlBackupFilePath(String xpdlRepositoryPath, Package pack) {
		StringBuilder name = new StringBuilder();
		name.append(xpdlRepositoryPath);
		name.append(XPDL_VERSION_PREFIX);
		// For example, a repository path ending in PlusEFaktura.xpdl with internal version 3 gives
		// a backup path ending in PlusEFaktura.xpdl.v3.
		name.append(pack.getInternalVersion());
		return name.toString();
	}

}
