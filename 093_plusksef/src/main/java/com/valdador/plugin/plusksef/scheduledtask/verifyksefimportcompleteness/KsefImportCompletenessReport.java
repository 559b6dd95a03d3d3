/*
 * Collects the results of a KSeF import completeness check across several configurations and
 * renders them in two forms: a mail body produced by a FreeMarker template, and a one-paragraph
 * banner text. Callers record results with appendMissingFinding and appendConfigurationFailure,
 * then read getBody and getPwflBannerBody. Both readers rebuild their output from the accumulated
 * state on every call. Mail sections and failure messages are localized and formatted when they
 * are appended. Banner data is kept per configuration id in insertion-ordered maps, and missing
 * counts are summed across calls.
 */
package com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness;

import com.valdador.plugin.plusksef.i18n.PlusKsefTranslator;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

import pl.akmf.ksef.sdk.client.model.invoice.InvoiceBuyerIdentifier;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadataBuyer;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadataSeller;

/**
 * Accumulates missing-invoice findings across KSeF configurations and produces a single notification template root map for the
 * task-summary mail and a compact PWFL banner body.
 */
public final class KsefImportCompletenessReport {

    /**
     * Every translation key starts with this prefix, and msg appends a suffix to it, so
     * "mailColDate" resolves the key prefix plus "mailColDate".
     */
    private static final String MESSAGE_KEY_PREFIX = "plusksef.scheduledTask.VerifyKSeFImportCompleteness.notification.";
    /**
     * This directory is resolved through the class loader of this class, and the template name is
     * looked up inside it.
     */
    private static final String TEMPLATE_CLASSPATH_DIR = "templates/VerifyKSeFImportCompleteness";
    private static final String MAIL_BODY_TEMPLATE_NAME = "mail-body.ftl";

    /**
     * Dates are converted to the JVM default time zone before this pattern is applied, so one
     * instant prints different hours on servers set to different zones.
     */
    private static final DateTimeFormatter SERVER_ZONE_DATE_TIME_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** ISO-8601 calendar date (YYYY-MM-DD) without locale-specific separators. */
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    /** Placeholder href when no verification URL could be built for an invoice. */
    private static final String FALLBACK_DOCUMENT_LINK_HREF = "#";

    /**
     * Never null, because the constructor falls back to Polish.
     */
    private final Locale locale;
    /**
     * Loaded once in the constructor, so a missing template makes construction fail instead of
     * rendering.
     */
    private final Template mailBodyTemplate;

    /**
     * Holds one template map per appendMissingFinding call, in call order. Appending the same
     * config id twice gives two mail sections.
     */
    private final List<Map<String, Object>> sectionTemplateModels = new ArrayList<>();
    /**
     * Already localized failure texts for the mail, each containing the config id and the error
     * detail.
     */
    private final List<String> failureMessages = new ArrayList<>();

    /**
     * Banner iteration follows this map's insertion order, which is the order in which each config
     * id was first appended.
     */
    private final Map<String, Integer> pwflMissingTotalsByConfigId = new LinkedHashMap<>();
    /**
     * Filled with putIfAbsent, so only the first NIP and the first range recorded for a config id
     * appear in the banner.
     */
    private final Map<String, String> pwflNipByConfigId = new LinkedHashMap<>();
    private final Map<String, VerifyKSeFImportCompletenessTimeRange> pwflRangeByConfigId = new LinkedHashMap<>();
    /**
     * Printed after all missing-invoice lines in the banner.
     */
    private final List<String> pwflFailureLines = new ArrayList<>();

    public KsefImportCompletenessReport(final Locale locale) {
        this.locale = locale != null ? locale : Locale.forLanguageTag("pl");
        this.mailBodyTemplate = loadMailBodyTemplate();
    }

    private static Template loadMailBodyTemplate() {
        // The Configuration is used only to load the single mail template. The version constant
        // sets FreeMarker's incompatible-improvements level.
        final Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
        cfg.setDefaultEncoding(StandardCharsets.UTF_8.name());
        cfg.setClassLoaderForTemplateLoading(KsefImportCompletenessReport.class.getClassLoader(), TEMPLATE_CLASSPATH_DIR);
        // The template runs with the root locale. Localized text reaches the template as ready
        // strings built with the report locale.
        cfg.setLocale(java.util.Locale.ROOT);
        try {
            return cfg.getTemplate(MAIL_BODY_TEMPLATE_NAME);
        } catch (final IOException e) {
            // Wraps the checked IOException so the constructor can propagate it unchecked.
            throw new UncheckedIOException("Failed to load FreeMarker template: " + MAIL_BODY_TEMPLATE_NAME, e);
        }
    }

