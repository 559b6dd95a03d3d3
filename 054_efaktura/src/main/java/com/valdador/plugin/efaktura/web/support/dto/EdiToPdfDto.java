/*
 * Mutable holder with Lombok-generated getters, setters, equals and toString that carries
 * conversion settings together with an uploaded template file.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.web.multipart.MultipartFile;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class EdiToPdfDto {
    private String fromEmail;
    private String docxToPdfConverterType;
    private String ediType;
    private Long conversionId;
    private String text;
    private String icon;
    /**
     * Boxed Booleans, so an unset flag stays null rather than false.
     */
    private Boolean isConversion;
    private Boolean leaf;
    private String documentClassName;
    /**
     * The uploaded multipart file also takes part in the generated equals and toString.
     */
    private MultipartFile template;
}
