/*
 * Contract for rendering a loaded docx4j Word package, with extra options, into PDF bytes.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public interface DocxToPdfConverter {

	byte[] convert(WordprocessingMLPackage docx, AdditionalOptions options);
	
}
