/*
 * Defines and runs a scheduled job that emails an Excel report of audit events. definition
 * registers the task id and its parameters with the scheduler. execute receives those parameter
 * values, validates and resolves the recipients, and parses the event status. It then fetches
 * audits for the chosen types or category within the day offset, writes them into a temporary
 * spreadsheet using the selected columns, and mails that file. The temporary file is created
 * before any work starts and is deleted in a finally block, whether the run succeeds or fails.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.audit.email.EmailSenderService;
import com.valdador.plugin.scheduldedtask.audit.excel.builder.ExcelBuilder;
import com.valdador.plugin.scheduldedtask.audit.excel.column.ColumnType;
import com.valdador.plugin.scheduldedtask.audit.model.EventStatus;
import com.valdador.plugin.scheduldedtask.audit.recipient.RecipientService;
import com.valdador.plugin.scheduldedtask.audit.service.STAuditService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.audit.dto.AuditDto;
import com.valdador.pwfl.audit.util.AuditTypes;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.TempFile;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class AuditReportTask {

    /**
     * Passed to getAudits as the maximum number of audits to fetch. It is one below the
     * 1,048,576-row limit of an .xlsx worksheet.
     */
    private static final int MAX_EXCEL_ROWS_LIMIT = 1048575;

    @Autowired
    private STAuditService auditService;

    @Autowired
    private EmailSenderService emailSenderService;

    @Autowired
    private RecipientService recipientService;

    @Autowired
    private UserService userService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("scheduledtask.audit-report.task")
                .name("scheduledtask.audit-report.name")
                .description("scheduledtask.audit-report.desc")
                .category(Categories.PLUS_SCHEDULED_TASK)
                .parameter()
                .id("recipientType")
                .name("scheduledtask.audit-report.recipientType.name")
                .description("scheduledtask.audit-report.recipientType.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("recipient")
                .name("scheduledtask.audit-report.recipient.name")
                .description("scheduledtask.audit-report.recipient.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("emailSubject")
                .name("scheduledtask.audit-report.emailSubject.name")
                .description("scheduledtask.audit-report.emailSubject.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("emailTemplatePath")
                .name("scheduledtask.audit-report.emailTemplatePath.name")
                .description("scheduledtask.audit-report.emailTemplatePath.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("sendAsOne")
                .name("scheduledtask.audit-report.sendAsOne.name")
                .description("scheduledtask.audit-report.sendAsOne.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("auditCategory")
                .name("scheduledtask.audit-report.auditCategory.name")
                .description("scheduledtask.audit-report.auditCategory.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("auditTypes")
                .name("scheduledtask.audit-report.auditTypes.name")
                .description("scheduledtask.audit-report.auditTypes.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("eventStatusParam")
                .name("scheduledtask.audit-report.eventStatusParam.name")
                .description("scheduledtask.audit-report.eventStatusParam.desc")
                .type(Types.STRING)
                .defaultValue("ALl")
                .create()
                .parameter()
                .id("columnTypes")
                .name("scheduledtask.audit-report.columnTypes.name")
                .description("scheduledtask.audit-report.columnTypes.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("dayOffset")
                .name("scheduledtask.audit-report.dayOffset.name")
                .description("scheduledtask.audit-report.dayOffset.desc")
                .type(Types.INTEGER)
                .create();
    }

    /**
     * Returns a summary holding the audit total. Any exception is logged to the task log and
     * rethrown.
     */
    public String execute(@Param String recipientType,
                          @Param String recipient,
                          @Param Long dayOffset,
                          @Param String auditTypes,
                          @Param String auditCategory,
                          @Param String columnTypes,
                          @Param String emailSubject,
                          @Param String emailTemplatePath,
                          @Param Boolean sendAsOne,
                          @Param String eventStatusParam,
                          ScheduledTaskInstanceInfo scheduledTaskInfo, Logger taskLog) {
        // Created outside the try block so that the finally block can always reach it and delete
        // it.
        TempFile tempFile = new TempFile();
        try {
            taskLog.debug("Start task: " + scheduledTaskInfo.getName());
            recipientService.validRecipients(taskLog, recipient, recipientType);
            List<String> recipients = recipientService.getRecipientsEmails(recipient, recipientType);
            // Trimming and upper-casing lets mixed-case or padded input match a constant name; for
            // example, the default "ALl" becomes "ALL". An unknown name makes valueOf throw
            // IllegalArgumentException, and a null parameter throws NullPointerException. The
            // catch block logs either one and rethrows it.
            EventStatus eventStatus = EventStatus.valueOf(eventStatusParam.trim().toUpperCase());
            taskLog.debug("Finding audits");
            List<AuditTypes> audits = auditService.getAuditTypes(auditTypes, auditCategory);
            // The same limit caps the rows given to the Excel builder. result.getTotal() is the
            // figure that is logged and returned in the summary.
            CountedResult<AuditDto> result = auditService.getAudits(audits, dayOffset, MAX_EXCEL_ROWS_LIMIT, eventStatus);
            taskLog.debug("Found audits: " + result.getTotal());
            taskLog.debug("Create temporary excel file: " + tempFile.getFile().getAbsolutePath());
            ExcelBuilder excelBuilder = new ExcelBuilder(userService);
            // Columns appear in the order that getColumnTypes produces, which is the order they
            // were listed in the parameter.
            excelBuilder.buildAuditReport(result.getData(), getColumnTypes(columnTypes), tempFile.getFile());
            taskLog.debug("Send email to: " + recipients);
            // The attachment is passed by its path, so the file must still exist while sending
            // runs. That is why deletion is left to the finally block. The returned text is only
            // written to the debug log.
            String log = emailSenderService.sendAuditReport(recipients, emailSubject, emailTemplatePath, tempFile.getFile().getAbsolutePath(), sendAsOne);
            taskLog.debug(log);
            return "Success send email. Found " + result.getTotal() + " audits";
        } catch (Exception e) {
            // The message and stack trace go to the task's own log before the exception is
            // rethrown. Rethrowing means the scheduler still sees the run as failed.
            taskLog.error(e.getMessage(), e);
            throw e;
        } finally {
            // This runs after both success and failure, so no report file is left behind in either
            // case.
            tempFile.delete();
            taskLog.debug("End task: " + scheduledTaskInfo.getName());
        }
    }

    /**
     * Splits the comma-separated list, drops blank entries and maps each remaining entry to a
     * ColumnType by its exact constant name. For example, "X,,Y" yields the constants for X and Y.
     * Entries are not trimmed, so " Y" is kept and makes valueOf throw. A null argument fails at
     * split with NullPointerException.
     */
    private List<ColumnType> getColumnTypes(String columns) {
        return Stream.of(columns.split(","))
                .filter(StringUtils::isNotBlank)
                .map(ColumnType::valueOf)
                .collect(Collectors.toList());
    }

}
