/*
 * Chooses a configuration id and a process id, preferring values inherited from a parent.
 */
package com.valdador.plugin.pzmodule.resolver.parentvalue;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;

public interface ParentValueResolver {

	String resolveConfigurationId(ConfigurationDto configuration, ParentValues parentValues);

	String resolveProcessId(ConfigurationDto configuration, String processId, ParentValues parentValues);
}
