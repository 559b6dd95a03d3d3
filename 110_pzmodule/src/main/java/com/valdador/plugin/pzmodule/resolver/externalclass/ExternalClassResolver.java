/*
 * Maps a class name to a Class object.
 */
package com.valdador.plugin.pzmodule.resolver.externalclass;

public interface ExternalClassResolver {

	Class<?> resolve(String className);
}
