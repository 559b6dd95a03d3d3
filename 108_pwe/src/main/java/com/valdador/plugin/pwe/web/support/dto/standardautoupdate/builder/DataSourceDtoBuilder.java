/*
 * Copies a DataSource's value into varId and its descr into description;
 * StandardAutoUpdateDtoBuilder calls it once for each element of its data source list.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder;

import com.talrarex.util.form.autoupdate.DataSource;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.DataSourceDto;

import org.springframework.stereotype.Component;

@Component
public class DataSourceDtoBuilder {

	public DataSourceDto build(DataSource dataSource) {
		DataSourceDto dto = new DataSourceDto();
		dto.setVarId(dataSource.getValue());
		dto.setDescription(dataSource.getDescr());
		return dto;
	}

}
