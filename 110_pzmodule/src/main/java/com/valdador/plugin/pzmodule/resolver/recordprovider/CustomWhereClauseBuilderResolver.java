/*
 * Declares how a custom where-clause builder is obtained from a class name given in configuration.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.provider.record.CustomWhereClauseBuilder;

public interface CustomWhereClauseBuilderResolver {
	
	CustomWhereClauseBuilder resolove(String customClass);

}
