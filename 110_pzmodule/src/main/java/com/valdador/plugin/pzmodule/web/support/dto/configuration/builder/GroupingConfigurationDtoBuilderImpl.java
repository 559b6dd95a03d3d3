/*
 * Copies a GroupingConfiguration entity into a GroupingConfigurationDto, where every setting comes
 * in an attached and a not-attached variant. The start-collapsed and menu-enabled flags are copied
 * directly. The grouper and group-sum lists go through small private helpers to the injected
 * GrouperDtoBuilder and GroupSumDtoBuilder. A null entity yields an empty dto rather than an
 * exception.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupingConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.GroupSum;
import com.valdador.plugin.pzmodule.model.configuration.Grouper;
import com.valdador.plugin.pzmodule.model.configuration.GroupingConfiguration;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupingConfigurationDtoBuilderImpl implements GroupingConfigurationDtoBuilder {

	/**
	 * Both list builders are field-injected by Spring, so build needs an instance managed by the
	 * container; on one made with new, the helpers hit null builders.
	 */
	@Autowired
	private GrouperDtoBuilder grouperDtoBuilder;
	@Autowired
	private GroupSumDtoBuilder groupSumDtoBuilder;

	@Override
	public GroupingConfigurationDto build(GroupingConfiguration entity) {
		GroupingConfigurationDto dto = new GroupingConfigurationDto();

		// On a null entity the whole block is skipped and every dto field stays unset.
		if (entity != null) {
			dto.setAttachedStartCollapsed(entity.getAttachedStartCollapsed());
			dto.setAttachedMenuEnabled(entity.getAttachedMenuEnabled());

			dto.setNotAttachedStartCollapsed(entity.getNotAttachedStartCollapsed());
			dto.setNotAttachedMenuEnabled(entity.getNotAttachedMenuEnabled());

			// Grouper lists use GrouperDtoBuilder's list form; with GrouperDtoBuilderImpl a null
			// or empty entity list becomes an empty dto list.
			dto.setAttachedGroupers(buildAttachedGroupers(entity));
			dto.setNotAttachedGroupers(buildNotAttachedGroupers(entity));

			dto.setAttachedGroupSums(buildAttachedGroupSums(entity));
			dto.setNotAttachedGroupSums(buildNotAttachedGroupSums(entity));
		}

		return dto;
	}

	private List<GrouperDto> buildAttachedGroupers(GroupingConfiguration entity) {
		return buildGroupers(entity.getAttachedGroupers());
	}

	private List<GrouperDto> buildNotAttachedGroupers(GroupingConfiguration entity) {
		return buildGroupers(entity.getNotAttachedGroupers());
	}

	/**
	 * Both grouper variants share this helper, and both group-sum variants share buildGroupSums,
	 * so a change to list conversion applies to attached and not-attached alike.
	 */
	private List<GrouperDto> buildGroupers(List<Grouper> entities) {
		return grouperDtoBuilder.build(entities);
	}

	private List<GroupSumDto> buildAttachedGroupSums(GroupingConfiguration entity) {
		return buildGroupSums(entity.getAttachedGroupSums());
	}

	private List<GroupSumDto> buildNotAttachedGroupSums(GroupingConfiguration entity) {
		return buildGroupSums(entity.getNotAttachedGroupSums());
	}

	private List<GroupSumDto> buildGroupSums(List<GroupSum> entities) {
		return groupSumDtoBuilder.build(entities);
	}

}
