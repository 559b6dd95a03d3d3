/*
 * Builds the SQL select fragment and alias for summing one column. When a partial attachment shows
 * the user's share separately and the column is the configured amount column, it subtracts a
 * partial amount subquery supplied by PartialAttachmentSubqueryResolver.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SumResolverImpl implements SumResolver {
	
	private static final String SUM_ALIAS_PREFIX = "SUM_";
	
	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;
	
	/**
	 * For example, a column translated as T_AMOUNT gets the alias SUM_T_AMOUNT.
	 */
	@Override
	public String resolveAlias(String columnId, ColumnTranslation columnTranslation) {
		StringBuilder alias = new StringBuilder();
		alias.append(SUM_ALIAS_PREFIX);
		alias.append(columnTranslation.getTranslation(columnId));
		return alias.toString();
	}

	/**
	 * Produces "(SUM(T_AMOUNT)) AS SUM_T_AMOUNT", or "(SUM(T_AMOUNT) - <subquery>) AS
	 * SUM_T_AMOUNT" when the partial amount subquery is not blank.
	 */
	@Override
	public String resolveSelect(ConfigurationDto configuration, SearchInfo searchInfo, 
			String columnId, String sumAlias, String tableName, Map<String, ColumnType> columnTypes, 
			ColumnTranslation columnTranslation) {
		
		String partialAmountSumSelect = resolvePartialAmountSumSelect(configuration, searchInfo, 
				columnId, tableName, columnTypes);
		
		StringBuilder select = new StringBuilder();
		select.append("(");
		select.append("SUM(");
		select.append(columnTranslation.getTranslation(columnId));
		select.append(")");
		if (StringUtils.isNotBlank(partialAmountSumSelect)) {
			select.append(" - ");
			select.append(partialAmountSumSelect);
		}
		select.append(")");
		select.append(" AS ");
		select.append(sumAlias);
		return select.toString();
	}
	
	/**
	 * Returns an empty string unless showMySeparated is true and columnId equals the configured
	 * amount column id. The subquery is built from the search's parent values, the table name and
	 * the column types.
	 */
	private String resolvePartialAmountSumSelect(ConfigurationDto configuration, SearchInfo searchInfo, 
			String columnId, String tableName, Map<String, ColumnType> columnTypes) {
		
		if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, columnId)) {
			return partialAttachmentSubqueryResolver.resolvePartialAmountSumSelect(configuration, 
					searchInfo.getParentValues(), tableName, columnTypes);
		}
		return StringUtils.EMPTY;
	}

	private boolean isPartialAttachmentShowMySeparatedActiveForGroupSum(ConfigurationDto configuration, String columnId) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = 
				configuration.getPartialAttachmentConfiguration();
		return BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated()) && 
				StringUtils.equals(partialAttachmentConfiguration.getAmountColumnId(), columnId);
	}

}
