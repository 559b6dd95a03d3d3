/*
 * Archives one KSeF invoice XML together with document-class index values and records the import,
 * and also turns a "CURRENT_DATE" expression into a date. loadDocumentToArchive first checks the
 * import table by KSeF number and subject type. It then builds the index map from the configured
 * mappings through createIndexesMap and getIndexValue, adds the file to the archive, runs the
 * archive actions for a new document, and writes the import record.
 * resolveDateFromCurrentDateParameter stands on its own and shares only the static constants.
 */
package com.valdador.plugin.plusksef.scheduledtask.utils;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.enums.MappingsForIndexesApiV2Enum;
import com.valdador.plugin.plusksef.db.service.ImportedDocumentTableService;
import com.valdador.plugin.plusksef.document.service.ArchiveDocumentService;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.WfDocument;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata;

/**
 * Utility class providing helper methods for importing documents from KSeF.
 * This class cannot be instantiated and contains only static methods.
 */
public final class ImportDocumentsFromKSeFUtils {

	/**
	 * Appended to the KSeF number to form the archived file name, so KSeF number X is stored as
	 * "X.xml".
	 */
	public static final String XML_EXTENSION = ".xml";
	/**
	 * Keeps only the day part of a date-time, so index values carry no time of day.
	 */
	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/**
	 * The sign and the digits may be separated by spaces, as in "CURRENT_DATE + 3". Group 1 is
	 * null when no offset is given.
	 */
	private static final Pattern CURRENT_DATE_PATTERN = Pattern.compile("CURRENT_DATE\\s*([+-]\\s*\\d+)?");

	/**
	 * Archives one invoice XML and records it as imported. Returns empty without touching the
	 * archive when the KSeF number is already recorded for this subject type, and the id of the
	 * new record once both the archive and the record are written.
	 */
	public static Optional<Long> loadDocumentToArchive(KsefImportConfig config, InvoiceMetadata invoiceData,
			byte[] invoiceXml, ImportedDocumentTableService importedDocumentTableService,
			ArchiveDocumentService archiveDocumentService, DocumentClassActionService documentClassActionService,
			String subjectType) throws Exception {

		// The check comes before any archive write, so a repeated run for the same KSeF number and
		// subject type archives nothing.
		if (importedDocumentTableService.isDocumentImported(invoiceData.getKsefNumber(), subjectType)) {
			return Optional.empty();
		}

		Map<Long, Object> indexes = createIndexesMap(invoiceData, config);
		WfDocument wfDocument = archiveDocumentService.addNewDocumentToArchive(config.getDocumentClassId(),
				invoiceData.getKsefNumber() + XML_EXTENSION, invoiceXml, indexes, true);
		// Runs once the document exists in the archive and before the import record is written.
		documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);


		Timestamp invoicingDate = invoiceData.getInvoicingDate() != null ? Timestamp.from(invoiceData.getInvoicingDate().toInstant()) : null;
		// Falls back to the NIP from the configuration when the metadata has no seller.
		String nip = invoiceData.getSeller() != null ? invoiceData.getSeller().getNip() : config.getNip();
		// Stores the enum constant name here, while the INVOICING_MODE index value uses
		// getValue(), so the two may differ.
		String invoicingMode = invoiceData.getInvoicingMode() != null ? invoiceData.getInvoicingMode().name() : null;

