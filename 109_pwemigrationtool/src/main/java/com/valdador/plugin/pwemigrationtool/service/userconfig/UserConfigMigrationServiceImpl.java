/*
 * Moves every old user configuration into the new user-config service. The injected builder
 * converts each record to a DTO, which is then set for the record's user. No exception is caught
 * here, so an error stops the remaining records and reaches the caller.
 */
package com.valdador.plugin.pwemigrationtool.service.userconfig;

import com.valdador.plugin.pwe.service.userconfig.UserConfigService;
import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;
import com.valdador.plugin.pwemigrationtool.dao.userconfig.OldUserConfigDao;
import com.valdador.plugin.pwemigrationtool.model.userconfig.OldUserConfig;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;
import com.valdador.plugin.pwemigrationtool.web.support.dto.userconfig.builder.UserConfigDtoBuilder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userConfigMigrationService")
public class UserConfigMigrationServiceImpl implements MigrationService {
	
	@Autowired
	private OldUserConfigDao oldUserConfigDao;
	@Autowired
	private UserConfigService userConfigService;
	@Autowired
	private UserConfigDtoBuilder userConfigDtoBuilder;

	@Override
	public void migrate() {
		List<OldUserConfig> configs = oldUserConfigDao.findAll();
		if (CollectionUtils.isNotEmpty(configs)) {
			for (OldUserConfig config : configs) {
				// An empty or null list from the DAO skips the loop without error.
				migrate(config);
			}
		}
	}
	
	private void migrate(OldUserConfig config) {		
		String userId = config.getUserId();
		UserConfigDto dto = userConfigDtoBuilder.build(config);
		userConfigService.setForUser(userId, dto);
	}

}
