/*
 * Builds the save actions to run for a configuration: the configured actions in their order, then
 * at most one generated action. A non-blank partial-attachment amount column adds the partial
 * attachment action; otherwise the "used" action is added unless duplicate choice is enabled.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.web.support.dto.configuration.builder.SaveActionDtoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveActionResolverImpl implements SaveActionResolver {

	@Autowired
	private SaveActionDtoBuilder saveActionDtoBuilder;

	@Override
	public List<SaveActionDto> resolve(ConfigurationDto configuration) {
		List<SaveActionDto> saveActions = new ArrayList<SaveActionDto>();

		// A null or empty action list adds nothing, and the configured actions are copied into a
		// new list.
		if (CollectionUtils.isNotEmpty(configuration.getSave().getActions())) {
			saveActions.addAll(configuration.getSave().getActions());
		}

		// The else-if keeps the two generated actions apart: with amount column "qty" only partial
		// attachment is added, whatever the duplicate-choice flag.
		if (isPartialAttachmentActive(configuration)) {
			saveActions.add(buildPartialAttachmentAction());
		} else if (isDuplicateChoiceDisabled(configuration)) {
			saveActions.add(buildUsed());
		}

		return saveActions;
	}

	private boolean isPartialAttachmentActive(ConfigurationDto configuration) {
		return StringUtils.isNotBlank(configuration.getPartialAttachmentConfiguration().getAmountColumnId());
	}
	
	private boolean isDuplicateChoiceDisabled(ConfigurationDto configuration) {
		// Null counts as disabled, so a configuration without the flag gets the "used" action.
		return BooleanUtils.isNotTrue(configuration.getEnableDuplicateChoice());
	}

	private SaveActionDto buildPartialAttachmentAction() {
		return saveActionDtoBuilder.buildPartialAttachment();
	}

	private SaveActionDto buildUsed() {
		return saveActionDtoBuilder.buildUsed();
	}

}