		return Optional.of(importedDocumentTableService.addInfo(nip, config.getConfigId(), config.getKsefSystemType(),
				invoiceData.getKsefNumber(), wfDocument.getFile().getId(),
				invoiceData.getInvoiceHash(), invoicingDate, invoicingMode, subjectType));
	}

	/**
	 * Each mapping puts its document-class index id as the key, so when two mappings share an id
	 * the later one wins. Null values are dropped afterwards, which leaves an index unset rather
	 * than set to null when the invoice has no such field.
	 */
	private static Map<Long, Object> createIndexesMap(InvoiceMetadata invoiceHeader, KsefImportConfig config) {
		Map<Long, Object> indexes = new HashMap<>();
		config.getMappings().forEach(mapping ->
				indexes.put(mapping.getDocClassIndex(), getIndexValue(mapping.getKsefParam(), invoiceHeader, config)));
		indexes.values().removeIf(Objects::isNull);

		return indexes;
	}

	/**
	 * The configured key is turned into an enum constant. If enumByKey gives null, switching on it
	 * throws a NullPointerException.
	 */
	private static Object getIndexValue(final String key, final InvoiceMetadata invoiceHeader, final KsefImportConfig config) {
		Object value;
		MappingsForIndexesApiV2Enum mapping = MappingsForIndexesApiV2Enum.enumByKey(key);

		switch (mapping) {
			case INVOICE_REFERENCE_NUMBER:
				value = invoiceHeader.getInvoiceNumber();
				break;
			case KSEF_REFERENCE_NUMBER:
				value = invoiceHeader.getKsefNumber();
				break;
			case INVOICING_DATE:
				value = invoiceHeader.getInvoicingDate() != null ? invoiceHeader.getInvoicingDate().format(DATE_FORMATTER) : null;
				break;
			case ACQUISITION_TIMESTAMP:
				value = invoiceHeader.getAcquisitionDate() != null ? invoiceHeader.getAcquisitionDate().format(DATE_FORMATTER) : null;
				break;
			case SUBJECT_BY_NAME:
				value = invoiceHeader.getSeller() != null ? invoiceHeader.getSeller().getName() : null;
				break;
			case SUBJECT_BY_NIP:
				value = invoiceHeader.getSeller() != null ? invoiceHeader.getSeller().getNip() : null;
				break;
			case SUBJECT_TO_NAME:
				value = invoiceHeader.getBuyer() != null ? invoiceHeader.getBuyer().getName() : null;
				break;
			case SUBJECT_TO_NIP:
				// Both the buyer and its identifier may be absent, and either case gives null.
				value = invoiceHeader.getBuyer() != null && invoiceHeader.getBuyer().getIdentifier() != null
						? invoiceHeader.getBuyer().getIdentifier().getValue() : null;
				break;
			case NET:
				value = invoiceHeader.getNetAmount();
				break;
			case VAT:
				value = invoiceHeader.getVatAmount();
				break;
			case GROSS:
				value = invoiceHeader.getGrossAmount();
				break;
			case CONFIG_ID:
				value = config.getConfigId();
				break;
			case CONFIG_NIP:
				value = config.getNip();
				break;
			case CONFIG_SYSTEM_TYPE:
				value = config.getKsefSystemType();
				break;
			case INVOICING_MODE:
				value = invoiceHeader.getInvoicingMode() != null ? invoiceHeader.getInvoicingMode().getValue() : null;
				break;
			case CURRENCY:
				value = invoiceHeader.getCurrency();
				break;
			case HAS_ATTACHMENT:
				value = invoiceHeader.getHasAttachment();
				break;
			case INVOICE_TYPE:
				value = invoiceHeader.getInvoiceType() != null ? invoiceHeader.getInvoiceType().getValue() : null;
				break;
			// Null is removed by createIndexesMap, so a mapping with no value here sets no index.
			default:
				value = null;
				break;
		}
		// Every branch passes through here, so a string such as "A;B" becomes "A,B". Amounts,
		// booleans and ids go through unchanged.
		return replaceSemicolonWithComma(value);
	}

	/**
	 * Resolves "CURRENT_DATE", optionally followed by a number of days to add or subtract
	 * ("CURRENT_DATE-7"), to the start of that day in the server's time zone. An expression that
	 * cannot be read is reported to the warning consumer and gives the current day.
	 */
	public static Date resolveDateFromCurrentDateParameter(String expression, Consumer<String> warning) {
		// Uses the system default zone, which is the same zone used to build the result below.
		LocalDate today = LocalDate.now();
		// Surrounding spaces are trimmed, but matches() still requires the whole remaining text to
		// fit the pattern. A null expression throws here.
		Matcher matcher = CURRENT_DATE_PATTERN.matcher(expression.trim());
		LocalDate date = today;
		if (matcher.matches()) {
			if (matcher.group(1) != null) {
				// Spaces are removed so that "- 7" parses as "-7", and Long.parseLong accepts the
				// leading sign. "CURRENT_DATE - 7" therefore gives today minus 7 days. Digits
				// beyond the long range throw a NumberFormatException.
				date = today.plusDays(Long.parseLong(matcher.group(1).replace(" ", "")));
			}
		} else {
			// Any other text, such as "TODAY", leaves date at today.
			warning.accept("Cannot read the date expression '" + expression + "', the current date is used");
		}
		// Returns midnight at the start of the chosen day, not the current time.
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	private static Object replaceSemicolonWithComma(Object value) {
		if (value instanceof String) {
			return ((String) value).replace(';', ',');
		}
		return value;
	}

	/**
	 * Private constructor to prevent instantiation of this utility class.
	 */
	private ImportDocumentsFromKSeFUtils() {
		// Throwing here also stops instantiation through reflection.
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
