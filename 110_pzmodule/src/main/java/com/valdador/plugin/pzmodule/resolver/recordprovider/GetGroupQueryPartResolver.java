/*
 * Declares how selected group values are turned into equality conditions, for a list of groups or
 * a single one, using column types and the column translation.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.support.GetGroup;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;
import java.util.Map;

public interface GetGroupQueryPartResolver {

	public List<String> resolve(List<GetGroup> getGroups, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation);
	
	public String resolve(GetGroup getGroup, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation);
	
}
