// Stands in for the workflow server's document generator: fills a .docx template's @name@ markers (and its table rows) with variables, writes its text and tables as a PDF and saves it in the archive.
package com.talrarex.CUF.util.extension.DocTemplates2Pdf;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

public final class PrepeareDoc {

	/** The marker around variable names when the optional parameters name none. */
	public static final String DEFAULT_MARKER = "@";

	private PrepeareDoc() {
	}

	/**
	 * Fills the template and saves the PDF as a new document of the document class (named after the template); returns
	 * the new file's id. Optional parameters: "variablesMarker" (the marker, default @); "whichTables" and
	 * "whichHeaders" (lists of Booleans by table position): a marked table's row of markers (the row after the header
	 * row when the table has one) is repeated once for each ';'-separated value of its variables.
	 */
	@SuppressWarnings("unchecked")
	public static Long createPdfAndSaveInArchive(String templatePath, String documentClassName, Map<String, Object> variables,
			String processId, Map<String, Object> optionalParameters) throws Exception {
		Map<String, Object> options = optionalParameters == null ? Collections.<String, Object>emptyMap() : optionalParameters;
		String marker = options.get("variablesMarker") == null ? DEFAULT_MARKER : options.get("variablesMarker").toString();
		List<Boolean> tables = options.get("whichTables") instanceof List ? (List<Boolean>) options.get("whichTables") : new ArrayList<Boolean>();
		List<Boolean> headers = options.get("whichHeaders") instanceof List ? (List<Boolean>) options.get("whichHeaders") : new ArrayList<Boolean>();
		DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(documentClassName);
		if (documentClass == null) {
			throw new IllegalArgumentException("No document class " + documentClassName);
		}
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (InputStream template = new FileInputStream(templatePath); XWPFDocument document = new XWPFDocument(template)) {
			int tableNumber = 0;
			for (IBodyElement element : new ArrayList<>(document.getBodyElements())) {
				if (element instanceof XWPFParagraph) {
					fill((XWPFParagraph) element, variables, marker, -1);
				} else if (element instanceof XWPFTable) {
					XWPFTable table = (XWPFTable) element;
					if (tableNumber < tables.size() && Boolean.TRUE.equals(tables.get(tableNumber))) {
						repeatRow(table, tableNumber < headers.size() && Boolean.TRUE.equals(headers.get(tableNumber)) ? 1 : 0, variables, marker);
					}
					for (XWPFTableRow row : table.getRows()) {
						for (XWPFTableCell cell : row.getTableCells()) {
							cell.getParagraphs().forEach(paragraph -> fill(paragraph, variables, marker, -1));
						}
					}
					tableNumber++;
				}
			}
			writePdf(document, pdf);
		}
		DocumentDefinition definition = new DocumentDefinition();
		definition.setDocumentClassId(documentClass.getId());
		definition.setFileName(new File(templatePath).getName().replaceAll("\\.docx?$", "") + ".pdf");
		definition.setUserName("admin");
		definition.setInputStream(new ByteArrayInputStream(pdf.toByteArray()));
		WfDocument saved = ServiceFactory.getDocumentService().addDocument(definition);
		return saved.getId();
	}

