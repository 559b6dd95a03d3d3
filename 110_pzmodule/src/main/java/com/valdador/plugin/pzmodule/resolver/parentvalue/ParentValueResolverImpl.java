/*
 * Decides for each id whether the parent's value replaces the local one. Both public methods share
 * one test: subflow control must be enabled in the partial attachment configuration and the parent
 * value must be non-blank. Otherwise the configuration's own id or the passed process id is
 * returned.
 */
package com.valdador.plugin.pzmodule.resolver.parentvalue;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ParentValueResolverImpl implements ParentValueResolver {

	@Override
	public String resolveConfigurationId(ConfigurationDto configuration, ParentValues parentValues) {
		if (shouldUseParentConfigurationId(configuration, parentValues)) {
			return parentValues.getConfigurationId();
		} else {
			return configuration.getConfigurationId();
		}
	}

	@Override
	public String resolveProcessId(ConfigurationDto configuration, String processId, ParentValues parentValues) {
		if (shouldUseParentProcessId(configuration, parentValues)) {
			return parentValues.getProcessId();
		} else {
			return processId;
		}
	}

	private boolean shouldUseParentConfigurationId(ConfigurationDto configuration, ParentValues parentValues) {
		// ParentValues is dereferenced here, so callers must pass a non-null instance even when
		// there is no parent.
		return shouldUseParentValue(configuration, parentValues.getConfigurationId());
	}

	private boolean shouldUseParentProcessId(ConfigurationDto configuration, ParentValues parentValues) {
		return shouldUseParentValue(configuration, parentValues.getProcessId());
	}

	private boolean shouldUseParentValue(ConfigurationDto configuration, String parentValue) {
		// BooleanUtils.isTrue treats a null flag as false. Example: flag true but parent process
		// id "  " is blank, so the caller's process id is kept.
		return BooleanUtils.isTrue(configuration.getPartialAttachmentConfiguration().getControlSubflows()) && StringUtils.isNotBlank(parentValue);
	}
}
