/*
 * Always builds the partial-attachment amount condition, comparing the translated amount column
 * with the summed-partial-amount subquery. Unlike AttachedQueryPartResolverImpl it checks no
 * show-my-separated flag and subtracts no per-row amount. Each operand goes through
 * PartialAttachmentConditionPartResolver, so allowNegative adds ABS wrapping here too.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PartialAttachmentQueryPartResolverImpl implements PartialAttachmentQueryPartResolver {

	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;

	@Autowired
	private PartialAttachmentConditionPartResolver partialAttachmentConditionPartResolver;

	@Override
	public String resolve(final ConfigurationDto configuration, final SearchInfo searchInfo, final String tableName,
			final Map<String, ColumnType> columnTypes, final ColumnTranslation columnTranslation) {
		// Called whatever the settings are. If the subquery comes back blank, the condition reads
		// ((amt - )>0), so any use of this method relies on the settings producing a subquery.
		String partialAmountSumSelect = partialAttachmentSubqueryResolver.resolvePartialAmountSumSelect(configuration,
				searchInfo.getParentValues(), tableName, columnTypes);
		// Example with both flags off, column amt and subquery S: ((amt - S)>0). With
		// allowNegative on it becomes ((ABS(amt) - ABS(S))>0).
		StringBuilder condition = new StringBuilder();
		condition.append("((");
		condition.append(
				partialAttachmentConditionPartResolver.resolve(configuration, columnTranslation.getTranslation(
						configuration.getPartialAttachmentConfiguration().getAmountColumnId())));
		condition.append(" - ");
		condition.append(partialAttachmentConditionPartResolver.resolve(configuration, partialAmountSumSelect));
		condition.append(")");
		// showNegative on keeps any non-zero remainder; off keeps only strictly positive ones.
		if (shouldShowNegativeValues(configuration)) {
			condition.append("!=");
		} else {
			condition.append(">");
		}
		condition.append("0");
		condition.append(")");
		return condition.toString();
	}

	private boolean shouldShowNegativeValues(final ConfigurationDto configuration) {
		return BooleanUtils.isTrue(configuration.getPartialAttachmentConfiguration().getShowNegative());
	}

}