	/** Writes the filled document's paragraphs and tables (their cells' text) as a PDF. */
	private static void writePdf(XWPFDocument filled, ByteArrayOutputStream out) throws Exception {
		Font font = new Font(BaseFont.createFont(BaseFont.HELVETICA, "Cp1250", BaseFont.NOT_EMBEDDED), 10);
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, out);
		pdf.open();
		for (IBodyElement element : filled.getBodyElements()) {
			if (element instanceof XWPFParagraph) {
				pdf.add(new Paragraph(((XWPFParagraph) element).getText(), font));
			} else if (element instanceof XWPFTable) {
				XWPFTable table = (XWPFTable) element;
				int columns = table.getRows().stream().mapToInt(row -> row.getTableCells().size()).max().orElse(1);
				PdfPTable pdfTable = new PdfPTable(columns);
				pdfTable.setWidthPercentage(100);
				for (XWPFTableRow row : table.getRows()) {
					for (int column = 0; column < columns; column++) {
						XWPFTableCell cell = column < row.getTableCells().size() ? row.getCell(column) : null;
						pdfTable.addCell(new Paragraph(cell == null ? "" : cell.getText(), font));
					}
				}
				pdf.add(pdfTable);
			}
		}
		pdf.close();
	}

	/** Repeats the table's row of markers once for each value of its variables (the longest list decides). */
	private static void repeatRow(XWPFTable table, int rowIndex, Map<String, Object> variables, String marker) throws Exception {
		if (rowIndex >= table.getRows().size()) {
			return;
		}
		XWPFTableRow template = table.getRow(rowIndex);
		int count = 0;
		Matcher names = markers(marker).matcher(text(template));
		while (names.find()) {
			Object value = variables.get(names.group(1));
			count = Math.max(count, value == null ? 0 : value.toString().split(";", -1).length);
		}
		for (int i = 0; i < count; i++) {
			XWPFTableRow copy = new XWPFTableRow((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow) template.getCtRow().copy(), table);
			for (XWPFTableCell cell : copy.getTableCells()) {
				for (XWPFParagraph paragraph : cell.getParagraphs()) {
					fill(paragraph, variables, marker, i);
				}
			}
			table.addRow(copy, rowIndex + 1 + i);
		}
		table.removeRow(rowIndex);
	}

	private static String text(XWPFTableRow row) {
		StringBuilder text = new StringBuilder();
		row.getTableCells().forEach(cell -> text.append(cell.getText()).append(' '));
		return text.toString();
	}

	private static Pattern markers(String marker) {
		return Pattern.compile(Pattern.quote(marker) + "([A-Za-z0-9_]+)" + Pattern.quote(marker));
	}

	/** Replaces the paragraph's markers with the variables (the item-th ';'-separated value, for item 0 or more). */
	private static void fill(XWPFParagraph paragraph, Map<String, Object> variables, String marker, int item) {
		String text = paragraph.getText();
		if (!text.contains(marker)) {
			return;
		}
		Matcher matcher = markers(marker).matcher(text);
		StringBuffer filled = new StringBuffer();
		while (matcher.find()) {
			Object value = variables.get(matcher.group(1));
			String replacement;
			if (value == null) {
				replacement = variables.containsKey(matcher.group(1)) ? "" : matcher.group();
			} else if (item >= 0) {
				String[] values = value.toString().split(";", -1);
				replacement = item < values.length ? values[item] : "";
			} else {
				replacement = value.toString();
			}
			matcher.appendReplacement(filled, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(filled);
		List<XWPFRun> runs = paragraph.getRuns();
		for (int i = runs.size() - 1; i > 0; i--) {
			paragraph.removeRun(i);
		}
		if (runs.isEmpty()) {
			paragraph.createRun().setText(filled.toString());
		} else {
			runs.get(0).setText(filled.toString(), 0);
		}
	}

	/**
	 * Converts the archived Word (.docx) file to a PDF file at the given path, without an office
	 * suite; null when the file cannot be converted.
	 */
	public static File doc2PdfWithoutOO(com.valdador.pwfl.archive.WfFile file, String pdfPath) {
		try (InputStream content = ServiceFactory.getFileService().getFileInputStream(file.getId());
				XWPFDocument document = new XWPFDocument(content);
				java.io.OutputStream pdf = new java.io.FileOutputStream(pdfPath)) {
			PdfConverter.getInstance().convert(document, pdf, PdfOptions.create());
			return new File(pdfPath);
		} catch (Exception e) {
			new File(pdfPath).delete();
			return null;
		}
	}
	/**
	 * Fills the .docx template's markers with the variables and writes it to the output path, as a
	 * PDF when {@code toPdf}, else as a .docx. {@code whichTables} and {@code whichHeaders} as for
	 * {@link #createPdfAndSaveInArchive}; the marker defaults to @.
	 */
	public static void prepareDocument(String templatePath, String outputPath, Map<String, Object> variables, List<Boolean> whichTables,
			String variablesMarker, String processId, List<Boolean> whichHeaders, String activityId, boolean toPdf) {
		String marker = variablesMarker == null ? DEFAULT_MARKER : variablesMarker;
		List<Boolean> tables = whichTables == null ? new ArrayList<Boolean>() : whichTables;
		List<Boolean> headers = whichHeaders == null ? new ArrayList<Boolean>() : whichHeaders;
		try (InputStream template = new FileInputStream(templatePath); XWPFDocument document = new XWPFDocument(template);
				java.io.OutputStream out = new java.io.FileOutputStream(outputPath)) {
			int tableNumber = 0;
			for (IBodyElement element : new ArrayList<>(document.getBodyElements())) {
				if (element instanceof XWPFParagraph) {
					fill((XWPFParagraph) element, variables, marker, -1);
				} else if (element instanceof XWPFTable) {
					XWPFTable table = (XWPFTable) element;
					if (tableNumber < tables.size() && Boolean.TRUE.equals(tables.get(tableNumber))) {
						repeatRow(table, tableNumber < headers.size() && Boolean.TRUE.equals(headers.get(tableNumber)) ? 1 : 0, variables, marker);
					}
					for (XWPFTableRow row : table.getRows()) {
						for (XWPFTableCell cell : row.getTableCells()) {
							cell.getParagraphs().forEach(paragraph -> fill(paragraph, variables, marker, -1));
						}
					}
					tableNumber++;
				}
			}
			if (toPdf) {
				PdfConverter.getInstance().convert(document, out, PdfOptions.create());
			} else {
				document.write(out);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot fill the template " + templatePath, e);
		}
	}
}
