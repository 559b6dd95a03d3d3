/*
 * Scheduled task that checks invoice metadata listed by KSeF for a UTC time window against the
 * imported document table and notifies user groups about any gaps. execute parses the parameters
 * and builds the window. For each configuration id it authenticates once and, for each selected
 * subject type, pages through the metadata twice (with and without the attachment flag), merging
 * the rows by KSeF number. Numbers missing from the import table are sorted, logged and added to
 * one shared report, while one shared summary counts listed and missing invoices, errors, warnings
 * and notifications. A non-empty report is sent as a banner and/or HTML mail, and a failure
 * outside the per-config loop sends a plain-text mail alert instead.
 */
package com.valdador.plugin.plusksef.scheduledtask;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.v2.services.KSeFServiceApiV2;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;
import com.valdador.plugin.plusksef.db.service.ImportedDocumentTableService;
import com.valdador.plugin.plusksef.document.service.KSeFQrURLGenerator;
import com.valdador.plugin.plusksef.i18n.PlusKsefTranslator;
import com.valdador.plugin.plusksef.scheduledtask.summary.VerifyKSeFImportCompletenessSummary;
import com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness.KsefImportCompletenessReport;
import com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness.NotificationChannel;
import com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness.VerifyKSeFImportCompletenessTimeRange;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.administration.systemMessage.SystemMessage;
import com.valdador.pwfl.administration.systemMessage.SystemMessageService;
import com.valdador.pwfl.administration.systemMessage.SystemMessageType;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import jakarta.mail.MessagingException;

import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQuerySubjectType;
import pl.akmf.ksef.sdk.client.model.invoice.QueryInvoiceMetadataResponse;

/**
 * Verifies that all invoices listed with metadata in KSeF exist in the imported document table,
 * per import config, subject type and KSeF reference number (ksefNumber).
 * <p>
 * Query date range runs from the start of the UTC day {@code timeRange} days back up to {@code now} (UTC).
 * <p>
 * Subject type selection uses three boolean parameters:
 * <ul>
 *   <li>{@code includeSubject1}: verifies invoices queried as subject 1</li>
 *   <li>{@code includeSubject2}: verifies invoices queried as subject 2</li>
 *   <li>{@code includeSubject3}: verifies invoices queried as subject 3</li>
 * </ul>
 * <p>
 * Pagination: the task requests up to 250 items per page for the KSeF invoice metadata query
 * and sleeps 5 seconds between successive paged requests.
 * <p>
 * After collecting KSeF invoices (authentication per config, queries by subject type),
 * collected reference numbers are checked with {@link ImportedDocumentTableService}.
 * <p>
 * If invoices are missing or a config fails, a combined report is sent to the configured recipient groups
 * as a system message and/or e-mail; a global failure is reported by e-mail.
 */
@ScheduledTask
@ScheduledTaskScript("dist/plusksef/scheduledtasks/VerifyKSeFImportCompleteness/dynamic-form.js")
public class VerifyKSeFImportCompleteness extends AbstractAdvancedTask {

    private static final Logger log = LoggerFactory.getLogger(VerifyKSeFImportCompleteness.class);

    /**
     * Task identifier, also used as the prefix of every i18n key for the task's name, description
     * and parameter labels in definition.
     */
    private static final String ID = "plusksef.scheduledTask.VerifyKSeFImportCompleteness";

    /** KSeF query page size: maximum invoices per paged metadata request. */
    private static final int QUERY_INVOICE_PAGE_SIZE = 250;

    /** Fixed delay between successive paged KSeF metadata requests (milliseconds). */
    private static final long SLEEP_BETWEEN_QUERY_PAGES_MS = 5000L;

    /** i18n message keys for system messages and mail: {@code plusksef.scheduledTask.VerifyKSeFImportCompleteness.notification.*}. */
    private static final String NOTIFICATION_MESSAGE_KEY_PREFIX = "plusksef.scheduledTask.VerifyKSeFImportCompleteness.notification.";

    /** i18n keys for date-range validation: {@code plusksef.scheduledTask.VerifyKSeFImportCompleteness.timeRange.*}. */
    private static final String TIME_RANGE_MESSAGE_KEY_PREFIX = "plusksef.scheduledTask.VerifyKSeFImportCompleteness.timeRange.";

