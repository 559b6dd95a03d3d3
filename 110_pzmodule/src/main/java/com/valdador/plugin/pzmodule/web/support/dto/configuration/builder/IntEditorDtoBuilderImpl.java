/*
 * Editor builder registered under the bean name intEditorDtoBuilder that produces a number editor
 * limited to whole numbers.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.NumberEditorDto;

import org.springframework.stereotype.Component;

@Component("intEditorDtoBuilder")
public class IntEditorDtoBuilderImpl implements EditorDtoBuilder {

	public IntEditorDtoBuilderImpl() {
	}

	/**
	 * The column argument is ignored; each call returns a new NumberEditorDto with decimals
	 * disallowed.
	 */
	@Override
	public EditorDto build(ColumnDto column) {
		NumberEditorDto dto = new NumberEditorDto();
		dto.setAllowDecimals(false);
		return dto;
	}

}