    /**
     * Resolves a localized notification string using the task locale.
     */
    private String msg(final String keySuffix) {
        return PlusKsefTranslator.getMessage(MESSAGE_KEY_PREFIX + keySuffix, locale);
    }

    /**
     * Formats one mail section immediately and updates the banner totals. range and
     * missingInvoices must be non-null because they are dereferenced directly. missingCount is
     * used as given and is not derived from the list size. Banner totals add up across calls: for
     * config "A", counts of 3 and then 2 give 5.
     */
    public void appendMissingFinding(final String configId, final String nip, final String subjectTypeKey,
            final VerifyKSeFImportCompletenessTimeRange range, final int listedCount, final int missingCount, final List<InvoiceMetadata> missingInvoices,
            final String dateNotAvailableLabel,
            final Function<InvoiceMetadata, String> invoiceVerificationLinkResolver) {
        final String rangeFrom = formatServerZoneDateTime(range.getFromInclusive());
        final String rangeTo = formatServerZoneDateTime(range.getToInclusive());
        // The seven arguments go in this order: config id, NIP, subject type, from, to, listed
        // count, missing count. The counts are passed as strings so MessageFormat does not apply
        // locale digit grouping, which would turn 1234 into "1,234".
        final String sectionIntro = MessageFormat.format(msg("missingReportMeta"), configId, nip, subjectTypeKey, rangeFrom, rangeTo,
                Integer.toString(listedCount), Integer.toString(missingCount));

        final List<MissingInvoiceMailRow> rows = new ArrayList<>(missingInvoices.size());
        // Looked up once per section rather than once per row.
        final String linkOpenText = msg("mailLinkOpen");
        for (final InvoiceMetadata invoice : missingInvoices) {
            rows.add(toMailRow(invoice, dateNotAvailableLabel, linkOpenText, invoiceVerificationLinkResolver));
        }
        sectionTemplateModels.add(toSectionTemplateModel(sectionIntro, rows));

        pwflNipByConfigId.putIfAbsent(configId, nip);
        pwflRangeByConfigId.putIfAbsent(configId, range);
        pwflMissingTotalsByConfigId.merge(configId, missingCount, Integer::sum);
    }

    /**
     * Each failure produces two texts: a mail message with the error detail, and a shorter banner
     * line that carries only the config id.
     */
    public void appendConfigurationFailure(final String configId, final String errorDetail) {
        failureMessages.add(MessageFormat.format(msg("configFailureBody"), configId, errorDetail));
        pwflFailureLines.add(MessageFormat.format(msg("configFailurePwflLine"), configId));
    }

    /**
     * The banner maps are filled in the same calls as these lists, so an empty report also yields
     * an empty banner.
     */
    public boolean isEmpty() {
        return sectionTemplateModels.isEmpty() && failureMessages.isEmpty();
    }

    /**
     * Returns "" without running the template when nothing was recorded. The model is rebuilt on
     * each call and hands over the live sections list.
     */
    public String getBody() {
        if (isEmpty()) {
            return "";
        }
        final Map<String, Object> model = new HashMap<>();
        model.put("sections", sectionTemplateModels);
        model.put("failures", buildFailureTemplateModels());
        model.put("labels", buildTemplateLabels());
        final StringWriter result = new StringWriter();
        try {
            // The keys sections, failures and labels, and the row keys built below, must match the
            // names that mail-body.ftl reads.
            mailBodyTemplate.process(model, result);
        } catch (final TemplateException | IOException e) {
            // Rendering errors surface as an unchecked exception to the caller of getBody.
            throw new IllegalStateException("Failed to render completeness notification mail body", e);
        }
        return result.toString();
    }

    private static Map<String, Object> toSectionTemplateModel(final String sectionIntro, final List<MissingInvoiceMailRow> rows) {
        final Map<String, Object> wrapper = new HashMap<>(2);
        wrapper.put("sectionIntro", sectionIntro);
        wrapper.put("rows", buildRowTemplateModels(rows));
        return wrapper;
    }

