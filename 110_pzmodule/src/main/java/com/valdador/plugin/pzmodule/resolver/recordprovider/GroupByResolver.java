/*
 * Declares how the GROUP BY clause text is built from a configuration and its group sums.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;

import java.util.List;

public interface GroupByResolver {

	String resolvePartialAttachmentGroupSumGroupBy(ConfigurationDto configuration, List<GroupSumDto> groupSums);
	
}