    /** Separator for group names and for {@code configIds} list. */
    private static final String GROUPS_NAME_SEPARATOR = ",";

    /**
     * Formats the calendar date in missing-invoice lines as yyyy-MM-dd.
     */
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    /**
     * Creates the KSeF client, obtains access tokens and runs the paged invoice metadata queries.
     */
    @Autowired
    private KSeFServiceApiV2 kSeFServiceApiV2;
    @Autowired
    private ConfigurationService configService;
    /**
     * Reports which of the listed reference numbers, per subject type key, have no row in the
     * imported document table.
     */
    @Autowired
    private ImportedDocumentTableService importedDocumentTableService;
    @Autowired
    private SystemMessageService systemMessageService;
    /**
     * Turns group names into UserGroup objects for the banner; mail recipients come from
     * userFinder instead.
     */
    @Autowired
    private UserGroupFinder userGroupFinder;
    @Autowired
    private UserFinder userFinder;
    @Autowired
    private EmailService emailService;
    /**
     * Builds per-invoice verification links for the report from the config's QR base URI.
     */
    @Autowired
    private KSeFQrURLGenerator kSeFQrURLGenerator;

    /**
     * Registers the task's parameters. Defaults: a 30-day window, only subject 2 checked, both
     * notification channels and Polish messages. configIds and recipientGroupNames have no
     * default, so an empty value means no configs are checked or no recipients are resolved.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.KSEF)
                .parameter()
                    .id("configIds")
                    .name(ID + ".param.configIds.name")
                    .description(ID + ".param.configIds.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("timeRange")
                    .name(ID + ".param.timeRange.name")
                    .description(ID + ".param.timeRange.desc")
                    .type(Types.INTEGER)
                    .defaultValue(30)
                    .create()
                .parameter()
                    .id("includeSubject1")
                    .name(ID + ".param.includeSubject1.name")
                    .description(ID + ".param.includeSubject1.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue("false")
                    .create()
                .parameter()
                    .id("includeSubject2")
                    .name(ID + ".param.includeSubject2.name")
                    .description(ID + ".param.includeSubject2.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue("true")
                    .create()
                .parameter()
                    .id("includeSubject3")
                    .name(ID + ".param.includeSubject3.name")
                    .description(ID + ".param.includeSubject3.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue("false")
                    .create()
                .parameter()
                    .id("recipientGroupNames")
                    .name(ID + ".param.recipientGroupNames.name")
                    .description(ID + ".param.recipientGroupNames.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("notificationChannel")
                    .name(ID + ".param.notificationChannel.name")
                    .description(ID + ".param.notificationChannel.desc")
                    .type(Types.STRING)
                    .defaultValue("BOTH")
                    .create()
                .parameter()
                    .id("notificationLanguage")
                    .name(ID + ".param.notificationLanguage.name")
                    .description(ID + ".param.notificationLanguage.desc")
                    .type(Types.STRING)
                    .defaultValue("PL")
                    .create();
    }

    /**
     * Runs one verification pass and always returns the summary text. Errors inside one config are
     * caught per config and reported; anything else thrown inside the outer try, such as a
     * timeRange below 1, is caught there, counted, and mailed as a global alert.
     */
    public String execute(
            @Param String configIds,
            @Param int timeRange,
            @Param boolean includeSubject1,
            @Param boolean includeSubject2,
            @Param boolean includeSubject3,
            @Param String recipientGroupNames,
            @Param String notificationChannel,
            @Param String notificationLanguage,
            org.apache.log4j.Logger logger) {

        VerifyKSeFImportCompletenessSummary summary = new VerifyKSeFImportCompletenessSummary();
        // Resolved before the try block so the global alert handler can also use it; this call
        // falls back to Polish instead of throwing.
        Locale notificationLocale = resolveNotificationLocaleForMessages(notificationLanguage, logger);

        try {
            NotificationChannel channel = NotificationChannel.parse(notificationChannel, notificationLocale);
            // Window from the start of the UTC day timeRange days back to the current instant.
            VerifyKSeFImportCompletenessTimeRange parsedVerificationUtcTimeRange =
                    VerifyKSeFImportCompleteness.buildVerificationUtcTimeRange(timeRange, Instant.now(), notificationLocale);

            // Each warning is logged, counted and copied into the summary notes; the builder used
            // here always returns an empty list.
            for (String warningLine : parsedVerificationUtcTimeRange.getWarnings()) {
                logger.warn(warningLine);
                summary.increaseWarningsLogged();
                summary.appendNote(warningLine);
            }

            // Spring Assert throws IllegalArgumentException with the localized message, which the
            // outer catch turns into a global alert.
            Assert.isTrue(
                    !parsedVerificationUtcTimeRange.getFromInclusive().after(parsedVerificationUtcTimeRange.getToInclusive()),
                    notificationMessage(notificationLocale, "assertDateRangeOrder")
            );

            // With no subject type selected the task neither contacts KSeF nor sends
            // notifications, and the summary stays at zero.
            if (!includeSubject1 && !includeSubject2 && !includeSubject3) {
                logger.debug("No subject type selected; skipping verification");
                return summary.buildSummary();
            }

            // Subject types are queried in fixed order 1, 2, 3, which is also the order their
            // findings appear in the report for each config.
            List<InvoiceQuerySubjectType> subjectTypes = new ArrayList<>();
            if (includeSubject1) subjectTypes.add(InvoiceQuerySubjectType.SUBJECT1);
            if (includeSubject2) subjectTypes.add(InvoiceQuerySubjectType.SUBJECT2);
            if (includeSubject3) subjectTypes.add(InvoiceQuerySubjectType.SUBJECT3);

            // Splits on commas, trims, drops blanks and removes duplicates while keeping the
            // first-seen order. For example, " a, b,,a " gives [a, b]; a blank value gives an
            // empty list, so nothing is verified.
            List<String> configIdList = Arrays.stream(configIds.split(GROUPS_NAME_SEPARATOR))
                    .map(String::trim)
                    .filter(StringUtils::isNotBlank)
                    .distinct()
                    .collect(Collectors.toList());

            // One report is shared by all configs so recipients get a single combined notification
            // rather than one per config.
            KsefImportCompletenessReport completenessReport = new KsefImportCompletenessReport(notificationLocale);
            for (String configId : configIdList) {
                // A failure isolates only this config: it is logged, counted and recorded in the
                // report, and the loop goes on with the next id. Findings already appended for
                // earlier subject types of the same config stay in the report.
                try {
                    processConfig(configId, parsedVerificationUtcTimeRange, subjectTypes, completenessReport, notificationLocale, summary, logger);
                } catch (Exception e) {
                    logger.error("Verification failed for config " + configId, e);
                    summary.increaseErrors();
                    completenessReport.appendConfigurationFailure(configId, buildSafeErrorDetail(e));
                }
            }

            // The report is non-empty when at least one config has missing invoices or failed; a
            // clean run sends nothing.
            if (!completenessReport.isEmpty()) {
                String pwflTitle = notificationMessage(notificationLocale, "combinedReportTitle");
                // The subject depends on the total missing count over all configs, so it must be
                // built after the loop has finished.
                String mailSubject = buildMailSubjectForCompletenessReport(summary, notificationLocale);
                sendRecipientNotifications(recipientGroupNames, channel, pwflTitle, mailSubject,
                        completenessReport.getBody(), completenessReport.getPwflBannerBody(), true, summary, notificationLocale, logger);
            }

            return summary.buildSummary();

        } catch (Exception e) {
            logger.error("Global verification failure in VerifyKSeFImportCompleteness task", e);
            summary.increaseErrors();
            // The global alert is always sent by mail only, whatever channel was configured, and
            // as plain text.
            sendGlobalAlert(recipientGroupNames, NotificationChannel.MAIL, buildSafeErrorDetail(e), summary, notificationLocale, logger);
            return summary.buildSummary();
        }
    }

