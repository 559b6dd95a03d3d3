/*
 * Supplies the editor description for text columns by returning a freshly constructed
 * TextEditorDto on each call.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.EditorDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.TextEditorDto;

import org.springframework.stereotype.Component;

/**
 * The explicit bean name lets callers pick this implementation by name among EditorDtoBuilder
 * beans.
 */
@Component(value = "textEditorDtoBuilder")
public class TextEditorDtoBuilderImpl implements EditorDtoBuilder {

    @Override
    public EditorDto build(ColumnDto column) {
        TextEditorDto dto = new TextEditorDto();
        return dto;
    }
}
