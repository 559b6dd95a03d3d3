/*
 * Builds a NOT EXISTS condition that drops rows of the given table whose primary key appears in
 * pm_pzmodule_partial_att for the same configuration under a different process id.
 * ParentValueResolver supplies both ids, and it also takes the search's parent values into
 * account.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;
import com.valdador.plugin.pzmodule.resolver.parentvalue.ParentValueResolver;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UsedQueryPartResolverImpl implements UsedQueryPartResolver {

	@Autowired
	private ParentValueResolver parentValueResolver;

	@Override
	public String resolve(ConfigurationDto configuration,
	                      SearchInfo searchInfo,
	                      String tableName,
	                      Map<String, ColumnType> columnTypes,
	                      ColumnTranslation columnTranslation) {
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		// The column type is looked up by the primary key name. If the name is missing from
		// columnTypes the lookup gives null, and the call on it below throws NullPointerException.
		ColumnType columnType = columnTypes.get(primaryKeyName);
		ParentValues parentValues = searchInfo.getParentValues();
		StringBuilder part = new StringBuilder();
		part.append("NOT EXISTS (SELECT 1 FROM ");
		part.append("pm_pzmodule_partial_att");
		part.append(" WHERE ");
		part.append("configuration_id");
		part.append("='");
		// The ids go through String.valueOf, so a null id becomes the text "null". The result is
		// passed through QueryUtils.getSafeValue and then wrapped in single quotes.
		part.append(QueryUtils.getSafeValue(String.valueOf(parentValueResolver.resolveConfigurationId(configuration, parentValues))));
		part.append("' AND ");
		part.append("process_id");
		// Uses != so that rows belonging to the current process stay visible and only rows held by
		// other processes are excluded.
		part.append("!='");
		part.append(QueryUtils.getSafeValue(String.valueOf(parentValueResolver.resolveProcessId(configuration, searchInfo.getProcessId(), parentValues))));
		part.append("' AND ");
		part.append(tableName);
		part.append(".");
		part.append(primaryKeyName);
		part.append("=");
		// The attachment table's column compared with the key depends on the key's column type, so
		// keys of different types are matched against different columns.
		part.append(columnType.getPartialAttachmentValueColumn());
		part.append(")");
		return part.toString();
	}

}
