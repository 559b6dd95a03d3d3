/*
 * Writes a list of audit records to a one-sheet XLSX file. It writes a bold header row of
 * translated column names, then one row per audit with the chosen columns in the given order. Each
 * column is auto-sized before the workbook is written and closed. Each builder owns one workbook,
 * one style cache shared by all cells, and a username cache, so each user is looked up once per
 * builder. Because the workbook is closed after writing, each instance produces a single report.
 */
package com.valdador.plugin.scheduldedtask.audit.excel.builder;

import com.valdador.plugin.scheduldedtask.audit.excel.column.ColumnType;
import com.valdador.plugin.scheduldedtask.audit.excel.style.CellStyleBuilder;
import com.valdador.plugin.scheduldedtask.audit.tools.AuditTools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.audit.dto.AuditDto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelBuilder {

    private final Workbook workbook;
    private final CellStyleBuilder cellStyleBuilder;
    private final UserService userService;
    /**
     * Keyed by username. Null results are stored too, so a username that resolves to no user is
     * not looked up again.
     */
    private final Map<String, User> userCache;

    public ExcelBuilder(UserService userService) {
        workbook = new XSSFWorkbook();
        cellStyleBuilder = new CellStyleBuilder(workbook);
        this.userService = userService;
        userCache = new HashMap<>();
    }

    /**
     * SneakyThrows lets an IOException from opening or writing the file propagate unchecked.
     * Try-with-resources still closes the stream when any step fails.
     */
    @SneakyThrows
    public void buildAuditReport(List<AuditDto> audits, List<ColumnType> columnTypes, File file) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            writeHeader(columnTypes, sheet);
            writeData(audits, columnTypes, sheet);
            // Auto-sizing runs after all rows exist so the widths fit the data, and before writing
            // so the widths are saved in the file.
            IntStream.range(0, columnTypes.size())
                    .forEach(columnNumber -> sheet.autoSizeColumn(columnNumber));
            workbook.write(outputStream);
            workbook.close();
        }
    }

    private void writeHeader(List<ColumnType> columnTypes, Sheet sheet) {
        Row row = sheet.createRow(0);
        for (int columnNumber = 0; columnNumber < columnTypes.size(); columnNumber++) {
            Cell cell = row.createCell(columnNumber);
            cell.setCellType(CellType.STRING);
            cell.setCellStyle(cellStyleBuilder.getHeaderStyle());
            cell.setCellValue(columnTypes.get(columnNumber).getTranslatedName());
        }
    }

    private void writeData(List<AuditDto> audits, List<ColumnType> columnTypes, Sheet sheet) {
        for (int rowNumber = 0; rowNumber < audits.size(); rowNumber++) {
            AuditDto audit = audits.get(rowNumber);
            // Row 0 holds the header, so the audit at index i goes to sheet row i + 1.
            Row row = sheet.createRow(rowNumber + 1);
            // Tracks the largest line count setCell returns for this row. It starts at 1 so
            // single-line rows keep their default height.
            int numberOfLines = 1;
            for (int columnNumber = 0; columnNumber < columnTypes.size(); columnNumber++) {
                ColumnType columnType = columnTypes.get(columnNumber);
                Cell cell = row.createCell(columnNumber);
                int newNumberOfLines = setCell(rowNumber, audit, columnType, cell);
                if (newNumberOfLines > numberOfLines)
                    numberOfLines = newNumberOfLines;
            }
            // Scales the row's default height by that maximum. For example, a maximum of 3 makes
            // the row three times as tall so that wrapped detail lines stay visible.
            row.setHeightInPoints(row.getHeightInPoints() * numberOfLines);
        }
    }

    private int setCell(int rowNumber, AuditDto audit, ColumnType columnType, Cell cell) {
        // This lookup runs for every cell, not just the user columns, which is why getUser caches
        // its results.
        User user = getUser(audit.getUserName());
        switch (columnType) {
            case ORDINAL_NUMBER:
                cell.setCellType(CellType.NUMERIC);
                // Numbers audits from 1, so the first audit (rowNumber 0) shows 1.
                cell.setCellValue(rowNumber + 1);
                break;
            case NAME:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(audit.getTranslatedName());
                break;
            case TYPE:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(audit.getType());
                break;
            case THREAD:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(audit.getThread());
                break;
            case DETAILS:
                // Each detail becomes "name: value". The details are joined with newlines and
                // shown on separate lines by the wrapping detail style.
                List<String> details = audit.getAuditDetails().stream()
                        .map(detail -> detail.getName() + ": " + detail.getValue())
                        .filter(StringUtils::isNotBlank)
                        .collect(Collectors.toList());
                cell.setCellType(CellType.STRING);
                String content = String.join("\n", details);
                cell.setCellStyle(cellStyleBuilder.getAuditDetailStyle());
                // abbreviate cuts text longer than the XLSX cell text limit and ends it with an
                // ellipsis, so the value fits in one cell.
                cell.setCellValue(StringUtils.abbreviate(content, SpreadsheetVersion.EXCEL2007.getMaxTextLength()));
                return details.size() - 1;
            case SUCCESS:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(String.valueOf(audit.getSuccess()));
                break;
            case DURATION:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(AuditTools.getDurationValue(audit.getDuration()));
                break;
            case USERNAME:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(audit.getUserName());
                break;
            case USER_FIRSTNAME:
                cell.setCellType(CellType.STRING);
                // When no user is found, the first-name, last-name and full-name columns all fall
                // back to the raw username.
                cell.setCellValue(user == null ? audit.getUserName() : user.getFirstName());
                break;
            case USER_LASTNAME:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(user == null ? audit.getUserName() : user.getLastName());
                break;
            case USER_FULLNAME:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(user == null ? audit.getUserName() : user.getFullName());
                break;
            case IP_ADDRESS:
                cell.setCellType(CellType.STRING);
                cell.setCellValue(audit.getIpAddress());
                break;
            case STOP_DATE:
                // Date columns set no string cell type. They rely on the shared yyyy-MM-dd
                // HH:mm:ss style for display.
                cell.setCellStyle(cellStyleBuilder.getDateFormatStyle());
                cell.setCellValue(audit.getStopped());
                break;
            case START_DATE:
                cell.setCellStyle(cellStyleBuilder.getDateFormatStyle());
                cell.setCellValue(audit.getStarted());
                break;
            default:
                // Every current ColumnType constant has a case, so this branch is reached only by
                // a constant added without one.
                throw new IllegalArgumentException("Unknown column type");
        }
        // Every column except DETAILS counts as a single line for the row height.
        return 1;
    }

    private User getUser(String username) {
        if (userCache.containsKey(username)) {
            return userCache.get(username);
        }
        User user = userService.getUser(username);
        userCache.put(username, user);
        return user;
    }

}
