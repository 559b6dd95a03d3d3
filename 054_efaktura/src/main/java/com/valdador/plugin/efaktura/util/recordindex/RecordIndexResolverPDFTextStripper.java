/*
 * Extracts record values from a PDF table column. With text sorted by position, each endPage pass
 * starts a record at the start phrase and adds the trimmed text lying strictly inside the x range
 * on each following line. The record closes at the stop phrase, at a new start or at page end, and
 * is reduced to one string by PdfTableRecordProcessorImpl. getRecordIndexValues runs the page pass
 * and returns the values; after the table-end phrase, later pages are skipped.
 */
package com.valdador.plugin.efaktura.util.recordindex;

import com.valdador.plugin.efaktura.util.TagElement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class RecordIndexResolverPDFTextStripper extends PDFTextStripper {

	private String startPhrase;
	private String stopPhrase;
	private float xStart;
	private float xStop;
	private String tableEnd;
	private String recordFormatAction;
	
	private PdfTableRecordProcessor recordProcessor;

	private List<String> storage;

	private boolean tableEnded;
	
	public RecordIndexResolverPDFTextStripper(TagElement oneTag) throws IOException {
		this.startPhrase = oneTag.getValue();
		this.stopPhrase = oneTag.getLastvalue();
		this.xStart = oneTag.getXStartPos();
		this.xStop = oneTag.getXStopPos();
		this.tableEnd = oneTag.getTableEnd();
		this.recordFormatAction = oneTag.getRecordFormatAction();

		this.recordProcessor = new PdfTableRecordProcessorImpl();
		this.storage = new ArrayList<String>();

		this.tableEnded = false;
	}

	private void populateCharactersPositions(PDDocument pdDoc) throws IOException {
		// Position sorting delivers characters top to bottom, which the y-based line breaks in
		// endPage rely on.
		setSortByPosition(true);
		this.document = pdDoc;
		this.output = new StringWriter();
		processPages(this.document.getDocumentCatalog().getPages());
	}

	@Override
	protected void endPage(PDPage page) throws IOException {
		if (tableEnded == false) {
			StringBuilder lineText = new StringBuilder();
			StringBuilder xSectorLineText = new StringBuilder();
			boolean collecting = false;
			float previousLineY = 0;

			PdfTableRecord record = new PdfTableRecord();
			for (List<TextPosition> textPositions : this.getCharactersByArticle()) {
				for (TextPosition textPosition : textPositions) {
					String character = textPosition.getUnicode();
					float x = textPosition.getX();
					float y = textPosition.getY();
					
					// A larger y means a new line. The previous line's column text is stored when
					// collecting, and both buffers restart, so phrase searches only see the
					// current line.
					if (y > previousLineY) {
						previousLineY = y;
						lineText = new StringBuilder();
						if (collecting) {
							collectLine(xSectorLineText, record);
						}
						xSectorLineText = new StringBuilder();
					}

					lineText.append(character);
					// Once matched, the phrase stays in lineText, so this check repeats for each
					// later character on the line; collectRecord ignores a record with no lines.
					if (lineText.indexOf(this.startPhrase) != -1) { //Search in current line text
						collecting = true;
						collectRecord(record);
					}
					if (collecting == true && lineText.indexOf(this.stopPhrase) != -1) { //Search in current line text
						collectRecord(record);
						collecting = false;
					}
					// The table-end phrase stores the last record and sets tableEnded, which makes
					// endPage skip all later pages.
					if (collecting == true && lineText.indexOf(this.tableEnd) != -1) { //Search in current line text
						collectRecord(record);
						collecting = false;
						this.tableEnded = true;
					}
					
					if (x > this.xStart && x < this.xStop) {
						xSectorLineText.append(character);
					}
				}
				// Column text still pending at an article's end is also stored, and a record still
				// open is closed at page end, so records never span pages.
				if (collecting) {
					collectLine(xSectorLineText, record);
				}
			}
			if (collecting) {
				collectRecord(record);
			}
		}
	}
	
	private void collectLine(StringBuilder xSectorLineText, PdfTableRecord record) {
		String line = xSectorLineText.toString().trim();
		if (line.length() > 0) {
			record.addLine(line);
		}
	}
	
	private void collectRecord(PdfTableRecord record) {
		if (record.hasLines()) {
			String value = this.recordProcessor.process(record, this.recordFormatAction);
			this.storage.add(value);
			record.reset();
		}
	}

	public List<String> getRecordIndexValues(PDDocument pdDoc) throws IOException {
		populateCharactersPositions(pdDoc);

		return this.storage;
	}
}
