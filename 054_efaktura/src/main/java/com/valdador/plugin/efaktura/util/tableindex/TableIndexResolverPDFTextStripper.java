/*
 * Extracts column values from a PDF table. On each page a first pass finds the ys of the start and
 * stop phrases, and a second pass keeps characters lying between those ys and within the x range.
 * Kept lines are grouped into values by the fixed count mergedLines or, when that count is 0, by
 * spotting wider vertical gaps. getTableIndexValues runs PDFBox's page pass, which calls endPage
 * for each page, and returns the stored values.
 */
package com.valdador.plugin.efaktura.util.tableindex;

import com.valdador.plugin.efaktura.util.TagElement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class TableIndexResolverPDFTextStripper extends PDFTextStripper {

	private String startPhrase;
	private String stopPhrase;
	private float xStart;
	private float xStop;
	private float yStart;
	private float yStop;
	private float currentYPos;
	private int mergedLines;
	private int currentlyMergedLines;
	private boolean linesAutodetection;

	private boolean eliminateDuplication;

	private StringBuffer lines;
	private List<String> storage;

	private List<LineText> lineTexts;

	/**
	 * Extra spacing, in getY units, by which a line gap must exceed the previous gap to start a
	 * new value during autodetection.
	 */
	private float yOffset = 5;

	private boolean collectLetters;
	private boolean stopPhraseFound;
	
	private class LineText {
		
		private Float lineYPos;
		private String text;
		
		public Float getLineYPos() {
			return lineYPos;
		}
		
		public void setLineYPos(Float lineYPos) {
			this.lineYPos = lineYPos;
		}
		
		public String getText() {
			return text;
		}
		
		public void setText(String text) {
			this.text = text;
		}
	}

	public TableIndexResolverPDFTextStripper(TagElement oneTag) throws IOException {
		this.startPhrase = oneTag.getValue();
		this.stopPhrase = oneTag.getLastvalue();
		this.xStart = oneTag.getXStartPos();
		this.xStop = oneTag.getXStopPos();
		this.yStart = -1;
		this.yStop = -1;
		this.mergedLines = oneTag.getMergedLines();
		this.linesAutodetection = oneTag.getMergedLines() == 0;
		this.currentlyMergedLines = 0;
		this.eliminateDuplication = oneTag.isEliminateDuplication();
		this.lines = new StringBuffer("");
		this.storage = new ArrayList<String>();

		this.lineTexts = new ArrayList<TableIndexResolverPDFTextStripper.LineText>();
		
		this.collectLetters = false;
		this.stopPhraseFound = false;
	}

	private void populateCharactersPositions(PDDocument pdDoc) throws IOException {
		this.document = pdDoc;
		this.output = new StringWriter();
		processPages(this.document.getDocumentCatalog().getPages());
	}

	@Override
	protected void endPage(PDPage page) throws IOException {
		this.lineTexts = new ArrayList<TableIndexResolverPDFTextStripper.LineText>();

		// A stop found on the previous page ends collecting here. If only a start was found,
		// collecting carries into this page with that earlier yStart.
		if (this.stopPhraseFound) {
			this.stopPhraseFound = false;
			this.collectLetters = false;
		}

		l1: for (List<TextPosition> textPositions : this.getCharactersByArticle()) {
			StringBuffer pdfText = new StringBuffer("");
			for (TextPosition textPosition : textPositions) {
				pdfText.append(textPosition.getUnicode());
				
				// Clearing the buffer after a start match means the stop phrase is sought only
				// after it. A stop phrase of "@EOP@", ignoring case, sets yStop to
				// Integer.MAX_VALUE and ends the search at once.
				if (pdfText.indexOf(this.startPhrase) != -1) {
					pdfText = new StringBuffer("");
					this.yStart = textPosition.getY();
					this.collectLetters = true;
					if (this.stopPhrase.equalsIgnoreCase("@EOP@")) {
						this.yStop = Integer.MAX_VALUE;
						this.stopPhraseFound = true;
						break l1;
					}
				}
				
				// A stop phrase counts only after some start has set yStart; the y of its last
				// character becomes the bottom limit.
				if (this.yStart != -1 && pdfText.indexOf(this.stopPhrase) != -1) {
					this.yStop = textPosition.getY();
					this.stopPhraseFound = true;
					break l1;
				}
			}
		}
		
		for (List<TextPosition> textPositions : this.getCharactersByArticle()) {
			float yLinePos = -1;
			this.currentlyMergedLines = 0;
			this.lines = new StringBuffer("");
			boolean bufferFlushed = true;
			for (TextPosition textPosition : textPositions) {
				float xPos = textPosition.getX();
				this.currentYPos = textPosition.getY();

				// A y larger than that of the last kept character means a new line, so the
				// buffered line is flushed before this character is checked.
				if (!bufferFlushed && yLinePos > -1 && this.currentYPos > yLinePos) {
					appendLines();
					bufferFlushed = true;
				}

				// The strict check leaves out the start phrase's own line, and a yStop of -1 means
				// no stop was found, so there is no bottom limit.
				if (collectLetters && (this.currentYPos > this.yStart)
						&& (this.yStop == -1 || this.currentYPos < this.yStop)) {
					if (xPos >= this.xStart) {
						if (xPos <= this.xStop) {
							yLinePos = this.currentYPos;
							lines.append(textPosition.getUnicode());
							bufferFlushed = false;
						}
					}
				}
			}
			appendLines();
		}

		if (this.linesAutodetection) {
			executeLinesAutodetection();
		} 
	}

	private void appendLines() {
		if (lines.toString().trim().length() > 0) {
			// Without autodetection, lines are joined with a marker until mergedLines of them form
			// a value. With mergedLines 2, lines "a" and "b" give "a@PCTMERGEDLINESSEPARATOR@b",
			// which collect turns into "a b".
			if (this.linesAutodetection) {
				LineText lineText = new LineText();
				// At a flush inside the line loop, currentYPos already holds the y of the
				// character that began the next line.
				lineText.setLineYPos(this.currentYPos);
				lineText.setText(lines.toString().trim());
				this.lineTexts.add(lineText);
				
				lines = new StringBuffer("");
			} else {
				this.currentlyMergedLines++;
				if (this.mergedLines == this.currentlyMergedLines) {
					collect();
					this.currentlyMergedLines = 0;
				} else {
					lines.append("@PCTMERGEDLINESSEPARATOR@");
				}
			}
		}
	}

	private void executeLinesAutodetection() {
		this.lines = new StringBuffer("");

		// The first two lines always join the first value, since the spacing test needs two
		// earlier lines. After that, a gap wider than the previous gap plus yOffset closes the
		// value first: with ys 100, 112, 124 and 142, 18 exceeds 12 + 5, so the fourth line starts
		// a new value.
		for (int i = 0; i < this.lineTexts.size(); i++) {
			LineText lineText = this.lineTexts.get(i);
			
			if (i < 2) {
				this.lines.append(lineText.getText());
				this.lines.append("@PCTMERGEDLINESSEPARATOR@");
			} else {
				LineText prevLineText = this.lineTexts.get(i - 1);
				LineText prevPrevLineText = this.lineTexts.get(i - 2);
				
				if (lineText.getLineYPos() - prevLineText.getLineYPos() > (prevLineText.getLineYPos() - prevPrevLineText.getLineYPos()) + yOffset) {
					collect();
				}
				
				this.lines.append(lineText.getText());
				this.lines.append("@PCTMERGEDLINESSEPARATOR@");
			}
		}
		if (this.lines.length() > 0) {
			collect();
		}
	}

	private void collect() {
		String value = this.lines.toString().trim().replaceAll("@PCTMERGEDLINESSEPARATOR@", " ");
		// With eliminateDuplication on, a value already stored is skipped; the buffer is cleared
		// either way.
		if (eliminateDuplication == false || (eliminateDuplication == true && this.storage.contains(value) == false)) {
			this.storage.add(value);
		}
		this.lines = new StringBuffer("");
	}

	public List<String> getTableIndexValues(PDDocument pdDoc) throws IOException {
		populateCharactersPositions(pdDoc);

		return this.storage;
	}
}
