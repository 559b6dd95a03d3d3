/*
 * Builds one SQL condition per attached id. Each condition excludes that row by primary key,
 * unless a partial-attachment condition shows amount left over for it. The subquery summing
 * partial amounts is built once per call. For each id, its amount from SearchInfo is then woven
 * into an optional amount comparison. The comparison is joined with OR to the primary-key
 * inequality. When the show-my-separated settings are off, the comparison is blank and each part
 * is a plain key inequality.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.PrimaryKeyType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AttachedQueryPartResolverImpl implements AttachedQueryPartResolver {

	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;

	@Autowired
	private PartialAttachmentConditionPartResolver partialAttachmentConditionPartResolver;

	@Override
	public List<String> resolve(final ConfigurationDto configuration, final List<String> attachedIds,
			final SearchInfo searchInfo, final String tableName, final Map<String, ColumnType> columnTypes,
			final ColumnTranslation columnTranslation) {
		List<String> parts = new ArrayList<String>();
		// A null or empty id list returns an empty list without touching searchInfo or the
		// configuration.
		if (CollectionUtils.isNotEmpty(attachedIds)) {
			// An id with no entry in this map gets a null amount, which is handled the same way as
			// zero further down.
			Map<String, Double> amounts = searchInfo.getAmounts();
			PrimaryKeyDto primaryKey = configuration.getSearch().getLocation().getPrimaryKey();
			String primaryKeyName = primaryKey.getName();
			PrimaryKeyType primaryKeyType = PrimaryKeyType.getByName(primaryKey.getType());
			// Computed once, outside the loop, since it does not depend on the id. A blank result
			// switches off the amount condition for every id.
			String partialAmountSumSelect = resolvePartialAmountSumSelect(configuration, searchInfo, tableName,
					columnTypes);
			for (String attachedId : attachedIds) {
				Double attachedAmount = amounts.get(attachedId);
				String partialAttachmentCondition = resolvePartialAttachmentCondition(configuration,
						partialAmountSumSelect, attachedAmount, columnTranslation);
				parts.add(resolve(primaryKeyName, primaryKeyType, attachedId, partialAttachmentCondition));
			}
		}
		return parts;
	}

	private String resolvePartialAmountSumSelect(final ConfigurationDto configuration,
			final SearchInfo searchInfo, final String tableName, final Map<String, ColumnType> columnTypes) {
		if (isPartialAttachmentShowMySeparatedActive(configuration)) {
			return partialAttachmentSubqueryResolver.resolvePartialAmountSumSelect(configuration,
					searchInfo.getParentValues(), tableName, columnTypes);
		}
		return "";
	}

	/**
	 * True only when an amount column id is set and showMySeparated is exactly true; a null flag
	 * counts as off.
	 */
	private boolean isPartialAttachmentShowMySeparatedActive(final ConfigurationDto configuration) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = configuration
				.getPartialAttachmentConfiguration();
		return StringUtils.isNotBlank(partialAttachmentConfiguration.getAmountColumnId())
				&& BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated());
	}

	/**
	 * Example, with allowNegative off, showNegative off, translated column amt, amount 5.0 and sum
	 * subquery S: the result is ((amt - 5.0 - S)>0). With allowNegative on, each of the three
	 * operands is wrapped in ABS(...).
	 */
	private String resolvePartialAttachmentCondition(final ConfigurationDto configuration,
			final String partialAmountSumSelect, final Double attachedAmount,
			final ColumnTranslation columnTranslation) {
		if (StringUtils.isNotBlank(partialAmountSumSelect)) {
			StringBuilder condition = new StringBuilder();
			condition.append("((");
			condition.append(
					partialAttachmentConditionPartResolver.resolve(configuration, columnTranslation.getTranslation(
							configuration.getPartialAttachmentConfiguration().getAmountColumnId())));
			condition.append(" - ");
			// A null or zero amount drops the middle term, so the example becomes ((amt - S)>0).
			if (isMeaningfulValue(attachedAmount)) {
				condition.append(partialAttachmentConditionPartResolver.resolve(configuration, attachedAmount));
				condition.append(" - ");
			}
			condition.append(partialAttachmentConditionPartResolver.resolve(configuration, partialAmountSumSelect));
			condition.append(")");
			// With showNegative on, any non-zero remainder keeps the row, negative ones included.
			// Otherwise only a strictly positive remainder does.
			if (shouldShowNegativeValues(configuration)) {
				condition.append("!=");
			} else {
				condition.append(">");
			}
			condition.append("0");
			condition.append(")");
			return condition.toString();
		}
		return "";
	}

	private boolean isMeaningfulValue(final Double value) {
		// The comparison unboxes the Double; -0.0 also equals 0d and so counts as not meaningful.
		return value != null && value != 0d;
	}

	private boolean shouldShowNegativeValues(final ConfigurationDto configuration) {
		return BooleanUtils.isTrue(configuration.getPartialAttachmentConfiguration().getShowNegative());
	}

	/**
	 * The id is passed through QueryUtils.getSafeValue and placed between two copies of the key
	 * type's condition suffix. The result looks like (ID!=<suffix>id<suffix>). With a condition
	 * present it becomes (ID!=<suffix>id<suffix> OR cond), so the row still matches when the
	 * amount condition holds.
	 */
	private String resolve(final String primaryKeyName, final PrimaryKeyType primaryKeyType, final String attachedId,
			final String partialAttachmentCondition) {
		StringBuilder subPart = new StringBuilder();
		subPart.append("(");
		subPart.append(primaryKeyName);
		subPart.append("!=");
		subPart.append(primaryKeyType.getConditionSuffix());
		subPart.append(QueryUtils.getSafeValue(attachedId));
		subPart.append(primaryKeyType.getConditionSuffix());
		if (StringUtils.isNotBlank(partialAttachmentCondition)) {
			subPart.append(" OR ");
			subPart.append(partialAttachmentCondition);
		}
		subPart.append(")");
		return subPart.toString();
	}

}
