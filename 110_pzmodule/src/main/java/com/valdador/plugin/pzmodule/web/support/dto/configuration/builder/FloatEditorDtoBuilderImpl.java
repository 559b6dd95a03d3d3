/*
 * Turns a column's decimal precision and separator into a number editor descriptor, registered
 * under the bean name floatEditorDtoBuilder so it can be picked out from the EditorDtoBuilder
 * beans. The column must be non-null.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.NumberEditorDto;

import org.springframework.stereotype.Component;

@Component("floatEditorDtoBuilder")
public class FloatEditorDtoBuilderImpl implements EditorDtoBuilder {

	@Override
	public EditorDto build(ColumnDto column) {
		NumberEditorDto editor = new NumberEditorDto();
		editor.setDecimalPrecision(column.getDecimalPrecision());
		editor.setDecimalSeparator(column.getDecimalSeparator());
		return editor;
	}
}
