/*
 * Builds an Excel workbook in memory from an export request and returns its bytes. The sheet is
 * filled in order: header row, one block of rows per data record, summary rows, then column
 * auto-sizing. fillDataRows returns the next free row index, and the summary rows start there. A
 * record with several comments spans one row per comment, with its item and value cells merged
 * down that block.
 */
package com.valdador.plugin.dataviewer.service.export;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dataviewer.configuration.Output;
import com.valdador.plugin.dataviewer.configuration.Summary;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.configuration.mapping.SummaryOutputMapping;
import com.valdador.plugin.dataviewer.support.TranslatorHolder;
import com.valdador.plugin.dataviewer.web.dto.CommentDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.stereotype.Service;

@Service
public class ExportService {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Replaced at the start of each export so it is bound to that export's workbook. The helper
     * methods below read it and must not run before it is set.
     */
    private CellFactory cellFactory;

    public byte[] export(ExportRequest exportRequest) throws IOException {
        try (SXSSFWorkbook workbook = new SXSSFWorkbook()) {
            this.cellFactory = CellFactory.create(workbook);
            buildExcel(exportRequest, workbook);
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                workbook.write(stream);
                return stream.toByteArray();
            }
        }
    }

    private void buildExcel(ExportRequest exportRequest, SXSSFWorkbook workbook) {
        View view = exportRequest.getView();
        SXSSFSheet sheet = workbook.createSheet(view.getName());
        // The streaming sheet keeps only some rows in memory, so columns must be tracked from the
        // start for autoSizeColumns to measure them at the end.
        sheet.trackAllColumnsForAutoSizing();

        createHeaderCells(view, sheet);
        // The returned index is the first row after the last data or comment row, which is where
        // the summary rows begin.
        int lastIndex = fillDataRows(exportRequest, sheet);
        fillSummaryRows(exportRequest, sheet, lastIndex);
        autoSizeColumns(view, sheet);


    }

    private void createHeaderCells(View view, SXSSFSheet sheet) {
        SXSSFRow row = sheet.createRow(0);
        cellFactory.createHeaderCell(row, 0, TranslatorHolder.get().getMessage("data.viewer.item"));
        List<Output> outputs = getVisibleOutputs(view);
        for (int i = 0; i < outputs.size(); i++) {
            int columnIndex = i + 1;
            cellFactory.createHeaderCell(row, columnIndex, outputs.get(i).getName());
        }
        if (view.isComments()) {
            // With n visible outputs the comments header sits at column n+1 and is merged over n+1
            // and n+2, the comment date and content columns. With 3 outputs it covers columns 4
            // and 5.
            cellFactory.createHeaderCell(row, 1 + outputs.size(), TranslatorHolder.get().getMessage("data.viewer.comments"));
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 1 + outputs.size(), 2 + outputs.size()));
        }
    }

    private int fillDataRows(ExportRequest exportRequest, SXSSFSheet sheet) {
        View view = exportRequest.getView();
        List<Map<String, Object>> dataRows = exportRequest.getData();
        Map<String, List<CommentDto>> commentsMap = exportRequest.getComments();

        int rowIndex = 1;
        List<Output> outputs = getVisibleOutputs(view);
        // Looked up among all outputs, hidden ones included. The export fails with a
        // RuntimeException if the view has no primary-key output, even when there are no comments.
        Output primaryKeyOutput = getPrimaryKeyOutput(view);
        int commentDateColumnIndex = 1 + outputs.size();
        int commentContentColumnIndex = 2 + outputs.size();

        for (int dataIndex = 0; dataIndex < dataRows.size(); dataIndex++) {
            SXSSFRow row = sheet.createRow(rowIndex);
            cellFactory.createCell(row, 0, String.valueOf(dataIndex + 1));
            Map<String, Object> dataRow = dataRows.get(dataIndex);
            createDataCells(outputs, row, dataRow);
            // Comments are keyed by the string form of the record's primary-key value.
            Object rowIdObject = dataRow.get(primaryKeyOutput.getAlias());
            if (rowIdObject != null) {
                List<CommentDto> comments = commentsMap.get(rowIdObject.toString());
                if (comments != null) {
                    for (CommentDto comment : comments) {
                        // For the first comment this returns the data row just created, so that
                        // comment shares the record's row; later comments get new rows below it.
                        // Example: a record at row 5 with 3 comments fills rows 5, 6 and 7 and
                        // leaves rowIndex at 8.
                        SXSSFRow commentRow = sheet.getRow(rowIndex);
                        if (commentRow == null) {
                            commentRow = sheet.createRow(rowIndex);
                        }
                        cellFactory.createCell(commentRow, commentDateColumnIndex, formatCommentDate(new Date(comment.getDate())));
                        cellFactory.createCommentContentCell(commentRow, commentContentColumnIndex, comment);
                        rowIndex++;
                    }
                    // A single comment stays on the record's own row, so merging is only needed
                    // for two or more.
                    if (comments.size() > 1) {
                        mergeDataCells(sheet, rowIndex, outputs, comments);
                    }
                } else {
                    rowIndex++;
                }
            } else {
                rowIndex++;
            }
        }
        return rowIndex;
    }

    private void fillSummaryRows(ExportRequest exportRequest, SXSSFSheet sheet, int lastIndex) {
        View view = exportRequest.getView();
        Summary summary = view.getSummary();
        List<Output> outputs = getVisibleOutputs(view);
        int rowIndex = lastIndex;

        // Each visible output is matched to a summary key through the summary's output mappings.
        // Outputs with no mapping, or with no value under the mapped key, get an empty string.
        for (Map<String, Object> summaryRow : exportRequest.getSummary()) {
            SXSSFRow row = sheet.createRow(rowIndex);
            cellFactory.createCell(row, 0, "");
            Map<String, Object> dataRow = new HashMap<>();
            for (Output output : outputs) {
                Optional<String> optionalAlias = summary.getOutputMappings().stream()
                        .filter((mapping) -> mapping.getOutputId().equals(output.getId()))
                        .map(SummaryOutputMapping::getAlias)
                        .findFirst();
                if (optionalAlias.isPresent()) {
                    String alias = optionalAlias.get();
                    dataRow.put(output.getAlias(), summaryRow.getOrDefault(alias, ""));
                } else {
                    dataRow.put(output.getAlias(), "");
                }
            }
            createDataCells(outputs, row, dataRow);
            rowIndex++;
        }
    }

    private void createDataCells(List<Output> outputs, SXSSFRow row, Map<String, Object> dataRow) {
        for (int outputIndex = 0; outputIndex < outputs.size(); outputIndex++) {
            Output output = outputs.get(outputIndex);
            String alias = output.getAlias();
            // A missing alias gives null, which formatDataValue turns into an empty string. The
            // raw value is still passed so the factory can choose the cell type.
            Object value = dataRow.get(alias);
            String stringValue = formatDataValue(value);
            int columnIndex = outputIndex + 1;
            cellFactory.createCellByType(row, columnIndex, value, stringValue, output.getFormat());
        }
    }

    private void mergeDataCells(SXSSFSheet sheet, int rowIndex, List<Output> outputs, List<CommentDto> comments) {
        // Covers the item column and every visible output column, but not the comment columns,
        // which keep one cell per comment.
        int bound = outputs.size() + 1;
        for (int columnIndexToMerge = 0; columnIndexToMerge < bound; columnIndexToMerge++) {
            // rowIndex is already one past the last comment row, so the region runs from rowIndex
            // minus the comment count to rowIndex-1. With rowIndex 8 and 3 comments that is rows 5
            // to 7.
            sheet.addMergedRegion(new CellRangeAddress(rowIndex - comments.size(), rowIndex - 1, columnIndexToMerge, columnIndexToMerge));
        }
    }

    private Output getPrimaryKeyOutput(View view) {
        return view.getOutputs().stream()
                .filter(Output::isPrimaryKey)
                .findFirst()
                .orElseThrow(RuntimeException::new);
    }

    private List<Output> getVisibleOutputs(View view) {
        return view.getOutputs().stream()
                .filter(output -> !output.isHidden())
                .collect(Collectors.toList());
    }

    private String formatCommentDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @SneakyThrows
    private String formatDataValue(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Date) {
            // Dates are serialized by Jackson and any double quotes are removed from the result,
            // so a quoted JSON string becomes bare text.
            return mapper.writeValueAsString(value).replace("\"", "");
        } else {
            return value.toString();
        }
    }

    private void autoSizeColumns(View view, SXSSFSheet sheet) {
        // One item column plus the visible outputs, plus the two comment columns when the view
        // shows comments.
        int columnsCount = 1 + getVisibleOutputs(view).size();
        if (view.isComments()) {
            columnsCount = columnsCount + 2;
        }
        IntStream.range(0, columnsCount)
                .forEach(sheet::autoSizeColumn);
    }
}
