package com.valdador.plugin.framework.osgi.export.support;

import java.net.URL;

import org.osgi.framework.Version;

/**
 * Interface for resolving {@link Version} based on URL pointing to resource
 * that represents package, e.g. file:3rdparty/org/springframework-3.1.0.jar
 */
public interface PackageVersionResolver {

	/**
	 * Resolves package version based on URL pointing to resource
	 * 
	 * @return version instance for packageURL
	 */
	public Version resolveVersion(URL packageURL);

	/**
	 * Checks if specified packageURL can be resolved
	 * 
	 * @param packageURL
	 * @return true if resolved can resolve version for passed packageURL
	 */
	public boolean canResolve(URL packageURL);
}
