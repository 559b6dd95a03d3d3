/*
 * Runs as a scheduled task that pulls invoices from KSeF API v2 through incremental export
 * requests and stores them in the archive. execute splits the comma-separated config ids and
 * passes each one to processConfig. processConfig authenticates once per config and runs
 * processSubjectType for each selected subject type. Each export starts from a computed date, its
 * package is fetched through downloadAndProcessPackage, and each invoice XML goes through
 * loadDocumentFromPackage. A truncated package triggers a further export from that package's
 * continuation date. One summary object is shared by all configs, and continuation dates are
 * persisted per NIP, system type and subject type.
 */
package com.valdador.plugin.plusksef.scheduledtask;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v2.services.KSeFServiceApiV2;
import com.valdador.plugin.plusksef.api.v2.services.dto.PackageProcessingResult;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;
import com.valdador.plugin.plusksef.db.service.ImportedDocumentTableService;
import com.valdador.plugin.plusksef.db.service.InvoiceBatchQueryService;
import com.valdador.plugin.plusksef.document.service.ArchiveDocumentService;
import com.valdador.plugin.plusksef.plusproxy.PlusProxyLimitConsumptionService;
import com.valdador.plugin.plusksef.scheduledtask.summary.ImportDocumentsFromKSeFBatchSummary;
import com.valdador.plugin.plusksef.scheduledtask.utils.ImportDocumentsFromKSeFUtils;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

import pl.akmf.ksef.sdk.api.services.DefaultCryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.CryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportStatus;
import pl.akmf.ksef.sdk.client.model.invoice.InvoicePackagePart;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQuerySubjectType;
import pl.akmf.ksef.sdk.client.model.session.EncryptionData;

@ScheduledTask
public class ImportDocumentsFromKSeFBatch extends AbstractAdvancedTask {
    private static final Logger log = LoggerFactory.getLogger(ImportDocumentsFromKSeFBatch.class);

    /**
     * Task id, which also serves as the prefix of every message key used in the definition below.
     */
    private static final String ID = "plusksef.scheduledTask.ImportDocumentsFromKSeFBatch";
    private static final int DEFAULT_FIRST_RUN_MONTHS_AGO = 1;

    /**
     * A readFromDate value starting with this marker is not parsed as a date. getEffectiveFrom
     * then falls through to the stored continuation point.
     */
    private static final String LAST_CALL_DATE = "LAST_CALL_DATE";

    /**
     * Both formats are used only by parseDate, which tries day-first and then year-first.
     */
    private final SimpleDateFormat dateFormatDDMMYYYY = new SimpleDateFormat("dd-MM-yyyy");
    private final SimpleDateFormat dateFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

    public ImportDocumentsFromKSeFBatch() {
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over. For
        // example, day 32 fails rather than becoming the first day of the next month.
        dateFormatDDMMYYYY.setLenient(false);
        dateFormatYYYYMMDD.setLenient(false);
    }

    @Autowired
    private KSeFServiceApiV2 kSeFServiceApiV2;

    @Autowired
    private ConfigurationService configService;

    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    @Autowired
    private ImportedDocumentTableService importedDocumentTableService;

    @Autowired
    private InvoiceBatchQueryService invoiceBatchQueryService;

    @Autowired
    private DocumentClassActionService documentClassActionService;

    /**
     * Collects the row ids of newly archived documents so their consumption can be reported after
     * each config finishes.
     */
    @Autowired
    private PlusProxyLimitConsumptionService plusProxyLimitConsumptionService;

    @Define
    public void definition(final ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids must match the @Param names of execute. The three subject defaults
        // (false, true, false) are mirrored by the null handling there.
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
                .id("readFromDate")
                .name(ID + ".param.readFromDate.name")
                .description(ID + ".param.readFromDate.desc")
                .type(Types.STRING)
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
                .create();
    }