    /**
     * Every value goes through defaultString, so the template receives "" rather than null, which
     * FreeMarker rejects by default.
     */
    private static List<Map<String, String>> buildRowTemplateModels(final List<MissingInvoiceMailRow> rows) {
        final List<Map<String, String>> result = new ArrayList<>(rows.size());
        for (final MissingInvoiceMailRow row : rows) {
            final Map<String, String> rowModel = new HashMap<>(8);
            rowModel.put("ksefNumber", StringUtils.defaultString(row.getKsefNumber()));
            rowModel.put("displayDate", StringUtils.defaultString(row.getDisplayDate()));
            rowModel.put("nipsLine", StringUtils.defaultString(row.getNipsLine()));
            rowModel.put("netAmountDisplay", StringUtils.defaultString(row.getNetAmountDisplay()));
            rowModel.put("documentLinkHref", StringUtils.defaultString(row.getDocumentLinkHref()));
            rowModel.put("documentLinkText", StringUtils.defaultString(row.getDocumentLinkText()));
            result.add(rowModel);
        }
        return result;
    }

    /**
     * Each message is wrapped in a map under formattedMessage so the template reads it by key.
     */
    private List<Map<String, String>> buildFailureTemplateModels() {
        final List<Map<String, String>> result = new ArrayList<>(failureMessages.size());
        for (final String failureMessage : failureMessages) {
            final Map<String, String> failureModel = new HashMap<>(2);
            failureModel.put("formattedMessage", StringUtils.defaultString(failureMessage));
            result.add(failureModel);
        }
        return result;
    }

    /**
     * Column headers are translated again on each render using the report locale.
     */
    private Map<String, String> buildTemplateLabels() {
        final Map<String, String> labels = new HashMap<>();
        labels.put("colKsefNumber", msg("mailColKsefNumber"));
        labels.put("colDate", msg("mailColDate"));
        labels.put("colNips", msg("mailColNips"));
        labels.put("colNetAmount", msg("mailColNetAmount"));
        labels.put("colLink", msg("mailColLink"));
        return labels;
    }

    /**
     * Builds a short PWFL banner (per-config missing counts and failure lines).
     *
     * @return empty string when nothing was recorded
     */
    public String getPwflBannerBody() {
        // Missing-invoice lines come first in config insertion order, followed by failure lines in
        // append order.
        final StringBuilder bannerBodyBuilder = new StringBuilder();
        for (final Map.Entry<String, Integer> entry : pwflMissingTotalsByConfigId.entrySet()) {
            final String configId = entry.getKey();
            final VerifyKSeFImportCompletenessTimeRange range = pwflRangeByConfigId.get(configId);
            final String rangeFrom = range != null ? formatServerZoneDateTime(range.getFromInclusive()) : "";
            final String rangeTo = range != null ? formatServerZoneDateTime(range.getToInclusive()) : "";
            // Arguments go in this order: config id, NIP, summed missing count, range start, range
            // end.
            appendBannerSegment(bannerBodyBuilder, MessageFormat.format(msg("missingReportPwflLine"), configId,
                    StringUtils.defaultString(pwflNipByConfigId.get(configId)), Integer.toString(entry.getValue()), rangeFrom, rangeTo));
        }
        for (final String failureLine : pwflFailureLines) {
            appendBannerSegment(bannerBodyBuilder, failureLine);
        }
        // When no segment was written, the details hint is left out as well.
        if (bannerBodyBuilder.length() == 0) {
            return "";
        }
        // For example, segments "X" and "Y" give "X Y " followed by the hint.
        return bannerBodyBuilder + " " + msg("pwflDetailsHint");
    }

    /**
     * Joins segments with a single space, with no space before the first segment.
     */
    private static void appendBannerSegment(final StringBuilder bannerBodyBuilder, final String segment) {
        if (bannerBodyBuilder.length() != 0) {
            bannerBodyBuilder.append(" ");
        }
        bannerBodyBuilder.append(segment);
    }

    /**
     * Lombok's Getter generates a getter for each field. buildRowTemplateModels reads those
     * getters.
     */
    @Getter
    private static class MissingInvoiceMailRow {
        String ksefNumber;
        String displayDate;
        String nipsLine;
        String netAmountDisplay;
        String documentLinkHref;
        String documentLinkText;

        public MissingInvoiceMailRow(String ksefNumber, String displayDate, String nipsLine, String netAmountDisplay, String documentLinkHref, String documentLinkText) {
            this.ksefNumber = ksefNumber;
            this.displayDate = displayDate;
            this.nipsLine = nipsLine;
            this.netAmountDisplay = netAmountDisplay;
            this.documentLinkHref = documentLinkHref;
            this.documentLinkText = documentLinkText;
        }
    }

