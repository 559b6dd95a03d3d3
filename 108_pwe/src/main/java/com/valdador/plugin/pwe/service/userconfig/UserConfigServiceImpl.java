/*
 * Reads and writes a user's settings through a DAO and uses a builder to convert between the
 * stored entity and the DTO. A read returns the stored settings if there are any. Otherwise it
 * returns the builder's no-argument DTO when the caller allows it, or null. A write copies the
 * DTO's fields onto the existing entity and updates it, or, when the GUID has no entity yet,
 * builds a new one from the DTO and saves it. The class-level @Transactional makes Spring run the
 * lookup and the write of each public call in one transaction.
 */
package com.valdador.plugin.pwe.service.userconfig;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.userconfig.UserConfigDao;
import com.valdador.plugin.pwe.model.userconfig.UserConfig;
import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;
import com.valdador.plugin.pwe.web.support.dto.userconfig.builder.UserConfigDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(UserConfigService.class)
public class UserConfigServiceImpl implements UserConfigService {

	@Autowired
	private UserConfigDao userConfigDao;

	@Autowired
	private UserConfigDtoBuilder userConfigDtoBuilder;

	@Override
	public UserConfigDto getForUser(String userGuid, boolean canUseDefaultUserConfig) {
		UserConfig userConfig = userConfigDao.getForUser(userGuid);
		if (userConfig != null)
			return userConfigDtoBuilder.build(userConfig);
		// This is reached only when the DAO finds no stored settings for the GUID.
		if (canUseDefaultUserConfig)
			return userConfigDtoBuilder.build();
		// Callers that pass false must handle null for a user who has no stored settings.
		return null;
	}

	@Override
	public boolean setForUser(String userGuid, UserConfigDto userConfigDto) {
		UserConfig userConfig = userConfigDao.getForUser(userGuid);
		// Changing the loaded entity keeps its identity, so repeated saves for the same GUID go
		// through update rather than through the save path.
		if (userConfig != null) {
			userConfig.setAdvancedView(userConfigDto.getAdvancedView());
			userConfig.setAnimationsOn(userConfigDto.getAnimationsOn());
			userConfig.setCompatibilityMode(userConfigDto.getCompatibilityMode());
			userConfig.setDistinctionColor(userConfigDto.getDistinctionColor());
			userConfig.setDocumentationView(userConfigDto.getDocumentationView());
			userConfig.setExperimentalView(userConfigDto.getExperimentalView());
			userConfig.setExportJs(userConfigDto.getExportJs());
			userConfig.setExportJavaCode(userConfigDto.getExportJavaCode());
			userConfig.setHoverColor(userConfigDto.getHoverColor());
			userConfig.setIncomingTransitionColor(userConfigDto.getIncomingTransitionColor());
			userConfig.setOutgoingTransitionColor(userConfigDto.getOutgoingTransitionColor());
			userConfig.setShowDeprecatedComponents(userConfigDto.getShowDeprecatedComponents());
			userConfig.setShowTooltips(userConfigDto.getShowTooltips());
			userConfig.setSnapToGrid(userConfigDto.getSnapToGrid());
			userConfig.setShowGrid(userConfigDto.getShowGrid());
			userConfig.setGridSize(userConfigDto.getGridSize());
			userConfig.setXpdlTranslationLanguage(userConfigDto.getXpdlTranslationLanguage());
			userConfig.setUseExternalClipboard(userConfigDto.getUseExternalClipboard());

			userConfigDao.update(userConfig);
			return true;
		} else {
			// The GUID is passed to extract because the DTO itself is not read for it here.
			userConfig = userConfigDtoBuilder.extract(userGuid, userConfigDto);
			// Success depends only on save returning a non-null id, and the cast expects that id
			// to be a Long; the update branch above returns true without any such check.
			Long id = (Long) userConfigDao.save(userConfig);
			return id != null;
		}
	}
}
