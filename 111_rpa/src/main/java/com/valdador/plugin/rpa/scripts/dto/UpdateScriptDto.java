/*
 * Request data for changing a script's name and content. It carries no id, and
 * @ConstructorProperties maps the constructor arguments by name.
 */
package com.valdador.plugin.rpa.scripts.dto;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class UpdateScriptDto {
    private String name;
    private String content;

    @ConstructorProperties({"name", "content"})
    public UpdateScriptDto(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