    /**
     * Resolves the locale used for messages. If {@code notificationLanguage} is not supported,
     * a warning is logged and {@code pl} is used.
     */
    private Locale resolveNotificationLocaleForMessages(String notificationLanguage, org.apache.log4j.Logger logger) {
        // Only a non-blank value other than PL or EN returns null; a blank value already maps to
        // Polish.
        Locale locale = VerifyKSeFImportCompleteness.resolveNotificationLocale(notificationLanguage);
        if (locale == null) {
            Locale polishLocale = Locale.forLanguageTag("pl");
            // The warning is always written in Polish because the requested language could not be
            // used, e.g. "DE" logs the invalid-language text with "DE" followed by the fallback
            // hint.
            logger.warn(
                    MessageFormat.format(
                            PlusKsefTranslator.getMessage(NOTIFICATION_MESSAGE_KEY_PREFIX + "invalidNotificationLanguage", polishLocale),
                            StringUtils.trimToEmpty(notificationLanguage)
                    )
                            + PlusKsefTranslator.getMessage(NOTIFICATION_MESSAGE_KEY_PREFIX + "languageFallbackHint", polishLocale)
            );
            return polishLocale;
        }
        return locale;
    }

    /**
     * Looks up a message under the notification key prefix in the given locale.
     */
    private static String notificationMessage(Locale locale, String messageKeySuffix) {
        return PlusKsefTranslator.getMessage(NOTIFICATION_MESSAGE_KEY_PREFIX + messageKeySuffix, locale);
    }