    /**
     * Returns the text built by the shared summary after every listed config has been processed.
     * Duplicate ids are processed once, and empty entries such as a trailing comma are dropped.
     * The entries are not trimmed.
     */
    public String execute(@Param String configIds,
                          @Param String readFromDate,
                          @Param Boolean includeSubject1,
                          @Param Boolean includeSubject2,
                          @Param Boolean includeSubject3) {
        final ImportDocumentsFromKSeFBatchSummary summary = new ImportDocumentsFromKSeFBatchSummary();
        boolean includeSubject1Value = includeSubject1 != null && includeSubject1;
        // Only the second subject type defaults to true when the parameter is absent, matching its
        // declared default.
        boolean includeSubject2Value = includeSubject2 != null ? includeSubject2 : true;
        boolean includeSubject3Value = includeSubject3 != null && includeSubject3;

        // Called once per run, before any config is touched.
        this.plusProxyLimitConsumptionService.flushPendingImportConsumption();

        // A checked exception thrown inside processConfig escapes through @SneakyThrows. It ends
        // this stream, so the remaining configs are not processed in that run.
        Arrays.stream(configIds.split(","))
                .filter(config -> !config.isEmpty())
                .distinct()
                .forEach(configId -> processConfig(configId, readFromDate, includeSubject1Value, includeSubject2Value, includeSubject3Value, summary));

        return summary.buildSummary();
    }

    @SneakyThrows
    private void processConfig(String configId, String readFromDate, boolean includeSubject1, boolean includeSubject2, boolean includeSubject3, ImportDocumentsFromKSeFBatchSummary summary) {
        taskLog.debug("Processing config: " + configId);
        KsefImportConfig config = this.configService.readConfigurationFromPCM(configId);

        // Spring's Assert throws IllegalArgumentException here. Because this check runs before the
        // subject check, a non-v2 config fails even when no subject type is selected.
        Assert.isTrue(config.getApiVersion() == KsefApiVersion.V2,
                "Incremental import supports only KSeF API v2. Config " + configId
                        + " uses " + config.getApiVersion());

        if (!includeSubject1 && !includeSubject2 && !includeSubject3) {
            taskLog.debug("No subject type selected for import; skipping batch import");
            return;
        }

        // One client, access token and cryptography service are created per config and reused for
        // every export request of every subject type below.
        KSeFClient ksefClient = this.kSeFServiceApiV2.initKsefClient(
                config.getKsefUrl(), config.getKsefSuffixUri(), config.getKsefQrUri());
        String accessToken = this.kSeFServiceApiV2.getAuthTokens(ksefClient, config).accessToken();
        CryptographyService cryptographyService = new DefaultCryptographyService(ksefClient);

        // Subject types are taken in the enum's declaration order, so that is the order in which
        // they are exported.
        List<InvoiceQuerySubjectType> subjectTypes = Arrays.stream(InvoiceQuerySubjectType.values())
                .filter(st ->
                        (includeSubject1 && st == InvoiceQuerySubjectType.SUBJECT1) ||
                                (includeSubject2 && st == InvoiceQuerySubjectType.SUBJECT2) ||
                                (includeSubject3 && st == InvoiceQuerySubjectType.SUBJECT3))
                .collect(Collectors.toList());

        // Shared by all subject types of this config. The reporting call runs only after the loop
        // completes, so an exception thrown earlier means it is not reached.
        List<Long> newImportRowIdsForPlusProxy = new ArrayList<>();
        for (InvoiceQuerySubjectType subjectType : subjectTypes) {
            processSubjectType(ksefClient, accessToken, cryptographyService, config, subjectType,
                    readFromDate, summary, newImportRowIdsForPlusProxy);
        }
        this.plusProxyLimitConsumptionService.runImportConsumptionReporting(newImportRowIdsForPlusProxy);
    }

