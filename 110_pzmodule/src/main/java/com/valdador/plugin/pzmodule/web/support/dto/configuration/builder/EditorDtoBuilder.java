/*
 * Common contract for building an editor descriptor from a column's settings, where each
 * implementation reads different column properties.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;

public interface EditorDtoBuilder {

	EditorDto build(ColumnDto column);
}
