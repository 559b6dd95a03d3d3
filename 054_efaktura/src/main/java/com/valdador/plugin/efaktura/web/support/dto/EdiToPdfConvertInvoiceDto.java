/*
 * Pairs an uploaded invoice file with a conversion id.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.web.multipart.MultipartFile;

/**
 * The generated equals, hashCode and toString include the MultipartFile field.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class EdiToPdfConvertInvoiceDto {
    private MultipartFile invoice;
    /**
     * This is a boxed Long, so it stays null until it is set.
     */
    private Long conversionId;
}
