/*
 * Contract for converting GroupSum entities, each referring to a column id, into DTOs one at a
 * time or as an ordered list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.model.configuration.GroupSum;

import java.util.List;

public interface GroupSumDtoBuilder {

	List<GroupSumDto> build(List<GroupSum> entities);

	GroupSumDto build(GroupSum entity);
}
