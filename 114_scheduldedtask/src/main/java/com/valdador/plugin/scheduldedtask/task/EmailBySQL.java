/*
 * Runs a named database query on a schedule and emails the result rows, rendering a template file
 * with row values and resolving recipients from an address expression checked against each row.
 * execute stops early on a holiday when check-holidays is set, or on an empty result. Otherwise it
 * either sends one message per row or groups rows by recipient so each address gets a single
 * message built from all its rows. sendMail sends to each address separately and records the
 * outcome in a SendReport, and the report counts become the returned summary.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.google.common.collect.Lists;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.db.service.DBService;
import com.valdador.plugin.scheduldedtask.service.EmailEngine;
import com.valdador.plugin.scheduldedtask.service.EmailTagService;
import com.valdador.plugin.scheduldedtask.service.HolidaysService;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("scripts/email-by-sql-form.js")
public class EmailBySQL {

    private static final Logger log = LoggerFactory.getLogger(EmailBySQL.class);
    /**
     * Splits the allowed-groups parameter, so "A;B" becomes ["A", "B"]; String.split treats it as
     * a regex and drops trailing empty entries.
     */
    private static final String GROUP_SEPARATOR = ";";

    @Autowired
    private EmailConfigurationService emailConfigurationService;

    @Autowired
    EmailEngine emailEngine;

    @Autowired
    DBService dbService;

    @Autowired
    HolidaysService holidayService;

    @Autowired
    EmailTagService emailTagService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids here must match the @Param names in execute exactly as spelled,
        // including "quary-name" and "tempalte-path", or values will not reach the method. Only
        // email-config-id and allowed-groups are optional; db-name defaults to "PlusWorkflow" and
        // ignore-errors defaults to true.
        builder.id("scheduledtask.email-by-sql")
                .name("scheduledtask.email-by-sql.name")
                .description("scheduledtask.email-by-sql.desc")
                .category(Categories.PLUS_SCHEDULED_TASK)
                .parameter().id("email-config-id").name("scheduledtask.email-by-sql.email-config-id.name").description("scheduledtask.email-by-sql.email-config-id.desc").type(Types.STRING).optional().create()
                .parameter().id("quary-name").name("scheduledtask.email-by-sql.quary-name.name").description("scheduledtask.email-by-sql.quary-name.desc").type(Types.STRING).create()
                .parameter().id("db-name").name("scheduledtask.email-by-sql.db-name.name").description("scheduledtask.email-by-sql.db-name.desc").type(Types.STRING).defaultValue("PlusWorkflow").create()
                .parameter().id("subject").name("scheduledtask.email-by-sql.subject.name").description("scheduledtask.email-by-sql.subject.desc").type(Types.STRING).create()
                .parameter().id("tempalte-path").name("scheduledtask.email-by-sql.tempalte-path.name").description("scheduledtask.email-by-sql.tempalte-path.desc").type(Types.STRING).create()
                .parameter().id("address-to").name("scheduledtask.email-by-sql.address_to.name").description("scheduledtask.email-by-sql.address_to.desc").type(Types.STRING).create()
                .parameter().id("check-holidays").name("scheduledtask.email-by-sql.check-holidays.name").description("scheduledtask.email-by-sql.check-holidays.desc").type(Types.BOOLEAN).create()
                .parameter().id("group-by-email").name("scheduledtask.email-by-sql.group-by-email.name").description("scheduledtask.email-by-sql.group-by-email.desc").type(Types.BOOLEAN).create()
                .parameter().id("allowed-groups").name("scheduledtask.email-by-sql.group-allow.name").description("scheduledtask.email-by-sql.group-allow.desc").type(Types.STRING).optional().create()
                .parameter().id("ignore-errors").name("scheduledtask.email-by-sql.ignore-errors.name").description("scheduledtask.email-by-sql.ignore-errors.desc").type(Types.BOOLEAN).defaultValue(true).create()
        ;
    }

    /**
     * Returns the success and error summary, or an empty string when nothing is sent because of a
     * holiday or an empty query result.
     */
    public String execute(@Param("email-config-id") String emailConfigId
            , @Param("quary-name") String queryName
            , @Param("db-name") String dbName
            , @Param("subject") String subject
            , @Param("tempalte-path") String templatePath
            , @Param("address-to") String addressTo
            , @Param("check-holidays") Boolean checkHolidays
            , @Param("group-by-email") Boolean groupByEmail
            , @Param("allowed-groups") String allowedGroups
            , @Param("ignore-errors") Boolean ignoreErrors
            , org.apache.log4j.Logger taskLog) throws Exception {
        try {
            // A non-empty id must parse as a long, otherwise NumberFormatException is raised and
            // wrapped below; an empty or null id falls back to the system-wide mail configuration.
            EmailConfiguration emailConfiguration = StringUtils.isNotEmpty(emailConfigId)
                    ? emailConfigurationService.get(Long.valueOf(emailConfigId), "oauth2Connection")
                    : SystemMailConfiguration.getInstance().getEmailConfiguration();
            // The holiday check uses today's date in the JVM default time zone.
            if (checkHolidays && holidayService.isHoliday(DateTime.now().toLocalDate())) {
                taskLog.info("No messages will be sent because today is a holiday.");
                return "";
            }
            // A null allowed-groups value yields an empty list rather than null, so the tag
            // service always receives a list.
            List<String> allowedGroupList = new ArrayList<>();
            if (allowedGroups != null) {
                allowedGroupList = Arrays.asList(allowedGroups.split(GROUP_SEPARATOR));
            }
            taskLog.debug("Query name: " + queryName);
            taskLog.debug("Executing query...");
            List<Map<String, Object>> result = dbService.getDataFromQueryName(dbName, queryName);
            taskLog.debug("Result size: " + result.size());
            // An empty result returns before any template is read, so a wrong template path goes
            // unnoticed on such runs.
            if (result.isEmpty()) {
                taskLog.info(MessageFormat.format("Query \"{0}\" did not return any data. No messages will be sent.", queryName));
                return "";
            }
            List<SendReport> sendReports = new ArrayList<>();
            // Only an explicit false selects per-row sending; a null group-by-email value takes
            // the grouped branch.
            if (Boolean.FALSE.equals(groupByEmail)) {
                for (Map<String, Object> row : result) {
                    taskLog.debug("Row: " + row.toString());
                    // The template is reread for every row, outside sendMail's error handling, so
                    // a missing or unreadable file aborts the whole run even when ignore-errors is
                    // true.
                    String content = FileUtils.readFileToString(new File(templatePath.trim()), StandardCharsets.UTF_8);
                    Map<String, String> variables = convertMap(row);
                    EmailMessage emailMessage = emailEngine.newEmailMessage(subject, content, variables);
                    // Recipients are resolved per row, so different rows can go to different
                    // addresses depending on their column values.
                    List<String> recipients = getAddressEmail(addressTo, variables, allowedGroupList);
                    sendReports.add(sendMail(emailConfiguration, emailMessage, recipients, ignoreErrors, taskLog));
                }
            } else {
                // Rows are keyed by recipient address, so each address gets one message whose
                // template receives the list of all its rows.
                Map<String, List<Map<String, String>>> toSendData = groupData(addressTo, result, allowedGroupList);
                for (Map.Entry<String, List<Map<String, String>>> groupedDataEntry : toSendData.entrySet()) {
                    String content = FileUtils.readFileToString(new File(templatePath.trim()), StandardCharsets.UTF_8);
                    List<Map<String, String>> data = groupedDataEntry.getValue();
                    EmailMessage emailMessage = emailEngine.newEmailMessage(subject, content, data);
                    String recipient = groupedDataEntry.getKey();
                    // Each group key is a single address, so each grouped message goes to exactly
                    // one recipient.
                    sendReports.add(sendMail(emailConfiguration, emailMessage, Lists.newArrayList(recipient), ignoreErrors, taskLog));
                }
            }
            // Totals are summed across all reports; for example, reports with 3 and 1 successful
            // addresses give 4. If a send fails with ignore-errors off, the exception leaves
            // before this point and no summary is produced.
            int successCount = sendReports.stream().mapToInt(sendReport -> sendReport.getSuccessfulEmails().size()).sum();
            int errorCount = sendReports.stream().mapToInt(sendReport -> sendReport.getFailedEmails().size()).sum();
            String summary = MessageFormat.format("Successes: {0}, Errors: {1}.", successCount, errorCount);
            taskLog.info(summary);
            return summary;
        } catch (Exception e) {
            // Every failure, including template, query and configuration errors, reaches the
            // scheduler as an AcceptanceException.
            throw new AcceptanceException(e);
        }
    }

    /**
     * Reuses one EmailMessage and replaces its recipients on each pass, so every address gets its
     * own send and cannot see the others. With ignore-errors off, the first failure is rethrown.
     * Addresses already sent stay sent, but they are not counted in any summary.
     */
    private SendReport sendMail(EmailConfiguration emailConfiguration, EmailMessage emailMessage, List<String> recipients, Boolean ignoreErrors, org.apache.log4j.Logger taskLog) throws Exception {
        SendReport report = new SendReport();
        for (String recipient : recipients) {
            try {
                // setRecipients overwrites the previous address; without it, each send would also
                // go to earlier recipients.
                emailMessage.setRecipients(Lists.newArrayList(recipient));
                emailEngine.send(emailConfiguration, emailMessage);
                report.getSuccessfulEmails().add(recipient);
                taskLog.info(MessageFormat.format("Successfully sent message to {0}.", recipient));
            } catch (Exception e) {
                report.getFailedEmails().add(recipient);
                String exceptionMessage = getExceptionMessage(e);
                String details = MessageFormat.format("Could not send message to {0}. Reason: {1}.", recipient, exceptionMessage);
                // A null ignore-errors value is treated like false, so the failure is logged as an
                // error and rethrown.
                if (Boolean.TRUE.equals(ignoreErrors)) {
                    taskLog.warn(details);
                    log.warn(exceptionMessage, e);
                } else {
                    taskLog.error(details);
                    log.error(exceptionMessage, e);
                    throw e;
                }
            }
        }
        return report;
    }

    /**
     * Converts every column value with toString so templates and the tag service work on strings.
     * Null values become the literal text "NULL" rather than being dropped, so the key stays
     * present for the template.
     */
    private Map<String, String> convertMap(Map<String, Object> row) {
        Map<String, String> variables = new HashMap<>();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            variables.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "NULL");
        }
        return variables;
    }

    /**
     * A row is added under every non-blank address it resolves to. For example, if row1 yields {a,
     * b} and row2 yields {a}, the result is a → [row1, row2] and b → [row1]. Because the map is a
     * HashMap, the order in which addresses are processed is not defined.
     */
    private Map<String, List<Map<String, String>>> groupData(String addressTo, List<Map<String, Object>> data, List<String> allowedGroup) throws Exception {
        Map<String, List<Map<String, String>>> result = new HashMap<>();
        for (Map<String, Object> rowData : data) {
            Map<String, String> row = convertMap(rowData);
            Set<String> emailsList = emailTagService.getEmailsByColumnTag(addressTo, row, allowedGroup);
            for (String email : emailsList) {
                if (StringUtils.isNotBlank(email)) {
                    // Creates the list the first time an address appears, so later rows for the
                    // same address append to it.
                    if (!result.containsKey(email)) {
                        result.put(email, new ArrayList<>());
                    }
                    result.get(email).add(row);
                }
            }
        }
        return result;
    }

    private List<String> getAddressEmail(String addressTo, Map<String, String> variables, List<String> allowedGroups) {
        // Copies the resolved set into a list; addresses are unique, and their order follows the
        // set's iteration order.
        return new ArrayList<>(emailTagService.getEmailsByColumnTag(addressTo, variables, allowedGroups));
    }

    /**
     * Returns the first non-empty message along the cause chain, or the simple class name
     * of the last throwable when none has a message.
     */
    private String getExceptionMessage(Throwable throwable) {
        Throwable currentThrowable = throwable;
        String message = currentThrowable.getMessage();
        // For example, a wrapper with no message whose cause is an IOException with the message
        // "timeout" yields "timeout". The loop stops at the first non-empty message or at the end
        // of the cause chain.
        while (currentThrowable.getCause() != null && StringUtils.isEmpty(message)) {
            currentThrowable = currentThrowable.getCause();
            message = currentThrowable.getMessage();
        }
        if (StringUtils.isEmpty(message)) {
            // For example, an exception with no message anywhere along its chain yields a name
            // such as "NullPointerException".
            message = currentThrowable.getClass().getSimpleName();
        }
        return message;
    }

}
