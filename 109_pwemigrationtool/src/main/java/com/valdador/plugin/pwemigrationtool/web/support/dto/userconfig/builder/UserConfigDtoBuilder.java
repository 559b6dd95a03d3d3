/*
 * Contract for converting an OldUserConfig into the UserConfigDto used by the pwe web layer.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.userconfig.builder;

import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;
import com.valdador.plugin.pwemigrationtool.model.userconfig.OldUserConfig;

public interface UserConfigDtoBuilder {

	UserConfigDto build(OldUserConfig userconfig);
}