    /**
     * Builds the UTC window from the start of the day {@code daysBack} days before now up to now, without logging.
     */
    private static VerifyKSeFImportCompletenessTimeRange buildVerificationUtcTimeRange(int daysBack, Instant currentInstantUtc, Locale locale) {
        // Rejects zero and negative day counts; the exception message is localized for the
        // caller's notification language.
        if (daysBack < 1) {
            throw new IllegalArgumentException(PlusKsefTranslator.getMessage(TIME_RANGE_MESSAGE_KEY_PREFIX + "countLessThanOne", locale));
        }

        ZonedDateTime referenceDateTime = ZonedDateTime.ofInstant(currentInstantUtc, ZoneOffset.UTC);
        LocalDate referenceLocalDate = referenceDateTime.toLocalDate();
        // The whole span is measured in UTC calendar days, so the task's server time zone does not
        // affect it.
        LocalDate fromLocalDate = referenceLocalDate.minusDays(daysBack);

        // Example: with daysBack 30 and now at 14:20 UTC on day D, the window runs from day D−30
        // at 00:00 UTC to day D at 14:20 UTC. It therefore covers a little more than 30 full days
        // and always starts before it ends.
        ZonedDateTime fromZonedDateTime = fromLocalDate.atStartOfDay(ZoneOffset.UTC);

        List<String> noWarnings = Collections.emptyList();
        return new VerifyKSeFImportCompletenessTimeRange(
                Date.from(fromZonedDateTime.toInstant()),
                Date.from(referenceDateTime.toInstant()),
                noWarnings
        );
    }

    /**
     * Resolves stored {@code notificationLanguage} parameter to pl/en; blank means {@code pl}; non-blank but unsupported returns {@code null}.
     */
    private static Locale resolveNotificationLocale(String raw) {
        // Matching ignores case and surrounding spaces: " en " gives English and "Pl" gives
        // Polish.
        if (StringUtils.isBlank(raw)) {
            return Locale.forLanguageTag("pl");
        }
        String token = raw.trim();
        if ("EN".equalsIgnoreCase(token)) {
            return Locale.ENGLISH;
        }
        if ("PL".equalsIgnoreCase(token)) {
            return Locale.forLanguageTag("pl");
        }
        return null;
    }

