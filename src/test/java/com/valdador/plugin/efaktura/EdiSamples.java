package com.valdador.plugin.efaktura;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * A supplier's EDI invoice (UN/EDIFACT D96A) and a DOCX template that places its values.
 */
final class EdiSamples {

	static final String INVOICE = "UNH+1+INVOIC:D:96A:UN'\nBGM+380+FV/7/2026+9'\nDTM+137:20260115:102'\nNAD+BY+5412345000013::9'\n"
			+ "NAD+SU+5412345000020::9'\nLIN+1++4000862141404:EN'\nQTY+47:10:PCE'\nUNS+S'\nMOA+86:123.45'\nUNT+9+1'";

	private EdiSamples() {
	}

	/** The invoice number, the issue date in the Polish form and the buyer's location number. */
	static byte[] template() throws Exception {
		WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
		template.getMainDocumentPart().addParagraphOfText("Invoice ${value:header:BGM:2}");
		template.getMainDocumentPart().addParagraphOfText("Issued ${value:header:DTM(137):2:formatDateTime(yyyyMMdd,dd.MM.yyyy)}");
		template.getMainDocumentPart().addParagraphOfText("Buyer ${value:header:NAD(BY):2}");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.save(out);
		return out.toByteArray();
	}

	static String text(byte[] pdf) throws Exception {
		try (PDDocument document = Loader.loadPDF(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}
}