    /**
     * Repeats export requests until the service returns nothing, an unusable package, or a
     * non-truncated package. The continuation point is persisted only after a package with invoice
     * metadata was imported with no errors, or when the export reports no invoices.
     */
    private void processSubjectType(KSeFClient ksefClient, String accessToken,
            CryptographyService cryptographyService, KsefImportConfig config, InvoiceQuerySubjectType subjectType,
            String readFromDate, ImportDocumentsFromKSeFBatchSummary summary,
            List<Long> newImportRowIdsForPlusProxy) throws Exception {
        String nip = config.getNip();
        String systemType = config.getKsefSystemType();
        String subjectTypeKey = subjectType.name();

        OffsetDateTime from = getEffectiveFrom(nip, systemType, subjectTypeKey, readFromDate);
        taskLog.debug("Incremental export for subjectType=" + subjectType + " from " + from);

        while (true) {
            // Fresh encryption data is requested for every export, and the same instance is passed
            // to downloadAndProcessPackage for that export's package.
            EncryptionData encryptionData = cryptographyService.getEncryptionData();
            String referenceNumber = this.kSeFServiceApiV2.initiateInvoiceExport(ksefClient, accessToken, from, null,
                    subjectType, encryptionData.encryptionInfo());

            InvoiceExportStatus status = this.kSeFServiceApiV2.checkExportStatus(ksefClient, accessToken, referenceNumber);
            pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportPackage packageParts = status.getPackageParts();

            // With no package or zero invoices, the HWM date reported by the service can still be
            // stored. With a null package, extractContinuationDate returns null and nothing is
            // saved.
            if (packageParts == null || packageParts.getInvoiceCount() == 0) {
                updateContinuationPointIfNeeded(nip, systemType, subjectTypeKey, packageParts);
                break;
            }

            summary.increasePackagesProcessed();
            List<InvoicePackagePart> parts = packageParts.getParts();
            // The package was already counted above, but no continuation point is stored on this
            // path.
            if (parts == null || parts.isEmpty()) {
                break;
            }
            taskLog.debug("InvoiceExportPackage parts count: " + parts.size());

            PackageProcessingResult packageResult =
                    this.kSeFServiceApiV2.downloadAndProcessPackage(ksefClient, status, encryptionData, cryptographyService);
            Map<String, String> unzippedFiles = packageResult.getDownloadedFiles();
            List<pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata> metadataList = packageResult.getInvoiceMetadataList();

            // This branch does not update the continuation point, though the loop may still move
            // on if the package is truncated.
            if (metadataList == null || metadataList.isEmpty()) {
                taskLog.warn("Package has no _metadata.json or empty invoices list, skipping for subjectType=" + subjectType);
            } else {
                int packageErrors = 0;
                // This counts every metadata entry, including those skipped below for having no
                // KSeF number.
                summary.increaseProcessedDocuments(metadataList.size());
                for (pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata metadata : metadataList) {
                    String ksefNumber = metadata.getKsefNumber();
                    if (ksefNumber == null) {
                        continue;
                    }
                    try {
                        // The exact name "<ksefNumber>.xml" is tried first. Failing that, the
                        // first entry whose name starts with the number and ends in .xml is taken.
                        // If neither exists the invoice is skipped without counting an error.
                        String xmlContent = unzippedFiles.get(metadata.getKsefNumber() + ".xml");
                        if (xmlContent == null) {
                            xmlContent = unzippedFiles.entrySet().stream()
                                    .filter(e -> e.getKey().endsWith(".xml") && e.getKey().startsWith(metadata.getKsefNumber()))
                                    .map(Map.Entry::getValue)
                                    .findFirst()
                                    .orElse(null);
                        }
                        if (xmlContent != null) {
                            loadDocumentFromPackage(config, metadata, xmlContent.getBytes(StandardCharsets.UTF_8), subjectTypeKey,
                                    summary, newImportRowIdsForPlusProxy);
                        }
                    } catch (Exception e) {
                        taskLog.error("Error while processing document from package: " + ksefNumber, e);
                        summary.increaseErrors();
                        packageErrors++;
                    }
                }
                // The continuation point only moves forward when the whole package was imported without errors
                if (packageErrors == 0) {
                    updateContinuationPointIfNeeded(nip, systemType, subjectTypeKey, packageParts);
                }
            }

            // In-memory continuation for the next request. It advances even when the package had
            // errors, so later packages in this run proceed while the stored point stays at the
            // last clean package.
            OffsetDateTime continuationPoint = getContinuationPointFromPackage(packageParts);
            if (continuationPoint == null || !Boolean.TRUE.equals(packageParts.getIsTruncated())) {
                break;
            }
            from = continuationPoint;
            taskLog.debug("Package truncated, continuing from " + from);
        }
    }