    /**
     * Works on a single configuration: reads it, builds a KSeF client, authenticates once and
     * reuses that token for every subject type. Any exception (reading the config, authenticating,
     * querying, checking the table or sleeping) propagates to execute's per-config handler and
     * skips the remaining subject types of this config.
     */
    private void processConfig(String configId,
                               VerifyKSeFImportCompletenessTimeRange parsedVerificationUtcTimeRange,
                               List<InvoiceQuerySubjectType> subjectTypes,
                               KsefImportCompletenessReport completenessReport,
                               Locale notificationLocale,
                               VerifyKSeFImportCompletenessSummary summary, org.apache.log4j.Logger logger) throws Exception {

        logger.debug("Verifying import completeness for config: " + configId);

        KsefImportConfig config = configService.readConfigurationFromPCM(configId);
        KSeFClient ksefClient = kSeFServiceApiV2.initKsefClient(
                config.getKsefUrl(), config.getKsefSuffixUri(), config.getKsefQrUri());
        String accessToken = kSeFServiceApiV2.getAuthTokens(ksefClient, config).accessToken();

        for (InvoiceQuerySubjectType subjectType : subjectTypes) {
            Map<String, InvoiceMetadata> invoicesListToCheck = collectMetadataFromKsef(
                    ksefClient,
                    accessToken,
                    parsedVerificationUtcTimeRange.getFromInclusive(),
                    parsedVerificationUtcTimeRange.getToInclusive(),
                    subjectType
            );

            // Counts the unique KSeF numbers after merging both attachment passes, not the raw
            // rows returned.
            summary.increaseKsefInvoicesListed(invoicesListToCheck.size());

            String subjectTypeKey = subjectType.name();
            // The subject type name is passed as a key so the table check is scoped per subject. A
            // copy of the key set is passed so the service cannot change the map's own key view.
            Set<String> missingReferenceNumbers = importedDocumentTableService
                    .findMissingKsefReferenceNumbersAmong(new HashSet<>(invoicesListToCheck.keySet()), subjectTypeKey);

            List<InvoiceMetadata> missing = new ArrayList<>();
            // Iterates the KSeF results instead of the returned set, so each missing entry keeps
            // its full metadata for the report and links.
            for (Map.Entry<String, InvoiceMetadata> listedEntry : invoicesListToCheck.entrySet()) {
                if (missingReferenceNumbers.contains(listedEntry.getKey())) {
                    missing.add(listedEntry.getValue());
                }
            }

            // Sorting by KSeF number gives a stable order in the log and report, independent of
            // KSeF paging order.
            missing.sort(Comparator.comparing(InvoiceMetadata::getKsefNumber, Comparator.nullsLast(String::compareTo)));

            if (missing.isEmpty()) {
                logger.debug(String.format(
                        "No missing invoices for configId=%s, subject=%s (listed=%d).",
                        configId,
                        subjectTypeKey,
                        invoicesListToCheck.size()
                ));
                continue;
            }

            // Adds to a running total across configs and subject types that later drives the mail
            // subject's wording.
            summary.increaseMissingInvoices(missing.size());

            String detailBlock = buildMissingLines(missing, notificationMessage(notificationLocale, "dateNotAvailable"));
            logger.warn(String.format(
                    "Missing %d KSeF invoice(s) in import table for configId=%s, NIP=%s, subject=%s. Details:%n%s",
                    missing.size(),
                    configId,
                    config.getNip(),
                    subjectTypeKey,
                    detailBlock
            ));

            // Link building is deferred to the report; a null result means no link can be made for
            // that invoice.
            Function<InvoiceMetadata, String> verificationLinkResolver = meta ->
                    tryBuildInvoiceVerificationLinkForCompletenessMail(config.getKsefQrUri(), meta, logger);

            // Records how many invoices were listed and how many are missing, next to the window
            // and the config's NIP, so the report shows each finding in context.
            completenessReport.appendMissingFinding(
                    configId,
                    config.getNip(),
                    subjectTypeKey,
                    parsedVerificationUtcTimeRange,
                    invoicesListToCheck.size(),
                    missing.size(),
                    missing,
                    notificationMessage(notificationLocale, "dateNotAvailable"),
                    verificationLinkResolver
            );
        }
    }

    /**
     * Runs KSeF invoice metadata query: first with attachment flag {@code true}, then {@code false},
     * merging by {@code ksefNumber} so duplicates drop.
     */
    private Map<String, InvoiceMetadata> collectMetadataFromKsef(KSeFClient ksefClient,
                                                                 String accessToken,
                                                                 Date from,
                                                                 Date to,
                                                                 InvoiceQuerySubjectType subjectType) throws Exception {
        // Insertion order is kept. If a number appears in both passes, its position comes from the
        // first pass, but the row from the second pass (attachment flag false) replaces the stored
        // value.
        Map<String, InvoiceMetadata> byNumber = new LinkedHashMap<>();
        collectMetadataPages(ksefClient, accessToken, from, to, subjectType, true, byNumber);
        collectMetadataPages(ksefClient, accessToken, from, to, subjectType, false, byNumber);
        return byNumber;
    }

