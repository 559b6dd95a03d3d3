/*
 * Builds the SQL for a group sum column: an alias made of SUM_ plus the column's translated name,
 * and a parenthesised SUM over that name, aliased as given. When the partial attachment
 * configuration has showMySeparated set and its amount column is the summed column, the select
 * also subtracts a subquery from PartialAttachmentSubqueryResolver. Otherwise the plain SUM is
 * kept.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupSumResolverImpl implements GroupSumResolver {

	private static final String SUM_ALIAS_PREFIX = "SUM_";

	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;


	@Override
	public String resolveAlias(GroupSumDto groupSum, ColumnTranslation columnTranslation) {
		StringBuilder alias = new StringBuilder();

		alias.append(SUM_ALIAS_PREFIX);
		// For a column translated to C3, the alias becomes SUM_C3.
		alias.append(columnTranslation.getTranslation(groupSum.getColumnId()));

		return alias.toString();
	}

	@Override
	public String resolveSelect(ConfigurationDto configuration, SearchInfo searchInfo, GroupSumDto groupSum, String sumAlias,
			String tableName, Map<String, ColumnType> columnTypes, ColumnTranslation columnTranslation) {
		// Computed first so the select knows whether to subtract anything; an empty string means
		// there is no subtraction.
		String partialAmountSumSelect = resolvePartialAmountSumSelect(configuration, searchInfo, groupSum, tableName, columnTypes);

		StringBuilder select = new StringBuilder();

		// The result looks like (SUM(C3) - subquery) AS SUM_C3, or (SUM(C3)) AS SUM_C3 when
		// nothing is subtracted; the outer parentheses keep the whole difference under the alias.
		select.append("(");
		select.append("SUM(");
		select.append(columnTranslation.getTranslation(groupSum.getColumnId()));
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

	private String resolvePartialAmountSumSelect(ConfigurationDto configuration, SearchInfo searchInfo, GroupSumDto groupSum,
			String tableName, Map<String, ColumnType> columnTypes) {
		if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, groupSum)) {
			return partialAttachmentSubqueryResolver.resolvePartialAmountSumSelect(configuration, searchInfo.getParentValues(), tableName,
					columnTypes);
		}
		return "";
	}

	private boolean isPartialAttachmentShowMySeparatedActiveForGroupSum(ConfigurationDto configuration, GroupSumDto groupSum) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = configuration.getPartialAttachmentConfiguration();
		// Requires a non-null partial attachment configuration. A null showMySeparated counts as
		// false, and the amount column id is compared with the untranslated group sum column id.
		return BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated())
				&& StringUtils.equals(partialAttachmentConfiguration.getAmountColumnId(), groupSum.getColumnId());
	}
	
}