    /**
     * Resolves the start date in order of precedence: a CURRENT_DATE expression, then an explicit
     * date, then the stored continuation point for this NIP, system type and subject type, then
     * one month before now. A blank value or one starting with LAST_CALL_DATE skips the first two.
     */
    private OffsetDateTime getEffectiveFrom(String nip, String systemType, String subjectTypeKey, String readFromDateParam) throws ParseException {
        if (StringUtils.isNotBlank(readFromDateParam) && readFromDateParam.trim().startsWith("CURRENT_DATE")) {
            String trimmed = readFromDateParam.trim();
            Date from = ImportDocumentsFromKSeFUtils.resolveDateFromCurrentDateParameter(trimmed, taskLog::warn);
            return from.toInstant().atOffset(ZoneOffset.UTC);
        }
        if (StringUtils.isNotBlank(readFromDateParam) && !readFromDateParam.trim().startsWith(LAST_CALL_DATE)) {
            // The parsed date is midnight in the JVM's default time zone, converted to a UTC
            // offset for the export request.
            Date date = parseDate(readFromDateParam.trim());
            return date.toInstant().atOffset(ZoneOffset.UTC);
        }
        Date continuation = invoiceBatchQueryService.getContinuationPoint(nip, systemType, subjectTypeKey);
        if (continuation != null) {
            return continuation.toInstant().atOffset(ZoneOffset.UTC);
        }
        // No stored continuation point yet: start one month back
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        return cal.getTime().toInstant().atOffset(ZoneOffset.UTC);
    }

    /**
     * If the day-first pattern rejects the string, the year-first pattern is tried. If both reject
     * it, the ParseException from the second pattern propagates and aborts the config.
     */
    private Date parseDate(String dateString) throws ParseException {
        try {
            return dateFormatDDMMYYYY.parse(dateString);
        } catch (ParseException e) {
            return dateFormatYYYYMMDD.parse(dateString);
        }
    }

    /**
     * Writes the continuation point only when one can be derived. A null package or missing dates
     * leave the stored value unchanged.
     */
    private void updateContinuationPointIfNeeded(String nip, String systemType, String subjectTypeKey,
                                                  pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportPackage packageParts) {
        OffsetDateTime continuationDate = extractContinuationDate(packageParts);
        if (continuationDate != null) {
            this.invoiceBatchQueryService.saveContinuationPoint(nip, systemType, subjectTypeKey,
                    Timestamp.from(continuationDate.toInstant()));
        }
    }

    /**
     * Returns the same value that updateContinuationPointIfNeeded stores, so the loop and the
     * stored point use one rule.
     */
    private OffsetDateTime getContinuationPointFromPackage(
            pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportPackage packageParts) {
        return extractContinuationDate(packageParts);
    }

    private OffsetDateTime extractContinuationDate(
            pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportPackage packageParts) {
        if (packageParts == null) {
            return null;
        }
        // A truncated package resumes from its last permanent storage date. Otherwise, or when
        // that date is null, the high-water-mark date is used. Because the loop only continues on
        // truncated packages, the next request normally starts from the last permanent storage
        // date.
        if (Boolean.TRUE.equals(packageParts.getIsTruncated()) && packageParts.getLastPermanentStorageDate() != null) {
            return packageParts.getLastPermanentStorageDate();
        }
        return packageParts.getPermanentStorageHwmDate();
    }

    private void loadDocumentFromPackage(KsefImportConfig config, pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata invoiceData,
            byte[] invoiceXml, String subjectTypeKey, ImportDocumentsFromKSeFBatchSummary summary,
            List<Long> newImportRowIdsForPlusProxy) throws Exception {
        // An empty Optional means the document was already imported. A present value is the id of
        // the new import row.
        java.util.Optional<Long> newRowId = ImportDocumentsFromKSeFUtils.loadDocumentToArchive(
                config, invoiceData, invoiceXml,
                this.importedDocumentTableService, this.archiveDocumentService,
                this.documentClassActionService, subjectTypeKey);
        if (newRowId.isEmpty()) {
            taskLog.debug("SKIP document: " + invoiceData.getKsefNumber() + " (already imported)");
            summary.increaseSkippedDocuments();
            return;
        }
        // Only new rows are collected, so re-imported duplicates are not reported for consumption.
        newImportRowIdsForPlusProxy.add(newRowId.get());
        taskLog.debug("Load document: " + invoiceData.getKsefNumber());
        summary.increaseLoadDocuments();
    }
}
