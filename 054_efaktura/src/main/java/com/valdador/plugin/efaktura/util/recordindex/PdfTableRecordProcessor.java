/*
 * Reduces one record's lines to a single string, chosen by action name.
 */
package com.valdador.plugin.efaktura.util.recordindex;

public interface PdfTableRecordProcessor {

	String process(PdfTableRecord record, String recordFormatAction);
}
