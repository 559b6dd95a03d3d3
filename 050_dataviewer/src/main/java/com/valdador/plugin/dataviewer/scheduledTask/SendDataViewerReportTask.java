/*
 * Scheduled task that exports one data viewer view to an xlsx file and mails it. execute checks
 * the extension first. generateReportFile then finds the view and its menu, turns the JSON filter
 * list into an input-id-to-value map, and validates the sort column and direction. It fetches rows
 * and any summary through the data supplier, strips markup from string cells and passes everything
 * to the export service. The returned bytes are attached to a mail whose body is read from the
 * file at mailPath.
 */
package com.valdador.plugin.dataviewer.scheduledTask;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.CoreTools;
import com.valdador.plugin.dataviewer.configuration.Input;
import com.valdador.plugin.dataviewer.configuration.InputType;
import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.Output;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.configuration.format.DoubleFormat;
import com.valdador.plugin.dataviewer.configuration.format.IntegerFormat;
import com.valdador.plugin.dataviewer.configuration.format.TimestampFormat;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierService;
import com.valdador.plugin.dataviewer.service.export.ExportRequest;
import com.valdador.plugin.dataviewer.service.export.ExportService;
import com.valdador.plugin.dataviewer.util.MailUtils;
import com.valdador.plugin.dataviewer.web.api.util.ConfigurationHelper;
import com.valdador.plugin.dataviewer.web.dto.CellValueDto;
import com.valdador.plugin.dataviewer.web.dto.DataResultDto;
import com.valdador.plugin.dataviewer.web.dto.InputFilterDto;
import com.valdador.plugin.dataviewer.web.dto.SorterDto;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@ScheduledTask
public class SendDataViewerReportTask {

    @Autowired
    private ExportService exportService;
    @Autowired
    private ConfigurationHelper configurationHelper;
    @Autowired
    private DataSupplierService dataSupplierService;
    private static final ObjectMapper mapper = new ObjectMapper();

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("send-data-viewer-report")
                .name("data.viewer.scheduled.task.send.report.name")
                .description("data.viewer.scheduled.task.send.report.desc")
                .cancelable()

