/*
 * Resolves external classes by delegating each name lookup to the static ExternalClassRegistry.
 */
package com.valdador.plugin.pzmodule.resolver.externalclass;

import com.valdador.plugin.pzmodule.module.ExternalClassRegistry;

import org.springframework.stereotype.Component;

@Component
public class ExternalClassResolverImpl implements ExternalClassResolver {

	@Override
	public Class<?> resolve(String className) {
		return ExternalClassRegistry.get(className);
	}
}
