/*
 * Administrative operations on stored module configurations: listing, lookup by business
 * configuration id or by database id, adding and editing from a submitted form, removal, and
 * export as bytes. Add and edit report failures through ManageConfigurationException.
 */
package com.valdador.plugin.pzmodule.service.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.exception.ManageConfigurationException;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.form.ManageConfigurationForm;

import java.util.List;

public interface AdministrationConfigurationService {

	List<ConfigurationDto> findAll();

	ConfigurationDto find(String configurationId);

	DatumResult<ConfigurationDto> find(Long id);

	void add(ManageConfigurationForm form) throws ManageConfigurationException;

	void edit(Long id, ManageConfigurationForm form) throws ManageConfigurationException;

	void remove(Long id);

	byte[] download(Long id);

}