    private void collectMetadataPages(KSeFClient ksefClient,
                                        String accessToken,
                                        Date from,
                                        Date to,
                                        InvoiceQuerySubjectType subjectType,
                                        boolean withAttachment,
                                        Map<String, InvoiceMetadata> sink) throws Exception {
        // Counts requests, not items: it goes up by one for each page whatever the page size.
        int pageOffset = 0;
        while (true) {
            QueryInvoiceMetadataResponse response = kSeFServiceApiV2.getInvoiceMetadata(
                    ksefClient, accessToken, from, to, QUERY_INVOICE_PAGE_SIZE, pageOffset, subjectType, withAttachment);

            for (InvoiceMetadata row : response.getInvoices()) {
                // Rows with a blank KSeF number are skipped because the number is the merge key
                // and the value checked against the import table.
                if (StringUtils.isNotBlank(row.getKsefNumber())) {
                    sink.put(row.getKsefNumber(), row);
                }
            }

            pageOffset++;
            // The loop ends only when the service reports no more pages, so the pause below
            // happens only between pages and never after the last one.
            if (!response.getHasMore()) {
                break;
            }
            // With a 5 s pause, a subject type that needs 3 pages per pass waits 10 s per pass and
            // 20 s for both passes.
            try {
                Thread.sleep(SLEEP_BETWEEN_QUERY_PAGES_MS);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag before rethrowing so callers further up can still
                // see the interruption; here it ends the current config as a failure.
                Thread.currentThread().interrupt();
                throw ie;
            }
        }
    }

