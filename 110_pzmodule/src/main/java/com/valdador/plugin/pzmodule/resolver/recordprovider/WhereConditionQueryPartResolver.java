/*
 * Declares turning where conditions into query text, either one string per condition in a list or
 * a single string, with columns mapped through the translation.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.object.WhereCondition;

import java.util.List;

public interface WhereConditionQueryPartResolver {

	List<String> resolve(List<WhereCondition> whereConditions, ColumnTranslation columnTranslation);

	String resolve(WhereCondition whereCondition, ColumnTranslation columnTranslation);

}
