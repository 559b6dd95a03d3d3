/*
 * Builds correlated SQL subqueries over pm_pzmodule_partial_att that give a record's partial
 * amount, each aliased PZ_PARTIAL_AMOUNT except the plain sum. The attached form and the sum share
 * one FROM/WHERE fragment that filters by configuration id and matches the outer table's primary
 * key. The attached form reads the stored amount for one process. The not-attached form subtracts
 * the summed partial amounts from the record's own amount column.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.resolver.parentvalue.ParentValueResolver;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PartialAttachmentSubqueryResolverImpl implements PartialAttachmentSubqueryResolver {

	/**
	 * Resolves the configuration id and the process id from the parent values.
	 */
	@Autowired
	private ParentValueResolver parentValueResolver;

	@Override
	public String resolvePartialAmountSelect(ConfigurationDto configuration, boolean attached, SearchInfo searchInfo,
			String tableName, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation) {
		
		// Both branches dereference searchInfo, so it must not be null.
		return attached ?
				resolveAttachedPartialAmountSelect(configuration, searchInfo, tableName, columnTypes) :
				resolveNotAttachedPartialAmountSelect(configuration, searchInfo.getParentValues(), tableName, columnTypes, columnTranslation);
	}

	@Override
	public String resolveAttachedPartialAmountSelect(ConfigurationDto configuration, SearchInfo searchInfo, String tableName,
			Map<String, ColumnType> columnTypes) {
		
		ParentValues parentValues = searchInfo.getParentValues();
		StringBuilder subquery = new StringBuilder();
		// With configuration c1, table t, key id and process p1 this gives (SELECT amount FROM
		// pm_pzmodule_partial_att WHERE configuration_id='c1' AND t.id=... AND process_id='p1') AS
		// PZ_PARTIAL_AMOUNT, where the dots are the key type's value column.
		subquery.append("(SELECT amount ");
		subquery.append(resolveCommonSubPart(configuration, parentValues, tableName, columnTypes, false));
		subquery.append(" AND process_id='");
		subquery.append(toSqlStringLiteralContent(
				parentValueResolver.resolveProcessId(configuration, searchInfo.getProcessId(), parentValues)));
		subquery.append("')");
		subquery.append(resolvePartialAmountAliasSubPart());
		
		return subquery.toString();
	}

	@Override
	public String resolveNotAttachedPartialAmountSelect(ConfigurationDto configuration, ParentValues parentValues, String tableName,
			Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation) {
		
		StringBuilder subquery = new StringBuilder();
		subquery.append("(");
		// An amount of 100 with partial rows of 30 and 20 gives (100 - 50), so 50 is still
		// unattached.
		subquery.append(columnTranslation.getTranslation(configuration.getPartialAttachmentConfiguration().getAmountColumnId()));
		subquery.append(" - ");
		subquery.append(resolvePartialAmountSumSelect(configuration, parentValues, tableName, columnTypes));
		subquery.append(")");
		subquery.append(resolvePartialAmountAliasSubPart());
		
		return subquery.toString();
	}

	/**
	 * With useTwoTables false, tableName is not in the FROM list, so tableName.primaryKey binds to
	 * the enclosing query's row. columnTypes must contain the primary key name, or
	 * getPartialAttachmentValueColumn is called on null and throws NullPointerException.
	 */
	private String resolveCommonSubPart(ConfigurationDto configuration, ParentValues parentValues, String tableName,
			Map<String, ColumnType> columnTypes, boolean useTwoTables) {
		
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		ColumnType columnType = columnTypes.get(primaryKeyName);

		StringBuilder subPart = new StringBuilder();
		subPart.append("FROM ");
		subPart.append("pm_pzmodule_partial_att");
		if (useTwoTables) {
			subPart.append(", ");
			subPart.append(tableName);
		}
		subPart.append(" WHERE configuration_id='");
		subPart.append(toSqlStringLiteralContent(parentValueResolver.resolveConfigurationId(configuration, parentValues)));
		subPart.append("' AND ");
		subPart.append(tableName);
		subPart.append(".");
		subPart.append(primaryKeyName);
		subPart.append("=");
		subPart.append(columnType.getPartialAttachmentValueColumn());
		
		return subPart.toString();
	}

	/**
	 * Doubles each single quote so the value fits inside a '...' literal, so a'b becomes a''b; a
	 * null value becomes the text null.
	 */
	private String toSqlStringLiteralContent(Object value) {
		return StringUtils.replace(String.valueOf(value), "'", "''");
	}

	private String resolvePartialAmountAliasSubPart() {
		StringBuilder subPart = new StringBuilder();
		subPart.append(" AS ");
		subPart.append("PZ_PARTIAL_AMOUNT");
		
		return subPart.toString();
	}

	@Override
	public String resolvePartialAmountSumSelect(ConfigurationDto configuration, ParentValues parentValues, String tableName,
			Map<String, ColumnType> columnTypes) {

		StringBuilder subquery = new StringBuilder();
		// COALESCE turns the NULL that SUM gives over zero rows into 0, so a record without
		// partial rows keeps its full amount.
		subquery.append("COALESCE((SELECT SUM(amount) ");
		subquery.append(resolveCommonSubPart(configuration, parentValues, tableName, columnTypes, false));
		subquery.append("), 0)");
		
		return subquery.toString();
	}

}