    /**
     * Falls back to href "#" with the date-not-available label as link text when there is no
     * resolver or it returns blank. When a URL is built, the "mailLinkOpen" text is used instead.
     */
    private static MissingInvoiceMailRow toMailRow(final InvoiceMetadata invoiceMetadata, final String dateNotAvailableLabel,
            final String linkOpenText,
            final Function<InvoiceMetadata, String> invoiceVerificationLinkResolver) {
        final String ksef = StringUtils.defaultString(invoiceMetadata.getKsefNumber());
        final String datePart = resolveDisplayDate(invoiceMetadata, dateNotAvailableLabel);
        final String nips = formatNipsLine(invoiceMetadata);
        final String net = formatNetAmount(invoiceMetadata);
        String href = FALLBACK_DOCUMENT_LINK_HREF;
        String linkText = dateNotAvailableLabel;
        if (invoiceVerificationLinkResolver != null) {
            final String built = invoiceVerificationLinkResolver.apply(invoiceMetadata);
            if (StringUtils.isNotBlank(built)) {
                href = built;
                linkText = linkOpenText;
            }
        }
        return new MissingInvoiceMailRow(ksef, datePart, nips, net, href, linkText);
    }

    /**
     * Resolves the display date: invoicing date, else permanent storage date (both as UTC ISO YYYY-MM-DD), else issue date.
     */
    private static String resolveDisplayDate(final InvoiceMetadata invoiceMetadata, final String dateNotAvailableLabel) {
        if (invoiceMetadata.getInvoicingDate() != null) {
            // Converted to UTC before the date is taken, so an instant of 00:30 at +01:00 shows
            // the previous calendar day.
            final LocalDate utcDate = invoiceMetadata.getInvoicingDate().atZoneSameInstant(ZoneOffset.UTC).toLocalDate();
            return ISO_DATE.format(utcDate);
        }
        if (invoiceMetadata.getPermanentStorageDate() != null) {
            final LocalDate utcDate = invoiceMetadata.getPermanentStorageDate().atZoneSameInstant(ZoneOffset.UTC).toLocalDate();
            return ISO_DATE.format(utcDate);
        }
        if (invoiceMetadata.getIssueDate() != null) {
            // Issue date is printed via toString without any zone conversion.
            return invoiceMetadata.getIssueDate().toString();
        }
        // The same label is used when none of the three dates is present.
        return dateNotAvailableLabel;
    }

    /**
     * Returns "seller / buyer" when both parts are present, only the non-blank one when one is
     * missing, and "" when neither is present. The buyer part is the identifier value, whatever
     * its kind.
     */
    private static String formatNipsLine(final InvoiceMetadata invoiceMetadata) {
        String sellerNip = "";
        final InvoiceMetadataSeller seller = invoiceMetadata.getSeller();
        if (seller != null && StringUtils.isNotBlank(seller.getNip())) {
            sellerNip = seller.getNip().trim();
        }
        String buyerPart = "";
        final InvoiceMetadataBuyer buyer = invoiceMetadata.getBuyer();
        if (buyer != null) {
            final InvoiceBuyerIdentifier identifier = buyer.getIdentifier();
            if (identifier != null && StringUtils.isNotBlank(identifier.getValue())) {
                buyerPart = identifier.getValue().trim();
            }
        }
        if (StringUtils.isBlank(sellerNip)) {
            return StringUtils.defaultString(buyerPart);
        }
        if (StringUtils.isBlank(buyerPart)) {
            return sellerNip;
        }
        return sellerNip + " / " + buyerPart;
    }

    /**
     * With an amount of 1234.5 and "PLN" the result is "1234.5 PLN". Double.toString switches to
     * exponent form from 10 million upward, so that amount prints as "1.0E7".
     */
    private static String formatNetAmount(final InvoiceMetadata invoiceMetadata) {
        final Double net = invoiceMetadata.getNetAmount();
        if (net == null) {
            return "";
        }
        final String currency = StringUtils.trimToEmpty(invoiceMetadata.getCurrency());
        if (StringUtils.isBlank(currency)) {
            // A missing or blank currency leaves only the number.
            return net.toString();
        }
        return net + " " + currency;
    }

    /**
     * A null date gives "", which leaves an empty slot in the formatted message.
     */
    private static String formatServerZoneDateTime(final Date date) {
        if (date == null) {
            return "";
        }
        return SERVER_ZONE_DATE_TIME_PATTERN.format(date.toInstant().atZone(ZoneId.systemDefault()));
    }
}