    /**
     * One line per invoice, each ending in a newline, used only for the log warning.
     */
    private static String buildMissingLines(List<InvoiceMetadata> missing, String dateNotAvailableLabel) {
        StringBuilder sb = new StringBuilder();
        for (InvoiceMetadata m : missing) {
            sb.append(formatKsefLine(m, dateNotAvailableLabel)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Produces "number (yyyy-MM-dd)". The date is the invoicing date, otherwise the permanent
     * storage date, otherwise the given label. Dates are taken in UTC, so the shown day can differ
     * from the day in a local time zone.
     */
    private static String formatKsefLine(InvoiceMetadata invoiceMetadata, String dateNotAvailableLabel) {
        String result = invoiceMetadata.getKsefNumber() != null ? invoiceMetadata.getKsefNumber() : "";
        String datePart;
        if (invoiceMetadata.getInvoicingDate() != null) {
            datePart = invoiceMetadata.getInvoicingDate().toInstant()
                    .atZone(ZoneOffset.UTC)
                    .toLocalDate()
                    .format(ISO_DATE);
        } else if (invoiceMetadata.getPermanentStorageDate() != null) {
            datePart = invoiceMetadata.getPermanentStorageDate().toInstant()
                    .atZone(ZoneOffset.UTC)
                    .toLocalDate()
                    .format(ISO_DATE);
        } else {
            datePart = dateNotAvailableLabel;
        }
        return result + " (" + datePart + ")";
    }

    /**
     * Picks the mail subject wording from the total missing count. With zero (a report holding
     * only config failures) the report title is used; with one, a fixed singular text; otherwise
     * the count, e.g. 3, is placed into the plural pattern.
     */
    private static String buildMailSubjectForCompletenessReport(VerifyKSeFImportCompletenessSummary summary, Locale notificationLocale) {
        int missing = summary.getMissingInvoices();
        if (missing <= 0) {
            return PlusKsefTranslator.getMessage(NOTIFICATION_MESSAGE_KEY_PREFIX + "combinedReportTitle", notificationLocale);
        }
        if (missing == 1) {
            return PlusKsefTranslator.getMessage(
                    NOTIFICATION_MESSAGE_KEY_PREFIX + "mailSubjectOneMissingInvoice",
                    notificationLocale
            );
        }
        return MessageFormat.format(
                PlusKsefTranslator.getMessage(
                        NOTIFICATION_MESSAGE_KEY_PREFIX + "mailSubjectMissingInvoices",
                        notificationLocale
                ),
                missing
        );
    }

    /**
     * Shared by the completeness report and the global alert. When no listed group resolves, one
     * error is counted and neither a banner nor a mail is sent, even if the channel asks for mail.
     */
    private void sendRecipientNotifications(String recipientGroupNames,
                                            NotificationChannel channel,
                                            String pwflTitle,
                                            String mailSubject,
                                            String mailBody,
                                            String pwflBannerBody,
                                            boolean mailBodyIsHtml,
                                            VerifyKSeFImportCompletenessSummary summary,
                                            Locale notificationLocale,
                                            org.apache.log4j.Logger logger) {

        List<UserGroup> groups = resolveUserGroups(recipientGroupNames);
        if (groups.isEmpty()) {
            logger.warn(notificationMessage(notificationLocale, "recipientGroupsEmptyLog"));
            summary.increaseErrors();
            return;
        }

        // BOTH enables both flags, while PWFL or MAIL enables only one of them.
        boolean wantPwfl = channel == NotificationChannel.PWFL || channel == NotificationChannel.BOTH;
        boolean wantMail = channel == NotificationChannel.MAIL || channel == NotificationChannel.BOTH;

        if (wantPwfl) {
            Date now = new Date();
            // The banner is shown after login to the resolved groups, starting now and ending one
            // month later, counted in UTC.
            SystemMessage message = SystemMessage.builder()
                    .message(pwflTitle + "\n\n" + pwflBannerBody)
                    .messageType(SystemMessageType.BANNER)
                    .enabled(true)
                    .startDate(now)
                    .finishDate(Date.from(now.toInstant().atZone(ZoneOffset.UTC).plusMonths(1).toInstant()))
                    .afterLogin(true)
                    .groups(groups)
                    .build();
            systemMessageService.save(message);
            // A saved banner counts as one notification, however many groups it targets.
            summary.increaseNotificationsSent();
        }

        if (wantMail) {
            // Mail recipients are looked up from the raw group names, not from the UserGroup
            // objects resolved above.
            List<String> groupNameTokens = parseGroupNames(recipientGroupNames);
            try {
                int mailsSent = sendMailToGroups(mailSubject, mailBody, groupNameTokens, mailBodyIsHtml, notificationLocale);
                // Adds one notification for each distinct address mailed, so one mail to four
                // addresses counts as four.
                for (int m = 0; m < mailsSent; m++) {
                    summary.increaseNotificationsSent();
                }
            } catch (MessagingException e) {
                logger.error(notificationMessage(notificationLocale, "mailSendFailedLog"), e);
                summary.increaseErrors();
            }
        }
    }

    /**
     * Collects trimmed, non-blank addresses, dropping duplicates while keeping first-seen order,
     * and sends one message to all of them. Having no address counts as a MessagingException, so
     * the caller records it as an error.
     */
    private int sendMailToGroups(String subject, String body, List<String> groupNames, boolean isHtml, Locale notificationLocale)
            throws MessagingException {

        List<User> users = userFinder.findByGroups(groupNames);
        Set<String> emails = new LinkedHashSet<>();
        for (User user : users) {
            String mail = user.getEmail();
            if (StringUtils.isNotBlank(mail)) {
                emails.add(mail.trim());
            }
        }

        if (emails.isEmpty()) {
            throw new MessagingException(notificationMessage(notificationLocale, "mailNoRecipientsResolved"));
        }

        EmailMessage emailMessage = EmailMessage.builder()
                .recipients(emails)
                .subject(subject)
                .content(body)
                .isHtml(isHtml)
                .build();
        emailService.send(emailMessage);
        return emails.size();
    }

    /**
     * Sends the error detail as plain text, using the same localized title for both the banner
     * title and the mail subject.
     */
    private void sendGlobalAlert(String recipientGroupNames,
                                 NotificationChannel channel,
                                 String errorDetail,
                                 VerifyKSeFImportCompletenessSummary summary, Locale notificationLocale,
                                 org.apache.log4j.Logger logger) {
        String body = MessageFormat.format(notificationMessage(notificationLocale, "globalFailureBody"), errorDetail);
        String errorTitle = notificationMessage(notificationLocale, "errorTitle");
        sendRecipientNotifications(recipientGroupNames, channel, errorTitle, errorTitle, body, body, false, summary, notificationLocale, logger);
    }

    /**
     * Names that do not resolve to a group are skipped silently; only a fully empty result is
     * reported by the caller.
     */
    private List<UserGroup> resolveUserGroups(String recipientGroupNames) {
        List<UserGroup> groups = new ArrayList<>();
        for (String name : parseGroupNames(recipientGroupNames)) {
            UserGroup userGroup = userGroupFinder.findByName(name);
            if (userGroup != null) {
                groups.add(userGroup);
            }
        }
        return groups;
    }

    /**
     * Null or blank input gives an empty list; otherwise the value is split on commas, trimmed,
     * and blanks are dropped. Duplicates are kept, unlike the configIds parsing.
     */
    private static List<String> parseGroupNames(String recipientGroupNames) {
        if (StringUtils.isBlank(recipientGroupNames)) {
            return Collections.emptyList();
        }
        return Arrays.stream(recipientGroupNames.split(GROUPS_NAME_SEPARATOR))
                .map(String::trim)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
    }

    /**
     * Builds an invoice verification URL from the KSeF QR base URI; returns {@code null} when metadata is unusable.
     */
    private String tryBuildInvoiceVerificationLinkForCompletenessMail(String ksefQrUri, InvoiceMetadata meta, org.apache.log4j.Logger logger) {
        // Returns null as soon as any input is unusable: a blank QR base URI, no metadata, a blank
        // invoice hash, no usable date, or no seller NIP. Each null leaves the invoice without a
        // link and does not fail the run.
        if (StringUtils.isBlank(ksefQrUri) || meta == null) {
            return null;
        }
        if (StringUtils.isBlank(meta.getInvoiceHash())) {
            return null;
        }
        LocalDate verificationDate = resolveInvoiceVerificationLocalDate(meta);
        if (verificationDate == null) {
            return null;
        }
        String issuerNip = issuerNipFromInvoiceMetadata(meta);
        if (StringUtils.isBlank(issuerNip)) {
            logger.debug(
                    "Skipping verification link: no seller (issuer) NIP in KSeF metadata for ksefNumber=" + meta.getKsefNumber()
            );
            return null;
        }
        // The specific IllegalArgumentException handler must come before the RuntimeException one.
        // It logs only the message, while any other runtime failure is logged with its stack
        // trace.
        try {
            return kSeFQrURLGenerator.buildInvoiceVerificationUrlForApiV2(
                    ksefQrUri.trim(),
                    issuerNip.trim(),
                    verificationDate,
                    meta.getInvoiceHash().trim()
            );
        } catch (IllegalArgumentException ex) {
            logger.warn(
                    "Could not build KSeF verification link for invoice number=" + meta.getKsefNumber() + ": " + ex.getMessage()
            );
            return null;
        } catch (RuntimeException ex) {
            logger.warn("Could not build KSeF verification link for invoice number=" + meta.getKsefNumber(), ex);
            return null;
        }
    }

    /**
     * Prefers the issue date, then the invoicing and permanent storage dates. These two are
     * reduced with toLocalDate directly, so here they keep their own offset, unlike the UTC
     * conversion in formatKsefLine.
     */
    private static LocalDate resolveInvoiceVerificationLocalDate(InvoiceMetadata meta) {
        if (meta.getIssueDate() != null) {
            return meta.getIssueDate();
        }
        if (meta.getInvoicingDate() != null) {
            return meta.getInvoicingDate().toLocalDate();
        }
        if (meta.getPermanentStorageDate() != null) {
            return meta.getPermanentStorageDate().toLocalDate();
        }
        return null;
    }

    /**
     * Returns the seller's trimmed NIP, or null when the seller or its NIP is missing or blank.
     */
    private static String issuerNipFromInvoiceMetadata(InvoiceMetadata meta) {
        if (meta.getSeller() != null && !StringUtils.isBlank(meta.getSeller().getNip())) {
            return meta.getSeller().getNip().trim();
        }
        return null;
    }

    /**
     * Builds "SimpleClassName: message", with an empty message when it is null, e.g.
     * "NullPointerException: ". The text is cut to 500 characters, and no stack trace goes into
     * notifications.
     */
    private static String buildSafeErrorDetail(Throwable e) {
        String type = e.getClass().getSimpleName();
        String msg = e.getMessage() != null ? e.getMessage() : "";
        String combined = type + ": " + msg;
        if (combined.length() > 500) {
            return combined.substring(0, 500);
        }
        return combined;
    }
}
