/*
 * Builds equality conditions of the form column=value for selected groups. The column comes from
 * the ColumnTranslation, and the value is wrapped on both sides by the condition suffix of the
 * column type.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.support.GetGroup;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class GetGroupQueryPartResolverImpl implements GetGroupQueryPartResolver {

	@Override
	public List<String> resolve(List<GetGroup> getGroups, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation) {
		List<String> parts = new ArrayList<String>();
		if(CollectionUtils.isNotEmpty(getGroups)) {
			for(GetGroup getGroup : getGroups) {
				// Groups with a blank id are skipped in the list form; the single-group resolve
				// makes no such check.
				if(shouldResolve(getGroup)) {
					parts.add(resolve(getGroup, columnTypes, columnTranslation));
				}
			}
		}		
		return parts;
	}
	
	private boolean shouldResolve(GetGroup getGroup) {
		return StringUtils.isNotBlank(getGroup.getId());
	}
	
	
	@Override
	public String resolve(GetGroup getGroup, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation) {
		ColumnType columnType = getColumnType(getGroup.getId(), columnTypes);
		StringBuilder subPart = new StringBuilder();
		// The group id is looked up as a translation key, the same kind of name
		// ColumnTranslationResolverImpl registers for columns, sorters and groupers.
		subPart.append(columnTranslation.getTranslation(getGroup.getId()));
		subPart.append("=");
		subPart.append(columnType.getConditionSuffix());
		// The value passes through QueryUtils.getSafeValue before being placed between the two
		// suffixes.
		subPart.append(QueryUtils.getSafeValue(getGroup.getValue()));
		subPart.append(columnType.getConditionSuffix());
		return subPart.toString();
	}
	
	
	private ColumnType getColumnType(String groupId, Map<String, ColumnType> columnTypes) {
		if(columnTypes.containsKey(groupId)) {
			return columnTypes.get(groupId);
		}
		// Ids with no entry in the column types are treated as STRING.
		return ColumnType.STRING;
	}

}
