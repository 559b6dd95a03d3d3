/*
 * Declares reading and saving one user's settings, keyed by user GUID, as a DTO.
 */
package com.valdador.plugin.pwe.service.userconfig;

import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;

public interface UserConfigService {

	UserConfigDto getForUser(String userGuid, boolean canUseDefaultUserConfig);

	boolean setForUser(String userGuid, UserConfigDto userConfig);

}
