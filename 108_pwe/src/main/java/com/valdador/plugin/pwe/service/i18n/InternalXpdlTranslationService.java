/*
 * Moves XPDL key translations between four forms: key-first JSON text, the xpdlTranslations.i18n
 * file in the plugin store or a zip, per-locale maps held by the workflow translation service, and
 * an Excel sheet. save and openFromSaved write and read that file under an additionals folder, and
 * addToZip writes the same text as a zip entry. buildTranslationsForLanguages and openFromSystem
 * convert between key-first JSON and locale-first maps, limited to the languages LanguageService
 * reports as supported. exportToExcel and importFromExcel turn compressed JSON records into a
 * sheet and back, and record an audit entry for success or failure. Text read from the store and
 * imported cell text have angle brackets replaced by marker tokens.
 */
package com.valdador.plugin.pwe.service.i18n;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.generator.excel.ExcelGenerator;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.reader.excel.ExcelReader;
import com.valdador.plugin.pwe.service.language.LanguageService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.CellData;
import com.valdador.plugin.pwe.util.FileData;
import com.valdador.plugin.pwe.util.MapOfMaps;
import com.valdador.plugin.pwe.util.RowData;
import com.valdador.plugin.pwe.web.support.dto.xpdl.KeyTranslationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageTranslationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageTranslationImportDto;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.util.LzStringUtils;
import com.valdador.pwfl.xpdl.XpdlTranslationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class InternalXpdlTranslationService {

	public static Logger log = Logger.getLogger(InternalXpdlTranslationService.class);

	private static final String TRANSLATIONS_FILE_EXTENSION = "i18n";
	public static final String TRANSLATIONS_FILE_NAME = "xpdlTranslations." + TRANSLATIONS_FILE_EXTENSION;
	/**
	 * Empty JSON array text, returned by openFromSaved when nothing is stored.
	 */
	private static final String EMPTY_TRANSLATIONS = new JSONArray().toString();

	private static final String LT = "<";
	private static final String ENCODED_LT = "@PWE_LT@";
	private static final String GT = ">";
	private static final String ENCODED_GT = "@PWE_GT@";

	/**
	 * Message keys for the three fixed header cells; translatorService turns them into the visible
	 * header text.
	 */
	private static final String KEY_HEADER = "pwe.xpdltranslation.header.key";
	private static final String KEY_TYPE_HEADER = "pwe.xpdltranslation.header.keytype";
	private static final String DEFAULT_VALUE_HEADER = "pwe.xpdltranslation.header.defaultvalue";

	/**
	 * Record fields read for the first three columns; language columns use the language code
	 * itself as the field name.
	 */
	private static final String KEY_FIELD_NAME = "key";
	private static final String KEY_TYPE_FIELD_NAME = "keyType";
	private static final String DEFAULT_VALUE_FIELD_NAME = "defaultValue";

	/**
	 * Columns 0 to 2 hold key, key type and default value, so language columns start at index 3 on
	 * both export and import.
	 */
	private static final int FIRST_LANGUAGE_CELL_INDEX = 3;

	@Autowired
	private PluginService pluginService;

	@Autowired
	private ZipService zipService;

	@Autowired
	private XpdlTranslationService xpdlTranslationService;

	@Autowired
	private LanguageService languageService;

	@Autowired
	@Qualifier("translationsJsonConverter")
	private JsonConverter<Map<String, String>> translationsJsonConverter;

	@Autowired
	private ExcelGenerator excelGenerator;

	@Autowired
	private ExcelReader excelReader;

	@Autowired
	private TranslatorService translatorService;

	/**
	 * The text is stored as given; brackets are encoded only when openFromSaved reads it back.
	 */
	public void save(String xpdlTranslations, String additionalsFolderLocation) throws IOException {
		String fileLocation = buildTranslationsFileLocation(additionalsFolderLocation);
		pluginService.save(fileLocation, xpdlTranslations);
	}

	private String buildTranslationsFileLocation(String additionalsFolderLocation) {
		StringBuilder location = new StringBuilder();
		location.append(additionalsFolderLocation);
		location.append("/");
		location.append(TRANSLATIONS_FILE_NAME);
		return location.toString();
	}

	/**
	 * The text is buffered in memory as UTF-8, then handed to zipService as one entry named
	 * xpdlTranslations.i18n.
	 */
	public void addToZip(ZipOutputStream zipOutputStream, String xpdlTranslations) throws IOException {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			write(xpdlTranslations, outputStream);
			zipService.addToZip(zipOutputStream, InternalXpdlTranslationService.TRANSLATIONS_FILE_NAME, outputStream.toByteArray());
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	private void write(String xpdlTranslations, OutputStream outputStream) throws IOException {
		IOUtils.write(xpdlTranslations, outputStream, Charset.forName("UTF-8"));
	}

	/**
	 * Input JSON is shaped like {"key": {"en": "text"}}. Each key is put into the map of every
	 * supported language, with null when that language has no entry, so {"k":{"en":"A"}} with
	 * languages en and de gives en={k=A} and de={k=null}. Languages in the JSON that are not
	 * supported are dropped.
	 */
	public Map<Locale, Map<String, String>> buildTranslationsForLanguages(String xpdlTranslations) {
		List<String> supportedLanguages = languageService.getSupportedLanguages();
		// Pre-creating an empty map per language lets the loop fetch and fill it without a null
		// check.
		Map<String, Map<String, String>> translationsForLanguages = initTranslationsForLanguages(supportedLanguages);

		MapOfMaps<String, String, String> keyTranslationsMap = new Gson().fromJson(xpdlTranslations,
				new TypeToken<MapOfMaps<String, String, String>>() {
				}.getType());
		for (String key : keyTranslationsMap.keySet()) {
			Map<String, String> translations = keyTranslationsMap.get(key);
			for (String supportedLanguage : supportedLanguages) {
				String translation = translations.get(supportedLanguage);

				Map<String, String> properties = translationsForLanguages.get(supportedLanguage);
				properties.put(key, translation);
				translationsForLanguages.put(supportedLanguage, properties);
			}
		}

		return convertTranslationsForLanguages(translationsForLanguages);
	}

	private Map<String, Map<String, String>> initTranslationsForLanguages(List<String> supportedLanguages) {
		Map<String, Map<String, String>> translationsForLanguages = new HashMap<>();
		for (String supportedLanguage : supportedLanguages) {
			translationsForLanguages.put(supportedLanguage, new HashMap<>());
		}
		return translationsForLanguages;
	}

	/**
	 * Each language code becomes a Locale built from that code alone, with no country part.
	 */
	private Map<Locale, Map<String, String>> convertTranslationsForLanguages(
			Map<String, Map<String, String>> translationsForLanguages) {
		return translationsForLanguages.entrySet().stream()
				.collect(Collectors.toMap(entry -> new Locale(entry.getKey()), Map.Entry::getValue));
	}

	/**
	 * The JSON is regrouped per locale before it reaches the workflow translation service; parse
	 * or service failures propagate to the caller.
	 */
	public void loadToSystem(String xpdlTranslations) throws Exception {
		Map<Locale, Map<String, String>> translationsForLanguages = buildTranslationsForLanguages(xpdlTranslations);
		xpdlTranslationService.addTranslations(translationsForLanguages);
	}

	/**
	 * Returns empty JSON array text rather than null when no resource is stored at the location;
	 * otherwise returns the stored UTF-8 text with brackets encoded.
	 */
	public String openFromSaved(String additionalsFolderLocation) throws IOException {
		String fileLocation = buildTranslationsFileLocation(additionalsFolderLocation);
		PluginStoreResource resource = pluginService.getSavedResource(fileLocation);
		if (resource != null) {
			return read(resource);
		} else {
			return EMPTY_TRANSLATIONS;
		}
	}

	private String read(PluginStoreResource resource) throws IOException {
		byte[] bytes = readBytes(resource);
		return convertToString(bytes, true);
	}

	/**
	 * try-with-resources closes the store stream even when reading fails.
	 */
	private byte[] readBytes(PluginStoreResource resource) throws IOException {
		try (InputStream inputStream = resource.getInputStream()) {
			return IOUtils.toByteArray(inputStream);
		}
	}

	/**
	 * Bytes are always decoded as UTF-8; the flag only decides whether brackets are replaced.
	 */
	private String convertToString(byte[] bytes, boolean encode) {
		String string = new String(bytes, Charset.forName("UTF-8"));
		if (encode) {
			return encodeString(string);
		}
		return string;
	}

	private String encodeString(String string) {
		string = StringUtils.replaceAll(string, LT, ENCODED_LT);
		return StringUtils.replaceAll(string, GT, ENCODED_GT);
	}

	/**
	 * Unlike openFromSaved, the caller chooses whether brackets are encoded.
	 */
	public String openFromDisc(byte[] bytes, boolean encode) {
		return convertToString(bytes, encode);
	}

	/**
	 * Inverts the locale-first maps from the workflow system into key-first JSON: each
	 * language/key pair adds language to text under that key, so en{k=A} and de{k=B} give
	 * {"k":{"en":"A","de":"B"}}.
	 */
	public String openFromSystem(String packageId) throws IOException {
		MapOfMaps<String, String, String> keyTranslationsMap = new MapOfMaps<>();
		Map<Locale, Map<String, String>> translationsForLanguages = xpdlTranslationService.getTranslations(packageId,
				getSupportedLocales());
		for (Map.Entry<Locale, Map<String, String>> languageEntry : translationsForLanguages.entrySet()) {
			String language = languageEntry.getKey().getLanguage();
			for (Map.Entry<String, String> translationEntry : languageEntry.getValue().entrySet()) {
				String key = translationEntry.getKey();
				Map<String, String> translations = keyTranslationsMap.get(key);
				if (translations == null) {
					translations = new HashMap<>();
				}
				translations.put(language, translationEntry.getValue());
				// Putting the map back matters only on a key's first sighting, when a new map was
				// created above.
				keyTranslationsMap.put(key, translations);
			}
		}
		return new Gson().toJson(keyTranslationsMap, new TypeToken<MapOfMaps<String, String, String>>() {
		}.getType());
	}

	private List<Locale> getSupportedLocales() {
		return languageService.getSupportedLanguages().stream()
				.map(Locale::new).collect(Collectors.toList());
	}

	/**
	 * The start time is taken before any work so the audit span covers the whole export; any
	 * failure is logged, audited as unsuccessful and turned into an empty byte array.
	 */
	public byte[] exportToExcel(String userId, String translations) {
		Date started = new Date();
		try {
			FileData fileData = buildExcelFileData(translations);
			Workbook workbook = excelGenerator.generate(fileData);
			byte[] bytes = convertToBytes(workbook);
			logExportTranslationsAudit(userId, started, true);
			return bytes;
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			logExportTranslationsAudit(userId, started, false);
			return new byte[0];
		}
	}

	/**
	 * Audit params are always an empty map; only user, outcome and start and stop times are
	 * recorded.
	 */
	private void logExportTranslationsAudit(String userId, Date started, boolean success) {
		ManualAuditBuilder.getInstance()
				.type(AuditType.AUDIT_EXPORT_TRANSLATIONS.getValue())
				.username(userId)
				.success(success)
				.params(new LinkedHashMap<>())
				.started(started)
				.stopped(new Date())
				.build()
				.log();
	}

	/**
	 * Header and rows walk the same supported-language list in the same order, so each language
	 * column lines up with its header cell.
	 */
	private FileData buildExcelFileData(String translations) throws Exception {
		List<String> supportedLanguages = languageService.getSupportedLanguages();
		return new FileData(
				buildExcelHeader(supportedLanguages),
				buildExcelRows(translations, supportedLanguages));
	}

	private RowData buildExcelHeader(List<String> supportedLanguages) {
		List<CellData> cells = new ArrayList<>();
		cells.add(new CellData(buildExcelHeaderKeyCellValue()));
		cells.add(new CellData(buildExcelHeaderKeyTypeCellValue()));
		cells.add(new CellData(buildExcelHeaderDefaultValueCellValue()));
		// Language headers are raw language codes, not translated labels; importFromExcel reads
		// these codes back to tell which column holds which language.
		supportedLanguages.stream().map(CellData::new).forEach(cells::add);
		return new RowData(cells);
	}

	private String buildExcelHeaderKeyCellValue() {
		return translatorService.translateMessage(KEY_HEADER);
	}

	private String buildExcelHeaderKeyTypeCellValue() {
		return translatorService.translateMessage(KEY_TYPE_HEADER);
	}

	private String buildExcelHeaderDefaultValueCellValue() {
		return translatorService.translateMessage(DEFAULT_VALUE_HEADER);
	}

	private List<RowData> buildExcelRows(String translations, List<String> supportedLanguages) throws Exception {
		// The argument is Base64 LZ-string-compressed JSON; decompressed, it is a list of flat
		// records, each holding key, keyType, defaultValue and one field per language code.
		List<Map<String, String>> records = translationsJsonConverter.convertToList(LzStringUtils.decompressFromBase64(translations));
		return records.stream().map(r -> buildExcelRow(r, supportedLanguages)).collect(Collectors.toList());
	}

	private RowData buildExcelRow(Map<String, String> record, List<String> supportedLanguages) {
		List<CellData> cells = new ArrayList<>();
		cells.add(new CellData(buildExcelCellValue(record, KEY_FIELD_NAME)));
		cells.add(new CellData(buildExcelCellValue(record, KEY_TYPE_FIELD_NAME)));
		cells.add(new CellData(buildExcelCellValue(record, DEFAULT_VALUE_FIELD_NAME)));
		supportedLanguages.stream().map(l -> buildExcelCell(record, l)).forEach(cells::add);
		return new RowData(cells);
	}

	/**
	 * A missing or null field becomes an empty string, so every row has a cell for every column.
	 */
	private String buildExcelCellValue(Map<String, String> record, String fieldName) {
		return StringUtils.defaultString(record.get(fieldName));
	}

	private CellData buildExcelCell(Map<String, String> record, String supportedLanguage) {
		return new CellData(buildExcelCellValue(record, supportedLanguage));
	}

	/**
	 * Serializes the whole workbook into memory and returns its bytes.
	 */
	private byte[] convertToBytes(Workbook workbook) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			workbook.write(outputStream);
			return outputStream.toByteArray();
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Each data row becomes one PackageTranslationDto. Any exception, whether reading the file or
	 * building a row, discards all rows and returns a failed result with an empty list, after
	 * logging and auditing the failure.
	 */
	public PackageTranslationImportDto importFromExcel(String userId, MultipartFile file) {
		Date started = new Date();
		try {
			FileData fileData = excelReader.read(file.getInputStream());
			Map<Integer, String> languageIndexMap = getLanguageIndexMap(fileData.getHeader());
			List<PackageTranslationDto> dtos = new ArrayList<>();
			for (RowData row : fileData.getRows()) {
				dtos.add(buildTranslationFromExcel(row, languageIndexMap));
			}
			logImportTranslationsAudit(userId, started, true);
			return new PackageTranslationImportDto(true, dtos);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			logImportTranslationsAudit(userId, started, false);
			return new PackageTranslationImportDto(false, Collections.emptyList());
		}
	}

	private void logImportTranslationsAudit(String userId, Date started, boolean success) {
		ManualAuditBuilder.getInstance()
				.type(AuditType.AUDIT_IMPORT_TRANSLATIONS.getValue())
				.username(userId)
				.success(success)
				.params(new LinkedHashMap<>())
				.started(started)
				.stopped(new Date())
				.build()
				.log();
	}

	/**
	 * Maps each column index from 3 onward to its header text, expected to be a language code as
	 * written by exportToExcel; a header "key, type, default, en, de" yields {3=en, 4=de}.
	 */
	private Map<Integer, String> getLanguageIndexMap(RowData header) {
		Map<Integer, String> languageIndexMap = new HashMap<>();
		List<CellData> cells = header.getCells();
		for (int i = FIRST_LANGUAGE_CELL_INDEX; i < cells.size(); i++) {
			CellData cell = cells.get(i);
			languageIndexMap.put(i, cell.getValue());
		}
		return languageIndexMap;
	}

	/**
	 * The key comes from column 0; key type and default value in columns 1 and 2 are not read. A
	 * language column beyond the row's last cell is skipped, so short rows give fewer
	 * translations, and each cell text is bracket-encoded like stored text.
	 */
	private PackageTranslationDto buildTranslationFromExcel(RowData row, Map<Integer, String> languageIndexMap) {
		List<CellData> cells = row.getCells();
		String key = cells.get(0).getValue();
		List<KeyTranslationDto> keyTranslations = new ArrayList<>();
		for (Map.Entry<Integer, String> entries : languageIndexMap.entrySet()) {
			if (cells.size() > entries.getKey()) {
				CellData cell = cells.get(entries.getKey());
				String translation = encodeString(cell.getValue());
				keyTranslations.add(new KeyTranslationDto(entries.getValue(), translation));
			}
		}
		return new PackageTranslationDto(key, keyTranslations);
	}
}
