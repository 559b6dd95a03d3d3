/*
 * Builds a header-only XLSX template and imports partial attachment rows from an uploaded
 * spreadsheet into the DAO. generateTemplate creates a workbook, writes a styled header row from
 * HEADERS and serializes it to bytes. importFromExcel first parses and validates every data row of
 * the first sheet into PartialAttachment objects. Only after that, inside one transaction, does it
 * optionally delete the existing records and add the parsed ones. Parse and validation failures
 * surface as ImportAttachedException with a translated message, so a bad file stops the import
 * before anything is deleted.
 */
package com.valdador.plugin.pzmodule.service.partialattachment;

import com.valdador.plugin.pzmodule.dao.partialattachment.PartialAttachmentDao;
import com.valdador.plugin.pzmodule.exception.ImportAttachedException;
import com.valdador.plugin.pzmodule.exception.TemplateGenerationException;
import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartialAttachmentAdministrationServiceImpl implements PartialAttachmentAdministrationService {
    
    public static Logger log = Logger.getLogger(PartialAttachmentAdministrationServiceImpl.class);

    /**
     * Header texts written into the template. Their order matches the column indexes 0 to 5 that
     * readPartialAttachment reads, so reordering one without the other misaligns every import.
     */
    private static final List<String> HEADERS = Arrays.asList("configuration_id", "process_id", "string_primary_key_value", "int_primary_key_value",
            "float_primary_key_value", "amount");

    /**
     * Fallbacks stored when a key cell holds no value of the expected type. An empty string marks
     * an absent string key, and -1 marks an absent int or float key, so a real key of -1 reads the
     * same as a missing one.
     */
    private static final String EMPTY_STRING_VALUE = "";
    private static final Long EMPTY_INT_VALUE = -1L;
    private static final Double EMPTY_FLOAT_VALUE = -1d;

    @Autowired
    private PartialAttachmentDao partialAttachmentDao;
    @Autowired
    private Translator translator;

    @Override
    public byte[] generateTemplate() {
        // XSSFWorkbook produces the XML-based .xlsx format.
        Workbook workbook = new XSSFWorkbook();
        fillHeader(workbook);
        return convertToBytes(workbook);
    }

    private void fillHeader(Workbook workbook) {
        // The template has a single default-named sheet whose row 0 carries the headers;
        // readFromExcel later skips exactly that first row.
        Sheet sheet = workbook.createSheet();
        CellStyle headerStyle = buildHeaderStyle(workbook);
        Row row = sheet.createRow(0);
        int columnNo = 0;
        for (String header : HEADERS) {
            buildHeaderCell(row, columnNo, header, headerStyle);
            columnNo++;
        }
    }

    /**
     * One style object is shared by all header cells, since each createCellStyle call adds another
     * style entry to the workbook.
     */
    private CellStyle buildHeaderStyle(Workbook workbook) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setFillForegroundColor(IndexedColors.DARK_BLUE.getIndex());
        // The dark blue foreground colour is only painted because the fill pattern is
        // SOLID_FOREGROUND.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setFont(buildHeaderFont(workbook));
        return style;
    }

    private Font buildHeaderFont(Workbook workbook) {
        Font font = workbook.createFont();
        font.setColor(IndexedColors.WHITE.getIndex());
        font.setBold(true);
        return font;
    }

    private void buildHeaderCell(Row row, int columnNo, String text, CellStyle style) {
        Cell cell = row.createCell(columnNo);
        cell.setCellValue(text);
        cell.setCellStyle(style);
    }

    /**
     * Writes the whole workbook into memory. An IOException becomes TemplateGenerationException,
     * and the output stream is closed in every case through the finally block.
     */
    private byte[] convertToBytes(Workbook workbook) throws TemplateGenerationException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            workbook.write(outputStream);
            return outputStream.toByteArray();
        } catch (IOException exception) {
            throw new TemplateGenerationException(exception);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Reading and validation run before any deletion, so an unreadable file or an invalid row
     * throws while existing data is still intact. With overrideData, every record is removed and
     * the session is flushed before the new rows are added. A header-only file then leaves the
     * table empty. Without overrideData, parsed rows are added alongside the existing ones.
     */
    @Override
    @Transactional
    public void importFromExcel(InputStream inputStream, boolean overrideData) throws ImportAttachedException {
        List<PartialAttachment> partialAttachments = readFromExcel(inputStream);

        if (overrideData) {
            removeAll();
            partialAttachmentDao.flushSession();
        }

        if (CollectionUtils.isNotEmpty(partialAttachments)) {
            addAll(partialAttachments);
        }
    }

    private List<PartialAttachment> readFromExcel(InputStream inputStream) throws ImportAttachedException {
        List<PartialAttachment> partialAttachments = new ArrayList<>();
        try {
            Workbook workbook = createWorkbook(inputStream);
            Iterator<Row> rows = getRows(workbook);
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            // Counts from 1 so that reported row numbers match the row labels a user sees: the
            // header is row 1 and the first data row is row 2.
            int rowCounter = 1;
            if (rows.hasNext()) {
                // The first row is skipped as the header without checking its content.
                rows.next();
                rowCounter++;
                while (rows.hasNext()) {
                    Row row = rows.next();
                    PartialAttachment partialAttachment = readPartialAttachment(row, evaluator);
                    // The first invalid row aborts the whole import with its row number; no
                    // partial list is returned.
                    validatePartialAttachment(partialAttachment, rowCounter);
                    partialAttachments.add(partialAttachment);
                    rowCounter++;
                }
            }
            return partialAttachments;
        } catch (ImportAttachedException exception) {
            throw exception;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            String errorMessage = buildGlobalErrorMessage();
            throw new ImportAttachedException(errorMessage);
        }
    }

    /**
     * BufferedInputStream gives the factory a stream that supports mark and reset. WorkbookFactory
     * detects the format from the content, so both .xls and .xlsx files are accepted. Any failure
     * while opening is reported as an unknown file instead of the generic error.
     */
    private Workbook createWorkbook(InputStream inputStream) throws ImportAttachedException, IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try {
            return WorkbookFactory.create(bufferedInputStream);
        } catch (Exception exception) {
            String errorMessage = buildUnknownExcelFileErrorMessage();
            throw new ImportAttachedException(errorMessage);
        }
    }

    private Iterator<Row> getRows(Workbook workbook) {
        // Only the first sheet is read; any other sheets are ignored.
        return workbook.getSheetAt(0).iterator();
    }

    /**
     * Columns 0 and 1 must be text cells. getStringCellValue throws on a numeric cell, which
     * readFromExcel turns into the generic error. A blank cell yields an empty string that
     * validation rejects.
     */
    private PartialAttachment readPartialAttachment(Row row, FormulaEvaluator evaluator) {
        PartialAttachment partialAttachment = new PartialAttachment();
        partialAttachment.setConfigurationId(getCell(row, 0).getStringCellValue());
        partialAttachment.setProcessId(getCell(row, 1).getStringCellValue());
        partialAttachment.setStringPrimaryKeyValue(readStringPrimaryKeyValue(getCell(row, 2), evaluator));
        partialAttachment.setIntPrimaryKeyValue(readIntPrimaryKeyValue(getCell(row, 3), evaluator));
        partialAttachment.setFloatPrimaryKeyValue(readFloatPrimaryKeyValue(getCell(row, 4), evaluator));
        partialAttachment.setAmount(readAmount(getCell(row, 5), evaluator));
        return partialAttachment;
    }

    private Cell getCell(Row row, int no) {
        // CREATE_NULL_AS_BLANK returns a blank cell where none exists, so the readers never see
        // null and a missing column falls into their empty branch.
        return row.getCell(no, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
    }

    /**
     * Text cells are taken as they are. A numeric cell is rendered through BigDecimal.valueOf and
     * toPlainString to avoid scientific notation, for example 12 stored as 12.0 becomes "12.0".
     * Blank, boolean or error cells give the empty string.
     */
    private String readStringPrimaryKeyValue(Cell cell, FormulaEvaluator evaluator) {
        if (isStringCellValue(cell, evaluator)) {
            return StringUtils.defaultString(cell.getStringCellValue(), EMPTY_STRING_VALUE);
        } else if (isNumericCellValue(cell, evaluator)) {
            BigDecimal doubleValue = BigDecimal.valueOf(cell.getNumericCellValue());
            return StringUtils.defaultString(doubleValue.toPlainString(), EMPTY_STRING_VALUE);
        } else {
            return EMPTY_STRING_VALUE;
        }
    }

    /**
     * longValue truncates toward zero: 7.9 becomes 7 and -2.5 becomes -2. A number typed as text
     * is not numeric here and yields -1.
     */
    private Long readIntPrimaryKeyValue(Cell cell, FormulaEvaluator evaluator) {
        if(isNumericCellValue(cell, evaluator)) {
            return Double.valueOf(cell.getNumericCellValue()).longValue();
        } else {
          return EMPTY_INT_VALUE;
        }
    }

    /**
     * Non-numeric cells, including numbers typed as text, yield -1.0.
     */
    private Double readFloatPrimaryKeyValue(Cell cell, FormulaEvaluator evaluator) {
        if(isNumericCellValue(cell, evaluator)) {
            return cell.getNumericCellValue();
        } else {
          return EMPTY_FLOAT_VALUE;
        }
    }
    
    /**
     * Amount is the only column that also accepts numbers typed as text. A comma decimal separator
     * is replaced by a dot, so "12,5" becomes 12.5. Text that still does not parse, such as
     * "1.234,5" turning into "1.234.5", makes Double.valueOf throw and ends up as the generic
     * error. A blank cell yields null, which validation rejects.
     */
    private Double readAmount(Cell cell, FormulaEvaluator evaluator) {
        if(isNumericCellValue(cell, evaluator)) {
            return cell.getNumericCellValue();
        } else if(isStringCellValue(cell, evaluator)) {
            String stringValue = StringUtils.replace(cell.getStringCellValue(), ",", ".");
            return Double.valueOf(stringValue);
        } else {
            return null;
        }
    }

    /**
     * evaluateInCell replaces a formula with its computed result in the cell itself, so both the
     * type test and the later read see the result. Cells without a formula are returned unchanged.
     */
    private boolean isStringCellValue(Cell cell, FormulaEvaluator evaluator) {
        return evaluator.evaluateInCell(cell).getCellType() == CellType.STRING;
    }

    private boolean isNumericCellValue(Cell cell, FormulaEvaluator evaluator) {
        return evaluator.evaluateInCell(cell).getCellType() == CellType.NUMERIC;
    }

    /**
     * Only configuration id, process id and amount are required. The three key columns always hold
     * a value or their fallback and are not checked.
     */
    private void validatePartialAttachment(PartialAttachment partialAttachment, int rowCounter) throws ImportAttachedException {
        if (isAnyDataEmpty(partialAttachment)) {
            String errorMessage = buildEmptyDataErrorMessage(rowCounter);
            throw new ImportAttachedException(errorMessage);
        }
    }

    private boolean isAnyDataEmpty(PartialAttachment partialAttachment) {
        return StringUtils.isBlank(partialAttachment.getConfigurationId())
                || StringUtils.isBlank(partialAttachment.getProcessId())
                || partialAttachment.getAmount() == null;
    }

    private String buildGlobalErrorMessage() {
        return translator.translateMessage("pzmodule.administration.importattached.globalerror");
    }

    private String buildUnknownExcelFileErrorMessage() {
        return translator.translateMessage("pzmodule.administration.importattached.unknownfile");
    }

    /**
     * MessageFormat fills argument 0 of the translated pattern with the row number. Numbers of
     * 1000 or more get the default locale's grouping separator, for example 1,234.
     */
    private String buildEmptyDataErrorMessage(int rowCounter) {
        String pattern = translator.translateMessage("pzmodule.administration.importattached.emptydata");
        return MessageFormat.format(pattern, rowCounter);
    }

    private void removeAll() {
        partialAttachmentDao.deleteAll();
    }

    private void addAll(List<PartialAttachment> partialAttachments) {
        partialAttachmentDao.addAll(partialAttachments);
    }
}
