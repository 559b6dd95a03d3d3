/*
 * Picks the GROUP BY column for partial-attachment group sums. It returns the primary key name as
 * soon as any group sum targets the configured amount column while showMySeparated is on, and an
 * empty string otherwise.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class GroupByResolverImpl implements GroupByResolver {

	@Override
	public String resolvePartialAttachmentGroupSumGroupBy(final ConfigurationDto configuration,
			final List<GroupSumDto> groupSums) {
		// Stops at the first matching sum; an empty list yields "". A null list throws
		// NullPointerException in the loop.
		for (GroupSumDto groupSum : groupSums) {
			if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, groupSum)) {
				return configuration.getSearch().getLocation().getPrimaryKey().getName();
			}
		}
		return "";
	}

	private boolean isPartialAttachmentShowMySeparatedActiveForGroupSum(final ConfigurationDto configuration,
			final GroupSumDto groupSum) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = configuration
				.getPartialAttachmentConfiguration();
		// StringUtils.equals is null-safe: a null amount column id matches a group sum whose
		// column id is also null.
		return BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated())
				&& StringUtils.equals(partialAttachmentConfiguration.getAmountColumnId(), groupSum.getColumnId());
	}

}
