/*
 * Template settings value created through a Lombok builder that also has generated setters, equals
 * and toString.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
public class TemplateDto {
    /**
     * Primitive fields left unset in the builder default to 0 or false, while the Integer priority
     * stays null.
     */
    private long id;
    private long fileId;
    private boolean fileExists;
    private List<String> emailsFrom;
    private String emailTo;
    private String phrase;
    private String phraseLocation;
    private Integer priority;
}
