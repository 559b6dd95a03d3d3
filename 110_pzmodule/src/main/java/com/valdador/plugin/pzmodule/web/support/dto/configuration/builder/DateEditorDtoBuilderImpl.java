/*
 * Turns a column's configured date format into a date editor descriptor. It is registered under
 * the bean name dateEditorDtoBuilder, so callers can pick it out from the other EditorDtoBuilder
 * beans.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.DateEditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;

import org.springframework.stereotype.Component;

@Component("dateEditorDtoBuilder")
public class DateEditorDtoBuilderImpl implements EditorDtoBuilder {

	@Override
	public EditorDto build(ColumnDto column) {
		DateEditorDto editor = new DateEditorDto();
		editor.setFormat(column.getDateFormat());
		return editor;
	}
}