                .parameter()
                .id("mailTitle")
                .name("data.viewer.scheduled.task.mail.title")
                .description("data.viewer.scheduled.task.mail.title.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("mailPath")
                .name("data.viewer.scheduled.task.mail.path")
                .description("data.viewer.scheduled.task.mail.path.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("mailRecipients")
                .name("data.viewer.scheduled.task.mail.recipients")
                .description("data.viewer.scheduled.task.mail.recipients.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("JSONParams")
                .name("data.viewer.scheduled.task.json.params")
                .description("data.viewer.scheduled.task.json.params.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("viewId")
                .name("data.viewer.scheduled.task.view.id")
                .description("data.viewer.scheduled.task.view.id.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("sortProperty")
                .name("data.viewer.scheduled.task.filter.sort.property")
                .description("data.viewer.scheduled.task.filter.sort.property.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("sortDirection")
                .name("data.viewer.scheduled.task.filter.sort.direction")
                .description("data.viewer.scheduled.task.filter.sort.direction.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("reportFilename")
                .name("data.viewer.scheduled.task.report.filename")
                .description("data.viewer.scheduled.task.report.filename.description")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("reportFileExtension")
                .name("data.viewer.scheduled.task.report.extension")
                .description("data.viewer.scheduled.task.report.extension.description")
                .type(Types.STRING)
                .create();

    }

    /**
     * The extension check runs before any query, so a bad extension fails with
     * IllegalArgumentException from Assert without fetching data; the attachment name joins
     * reportFilename and extension with a dot, so sales and xlsx give sales.xlsx.
     */
    public void execute(
            @Param("mailTitle") String mailTitle,
            @Param("mailPath") String mailPath,
            @Param("mailRecipients") String mailRecipients,
            @Param("JSONParams") String JSONParams,
            @Param("viewId") String viewId,
            @Param("sortProperty") String sortProperty,
            @Param("sortDirection") String sortDirection,
            @Param("reportFilename") String reportFilename,
            @Param("reportFileExtension") String reportFileExtension
    ) throws IOException, MessagingException, ParseException {
        Assert.isTrue(isSupportedExtension(reportFileExtension), "Unsupported attachment extension");
        
        byte[] reportFile = generateReportFile(viewId, JSONParams, sortProperty, sortDirection);
        // The template is read whole as UTF-8 only after the report has been generated, so a
        // missing file throws IOException after the export work is done.
        String template = new String(Files.readAllBytes(Paths.get(mailPath)), StandardCharsets.UTF_8);
        MailUtils.send(mailRecipients, mailTitle, reportFilename + "." + reportFileExtension, template, reportFile);
    }

    private byte[] generateReportFile(
            String viewId,
            String parameters,
            String sortProperty,
            String sortDirection
    ) throws IOException, ParseException {
        // The menu is resolved first because the view lookup needs it, and its id is later passed
        // to the data supplier.
        Menu menu = configurationHelper.findMenuByViewId(viewId);
        View view = configurationHelper.findView(viewId, menu);

        // JSONParams must be a JSON array of InputFilterDto objects; if two filters share an input
        // id, the later one overwrites the earlier in params.
        List<InputFilterDto> inputFilters = mapper.readValue(parameters, new TypeReference<List<InputFilterDto>>(){});
        Map<String, String> params = new HashMap<>();
        for (InputFilterDto filter : inputFilters) {
            params.put(filter.getInputId(), computeFilterValues(filter, view.getInputs()));
        }

        // sortProperty is matched against output ids, but the sorter receives that output's alias;
        // an id not among the view's outputs throws IllegalArgumentException.
        @SuppressWarnings("unlikely-arg-type")
        Output sortOutput = view.getOutputs().stream()
                .filter(output -> output.getId().equals(sortProperty))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Incorrect sorting property"));

        // The direction must be the exact, case-sensitive name of a SortDirection constant.
        Assert.isTrue(isProperSortDirection(sortDirection), "The parameter specifying the sort direction is incorrect");

        SorterDto sorter = new SorterDto();
        sorter.setDirection(sortDirection);
        sorter.setProperty(sortOutput.getAlias());

        // Data and summary use the same pagination bounds, 0 and Integer.MAX_VALUE, and the same
        // three format classes.
        DataResultDto dataResult = dataSupplierService.getData(
                menu.getId(),
                view,
                params,
                Pagination.create(sorter.getSorter(), 0, Integer.MAX_VALUE),
                Arrays.asList(IntegerFormat.class, DoubleFormat.class, TimestampFormat.class)
        );

        // Each row keeps its column keys but drops the CellValueDto wrapper, keeping only the raw
        // value, with strings passed through sanitizeValue.
        List<Map<String, Object>> rowsToExport = new ArrayList<>();
        for (Map<String, CellValueDto> valueMap : dataResult.getData()) {
            Map<String, Object> rowToExport = new HashMap<>();
            for (Map.Entry<String, CellValueDto> entry : valueMap.entrySet()) {
                rowToExport.put(entry.getKey(), sanitizeValue(entry.getValue().getValue()));
            }

            rowsToExport.add(rowToExport);
        }

        // Summary rows reuse the sorter and params of the data query.
        CountedResult<Map<String, Object>> summaryResult = getSummaryData(sorter, view, params);

        ExportRequest exportRequest = new ExportRequest(view, rowsToExport, dataResult.getComments(), summaryResult.getData());
        return exportService.export(exportRequest);
    }

    /**
     * A value is converted only when the view has an input with the filter's id and that input is
     * of type DATE; any other value, including one for an id the view lacks, is returned
     * unchanged.
     */
    private String computeFilterValues(InputFilterDto filter, List<Input> inputs) throws ParseException {
        Optional<Input> input = inputs.stream()
                .filter(viewInput -> filter.getInputId().equals(viewInput.getId()))
                .findAny();
        
        if (input.isPresent() && input.get().getType() == InputType.DATE) {
            // DateUtils tries these in order after CoreTools.replaceDateMarker has run; a value
            // matching neither throws ParseException and aborts the task.
            final String[] DATE_MARKER_PATTERNS = new String[]{
                    "yyyy-MM-dd",
                    "yyyy-MM-dd HH:mm"
            };

            // Date filters are passed on as epoch milliseconds
            Date date = DateUtils.parseDate(CoreTools.replaceDateMarker(filter.getInputValue()), DATE_MARKER_PATTERNS);
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            // Formatting with Joda and reparsing with Timestamp.valueOf reads the wall-clock time
            // in the JVM default time zone, so a yyyy-MM-dd value becomes local midnight in
            // milliseconds, returned as a decimal string.
            return new Long(Timestamp.valueOf(new LocalDateTime(date).toString(formatter)).getTime()).toString();
        }
        return filter.getInputValue();
    }

    /**
     * Only IllegalArgumentException is caught; a null direction makes valueOf throw
     * NullPointerException, which propagates.
     */
    private boolean isProperSortDirection(String sortDirection) {
        try {
            SortDirection.valueOf(sortDirection);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Numbers, timestamps and other non-strings pass through untouched; strings are cleaned by
     * Jsoup against the simple-text safelist, which keeps only b, em, i, strong and u tags.
     */
    private Object sanitizeValue(Object value) {
        if (value == null) {
            return null;
        }
        
        if (!(value instanceof String)) {
            return value;
        }

        return Jsoup.clean((String) value, Safelist.simpleText());
    }

    private CountedResult<Map<String, Object>> getSummaryData(SorterDto sorter, View view,
        Map<String, String> params) {
        // A view without a summary gets an empty result with count 0, built locally without
        // calling the data supplier.
        if (view.getSummary() != null) {
            return dataSupplierService.getSummaryData(
                view,
                params,
                Pagination.create(sorter.getSorter(), 0, Integer.MAX_VALUE),
                Arrays.asList(IntegerFormat.class, DoubleFormat.class, TimestampFormat.class));
        }

        return new CountedResult<>(0L, new LinkedList<>());
    }

    /**
     * Only the exact lower-case string xlsx passes; XLSX fails the check, and null throws
     * NullPointerException.
     */
    private boolean isSupportedExtension(String reportType) {
        return reportType.equals("xlsx");
    }

}
