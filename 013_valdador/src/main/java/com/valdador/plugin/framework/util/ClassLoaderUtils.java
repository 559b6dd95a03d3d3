package com.valdador.plugin.framework.util;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

/**
 * Utility class providing some operations on {@link ClassLoader}s.
 * 
 */
public abstract class ClassLoaderUtils {

	public static ClassLoader getSystemClassLoader() {
		// This is the loader that loaded this utility class, not
		// ClassLoader.getSystemClassLoader().
		return ClassLoaderUtils.class.getClassLoader();
	}

	public static Class<?> loadSystemClass(String className) throws ClassNotFoundException {
		return getSystemClassLoader().loadClass(className);
	}

	/**
	 * Checks if class exists
	 */
	public static boolean isPresent(String className) {
		return ClassUtils.isPresent(className, getSystemClassLoader());
	}

	/**
	 * Checks if given classloader also knows class
	 */
	public static boolean isPresent(ClassLoader classLoader, String className) {
		return ClassUtils.isPresent(className, classLoader);
	}
	
	/**
	 * Checks if classes exist
	 */
	public static boolean arePresent(String ... classNames) {
		return arePresent(getSystemClassLoader(), classNames);
	}

	/**
	 * Checks if given classloader also knows classes
	 */
	public static boolean arePresent(ClassLoader classLoader, String ... classNames) {
		// An empty array throws IllegalArgumentException instead of returning true.
		Assert.notEmpty(classNames, "At least 1 classname must be specified");
		for(String className : classNames) {
			// Stops at the first class that is missing.
			if (!isPresent(classLoader, className)) return false;
		}
		return true;
	}

}
