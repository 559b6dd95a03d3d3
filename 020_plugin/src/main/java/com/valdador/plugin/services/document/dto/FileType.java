/*
 * Maps each supported type to a template on the classpath that serves as content when no custom
 * file is given.
 */
package com.valdador.plugin.services.document.dto;

import lombok.Getter;

import org.springframework.core.io.ClassPathResource;

@Getter
public enum FileType {
    TXT("templates/basic.txt"),
    PDF( "templates/basic.pdf"),
    DOCX("templates/strict.docx");

    final ClassPathResource resource;

    FileType(String resourceLoc) {
        this.resource = new ClassPathResource(resourceLoc, this.getClass().getClassLoader());
    }
}
