/*
 * Request data for creating a script. @ConstructorProperties names the constructor arguments, so
 * deserializers can bind id, name and content through it.
 */
package com.valdador.plugin.rpa.scripts.dto;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CreateScriptDto {
    private String id;
    private String name;
    private String content;

    @ConstructorProperties({"id", "name", "content"})
    public CreateScriptDto(String id, String name, String content) {
        this.id = id;
        this.name = name;
        this.content = content;
    }
}
