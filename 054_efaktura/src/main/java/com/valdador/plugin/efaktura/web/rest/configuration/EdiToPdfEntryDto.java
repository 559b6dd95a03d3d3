/*
 * Holds one EDI-to-PDF entry: an id, a sender address, an EDI type and a DOCX-to-PDF converter
 * type.
 */
package com.valdador.plugin.efaktura.web.rest.configuration;

import com.valdador.plugin.efaktura.util.DocxToPdfConverterType;
import com.valdador.plugin.efaktura.util.EdiType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * As with the attachment rule class, the explicit all-args constructor means no no-argument
 * constructor exists.
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
public class EdiToPdfEntryDto {
    private Long id;
    private String emailFrom;
    private EdiType ediType;
    private DocxToPdfConverterType docxToPdfConverterType;
}
