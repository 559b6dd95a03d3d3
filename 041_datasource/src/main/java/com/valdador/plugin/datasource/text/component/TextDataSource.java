/*
 * Implements a data source that writes text lines to a file or to the document archive (INSERT)
 * and reads a file back as rows (READ). The constructor fixes all settings from the component
 * parameters and fetches platform services from the static Spring context; execute then dispatches
 * on the operation. Input parameters play three roles by type: PATH_PARAM values fill "{id}"
 * placeholders in paths and names, LINE_PARAM values supply the written lines, and INDEX_PARAM
 * values become archive index values. Reads return one row per line, filtered and then paged, with
 * the count taken before paging.
 */
package com.valdador.plugin.datasource.text.component;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.datasource.text.TextDataSourceSpringContext;
import com.valdador.plugin.datasource.text.enums.FileLocation;
import com.valdador.plugin.datasource.text.enums.NewLineMode;
import com.valdador.plugin.datasource.text.enums.SplitMode;
import com.valdador.plugin.datasource.text.enums.WriteMode;
import com.valdador.plugin.datasource.text.parameters.InputParameter;
import com.valdador.plugin.datasource.text.parameters.enums.ParameterType;
import com.valdador.plugin.datasource.text.utils.CharsetOption;
import com.valdador.plugin.datasource.text.utils.CharsetUtils;
import com.valdador.plugin.datasource.text.utils.TextDataReader;
import com.valdador.plugin.datasource.text.utils.TextDataWriter;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class TextDataSource extends AbstractDataSourceInstance {

	private static final Logger log = LoggerFactory.getLogger(TextDataSource.class);

	/**
	 * Tags in the configured file path, replaced once at construction by buildPathToFile; a path
	 * may hold at most one of them.
	 */
	private static final String PLUSWORKFLOW_HOME_TAG = "{PWFL_HOME}";
	private static final String PLUSWORKFLOW_WORKING_DIRECTORY_TAG = "{WORKING_DIRECTORY}";

	/**
	 * Row keys: read rows carry line text under fileContent, and an archive insert returns the new
	 * file's id under fileId.
	 */
	private static final String FILE_CONTENT_PARAMETER_ID = "fileContent";
	private static final String FILE_ID_PARAMETER_ID = "fileId";

	/**
	 * User name recorded on every document this data source adds to the archive.
	 */
	private static final String ADMINISTRATOR_DEFAULT_USERNAME = "admin";

	/**
	 * Declared input parameters in declaration order; each one's type decides whether its value
	 * fills a path placeholder, supplies written lines or becomes an archive index.
	 */
	private final Set<InputParameter> inputParameters;
	/**
	 * Configured path with the home and working-directory tags already replaced, still holding any
	 * "{id}" placeholders.
	 */
	private final String filePath;
	private final WriteMode writeMode;
	private final String tabularDataSeparator;
	private final CharsetOption charsetOption;
	private final NewLineMode newLineMode;
	/**
	 * When non-blank, takes precedence over filePath: after placeholder substitution it must parse
	 * as a long and is turned into a path through FileService.
	 */
	private final String fileId;
	private final SplitMode readSplitMode;
	private final FileLocation fileLocation;
	private final String filename;
	private final boolean executeDocumentClassActions;
	private final String documentClassName;

	private final FileService fileService;
	private final DocumentService documentService;
	private final DocumentClassService documentClassService;
	/**
	 * Field initializers run before the constructor body, so this lookup also needs the Spring
	 * context to be set before any instance is created.
	 */
	private final DocumentClassIndexFinder documentClassIndexFinder = TextDataSourceSpringContext.getBean(DocumentClassIndexFinder.class);
	private final DocumentClassActionService documentClassActionService;

	/**
	 * Unset enum settings and executeDocumentClassActions fall back to the default declared in the
	 * component definition, so a missing writeMode yields APPEND. A value naming no constant makes
	 * valueOf throw IllegalArgumentException, as does an unknown charset.
	 */
	public TextDataSource(Parameters parameters) {
		super();

		fileService = TextDataSourceSpringContext.getBean(FileService.class);
		documentClassActionService = TextDataSourceSpringContext.getBean(DocumentClassActionService.class);
		documentService = TextDataSourceSpringContext.getBean(DocumentService.class);
		documentClassService = TextDataSourceSpringContext.getBean(DocumentClassService.class);

		tabularDataSeparator = parameters.get("tabularDataSeparator", String.class);
		writeMode = WriteMode.valueOf(Optional.ofNullable(parameters.get("writeMode", String.class)).orElse((String) parameters.getRaw("writeMode").getParameter().getDefaultValue()));
		filePath = buildPathToFile(parameters.get("filePath", String.class));
		// The three arrays are parallel: entry i of each forms one input parameter.
		inputParameters = buildInputParameters(parameters.get("inputParameterId", String[].class), parameters.get("inputParameterName", String[].class), parameters.get("inputParameterType", String[].class));
		charsetOption = getCharsetOption(parameters.get("charset", String.class));
		newLineMode = NewLineMode.valueOf(Optional.ofNullable(parameters.get("newLineMode", String.class)).orElse((String) parameters.getRaw("newLineMode").getParameter().getDefaultValue()));
		fileId = parameters.get("fileId", String.class);
		readSplitMode = SplitMode.valueOf(Optional.ofNullable(parameters.get("readSplitMode", String.class)).orElse((String) parameters.getRaw("readSplitMode").getParameter().getDefaultValue()));
		fileLocation = FileLocation.valueOf(Optional.ofNullable(parameters.get("fileLocation", String.class)).orElse((String) parameters.getRaw("fileLocation").getParameter().getDefaultValue()));
		filename = parameters.get("filename", String.class);
		executeDocumentClassActions = Optional.ofNullable(parameters.get("executeDocumentClassActions", Boolean.class)).orElse((Boolean)parameters.getRaw("executeDocumentClassActions").getParameter().getDefaultValue());
		documentClassName = parameters.get("documentClassName", String.class);
	}

	/**
	 * Keeps only rows whose value under each filter key contains the filter value, ignoring case;
	 * with several filters a row must match all of them. Example: filter fileContent=abc keeps
	 * "xABCy" and drops "xyz".
	 */
	private void applyFilters(List<Map<String, Object>> result, Map<String, String> filters) {
		filters.forEach((key, value) -> result.removeIf(map -> !((String) map.get(key)).toUpperCase().contains(value.toUpperCase())));
	}

	/**
	 * Null pagination returns all rows; otherwise the end index is clamped to the list size, so
	 * start 10 and limit 5 on 12 rows give rows 10 and 11. The result is a subList view of the
	 * given list.
	 */
	private List<Map<String, Object>> applyPagination(List<Map<String, Object>> result, Pagination pagination) {
		if (pagination == null) {
			return result;
		}

		return result.subList(pagination.getStart(), Math.min(pagination.getStart() + pagination.getLimit(), result.size()));
	}

	@Override
	@SneakyThrows
	public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination)
	{
		switch (getOperation()) {
			case INSERT:
				return executeInsertOperation(parameters);
			case READ:
				return executeReadOperation(parameters, filters, pagination);
			default:
				throw new UnsupportedOperationException("DataSource operation not supported");
		}
	}

	/**
	 * Collects lines from LINE_PARAM values, then either stores them as a new archive document or
	 * writes them to a file. For ARCHIVE, filename and document class name take PATH_PARAM
	 * substitutions, the bytes are encoded with the chosen charset and new-line mode, and the
	 * single returned row holds the new file's id. For a file path, writeMode decides how the file
	 * is written, and the result is empty with count 0.
	 */
	private CountedResult<Map<String, Object>> executeInsertOperation(Map<String, String> parameters) throws IOException {
		List<String> fileContentLines = resolveLineContent(parameters);

		if (FileLocation.ARCHIVE.equals(fileLocation)) {
			String resolvedFilename = replaceInputParameter(filename, ParameterType.PATH_PARAM, inputParameters, parameters);
			String resolvedDocumentClassName = replaceInputParameter(documentClassName, ParameterType.PATH_PARAM, inputParameters, parameters);

			byte[] bytes = TextDataWriter.writeData(fileContentLines, charsetOption, newLineMode);

			DocumentDefinition documentDefinition = new DocumentDefinition();
			documentDefinition.setInputStream(new ByteArrayInputStream(bytes));
			documentDefinition.setFileName(resolvedFilename);
			documentDefinition.setUserName(ADMINISTRATOR_DEFAULT_USERNAME);

			DocumentClass documentClass = documentClassService.getDocumentClass(resolvedDocumentClassName);
			documentDefinition.setDocumentClassId(documentClass.getId());

			Map<Long, Object> indices = buildIndicesMap(documentClass.getId(), parameters, inputParameters);
			// Indexes are attached only when at least one INDEX_PARAM matched an index of the
			// document class.
			if (!indices.isEmpty()) {
				documentDefinition.setIndexes(indices);
			}

			WfDocument wfDocument = documentService.addDocument(documentDefinition);

			// Archive actions for a new document run only when enabled in the configuration.
			if (executeDocumentClassActions) {
				documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
			}

			List<Map<String, Object>> result = new ArrayList<>();
			Map<String, Object> fileId = new HashMap<>();
			fileId.put(FILE_ID_PARAMETER_ID, wfDocument.getFile().getId());
			result.add(fileId);

			return new CountedResult<>(result.size(), result);
		} else {
			String resolvedFilePath = resolveFilePath(parameters);
			log.info("Resolved file path: {}", resolvedFilePath);
			TextDataWriter.writeData(fileContentLines, resolvedFilePath, charsetOption, writeMode, newLineMode);

			return new CountedResult<>(0, new ArrayList<>());
		}
	}

	/**
	 * Reads the resolved file split according to readSplitMode and wraps each piece in a row under
	 * fileContent. It then filters the rows and returns only the requested page.
	 */
	private CountedResult<Map<String, Object>> executeReadOperation(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) throws IOException
    {
		String resolvedFilePath = resolveFilePath(parameters);
        log.info("Resolved file path: {}", resolvedFilePath);

        List<String> lines = new ArrayList<>(TextDataReader.readLines(resolvedFilePath, readSplitMode, charsetOption));

        // An empty file returns count 0 before filters and pagination are applied.
        if (lines.isEmpty()) {
            return new CountedResult<>(0, new ArrayList<>());
        }

        List<Map<String, Object>> result = new ArrayList<>();
        IntStream.range(0, lines.size()).forEach( index -> {
            Map<String, Object> line = new HashMap<>();
            line.put( FILE_CONTENT_PARAMETER_ID,  lines.get(index) );
            result.add(line);
        });

        applyFilters(result, filters);

        // The count is taken after filtering but before paging, so it is the total number of
        // matching rows, not the page size.
        return new CountedResult<>(result.size(), applyPagination(result, pagination));
    }

	/**
	 * Replaces each "{id}" in the text with the caller's value, for every input parameter of the
	 * given type; other placeholders stay as they are. Example: "out/{name}.txt" with PATH_PARAM
	 * name=report becomes "out/report.txt".
	 */
	public String replaceInputParameter(String parameter, ParameterType parameterType, Set<InputParameter> inputParameters, Map<String, String> parameters) {
		for (InputParameter inputParameter : inputParameters) {
			if (inputParameter.getParameterType().equals(parameterType)) {
				parameter = parameter.replace("{" + inputParameter.getId() + "}", parameters.get(inputParameter.getId()));
			}
		}
		return parameter;
	}

	/**
	 * Maps index ids of the document class to the values of INDEX_PARAM input parameters, matching
	 * parameter id to index name without regard to case. A parameter with no such index is logged
	 * and skipped, and each value is converted by its index type's parser.
	 */
	private Map<Long, Object> buildIndicesMap(long documentClassId, Map<String, String> parameters, Set<InputParameter> inputParameters) {
		List<DocumentClassIndex> classIndices = documentClassIndexFinder.findByDocumentClass(documentClassId);

		Map<Long, Object> indicesMap = new HashMap<>();

		inputParameters
				.stream()
				.filter(inputParameter -> ParameterType.INDEX_PARAM.equals(inputParameter.getParameterType()))
				.forEach(inputParameter -> {
					String indexName = inputParameter.getId();
					Optional<DocumentClassIndex> classIndex = classIndices
							.stream()
							.filter(documentClassIndex -> documentClassIndex.getName().equalsIgnoreCase(indexName))
							.findAny();

					if (!classIndex.isPresent()) {
						log.info("Skipping incorrect index: {}", indexName);
						return;
					}

					String indexValue = parameters.get(indexName);
					indicesMap.put(classIndex.get().getId(), classIndex.get().getType().parse(indexValue));
				});

		return indicesMap;
	}

	/**
	 * Exposes every declared input parameter, whatever its type, by id and display name.
	 */
	@Override
	public Set<DataSourceParameter> getInputParameters() {
		return inputParameters.stream()
				.map(inputParameter -> new DataSourceParameter(inputParameter.getId(), inputParameter.getName()))
				.collect(Collectors.toSet());
	}

	/**
	 * One output column per operation: the new file id for INSERT, the line content for READ.
	 */
	@Override
	public Set<DataSourceParameter> getOutputParameters() {
		switch (getOperation()) {
			case INSERT:
				return Collections.singleton(
						new DataSourceParameter(FILE_ID_PARAMETER_ID, "File ID")
				);
			case READ:
				return Collections.singleton(
						new DataSourceParameter(FILE_CONTENT_PARAMETER_ID, "File content")
				);
			default:
				throw new UnsupportedOperationException("DataSource operation not supported");
		}
	}

	/**
	 * Each LINE_PARAM value is split at every line break, then each piece at tabularDataSeparator,
	 * which String.split treats as a regular expression. All pieces become separate lines in
	 * parameter order: "a;b\nc" with separator ";" gives a, b, c.
	 */
	private List<String> resolveLineContent(Map<String, String> parameters) {
		return inputParameters.stream()
				.filter(inputParameter -> ParameterType.LINE_PARAM.equals(inputParameter.getParameterType()))
				.map(inputParameter -> parameters.get(inputParameter.getId()))
				.map(parameterContent -> parameterContent.split("\\R"))
				.flatMap(Arrays::stream)
				.map(parameterContent -> parameterContent.split(tabularDataSeparator))
				.flatMap(Arrays::stream)
				.collect(Collectors.toList());
	}

	/**
	 * A non-blank fileId wins over filePath, and only the filePath branch gets the base-directory
	 * check.
	 */
	private String resolveFilePath(Map<String, String> parameters)
    {
		boolean useFileId = StringUtils.isNotBlank(fileId);
		String basePath = useFileId ? fileId : filePath;
		String replacedPath = replaceInputParameter(basePath, ParameterType.PATH_PARAM, inputParameters, parameters);

		if (!useFileId) {
			checkPathWithinBaseDirectory(basePath, replacedPath);
			return replacedPath;
		} else {
			long fileId = Long.parseLong(replacedPath);
			return fileService.getFile(fileId).getFullPath();
		}
    }

	/**
	 * Finds the earliest PATH_PARAM placeholder in the template and takes the directory part of
	 * the fixed text before it as the base. A resolved path that leaves that base, once made
	 * absolute and normalized, is rejected. No placeholder, or no separator before it, means no
	 * check. Example: template /data/out/{name}.txt with name ../x resolves to /data/x.txt,
	 * outside /data/out, so IllegalArgumentException is thrown.
	 */
	private void checkPathWithinBaseDirectory(String pathTemplate, String resolvedPath) {
		int placeholderIndex = inputParameters.stream()
				.filter(inputParameter -> ParameterType.PATH_PARAM.equals(inputParameter.getParameterType()))
				.mapToInt(inputParameter -> pathTemplate.indexOf("{" + inputParameter.getId() + "}"))
				.filter(index -> index >= 0)
				.min()
				.orElse(-1);
		if (placeholderIndex < 0) {
			return;
		}

		String fixedPrefix = pathTemplate.substring(0, placeholderIndex);
		// Either separator style counts, whichever occurs last in the prefix.
		int separatorIndex = Math.max(fixedPrefix.lastIndexOf('/'), fixedPrefix.lastIndexOf('\\'));
		if (separatorIndex < 0) {
			return;
		}

		Path baseDirectory = Paths.get(fixedPrefix.substring(0, separatorIndex + 1)).toAbsolutePath().normalize();
		Path target = Paths.get(resolvedPath).toAbsolutePath().normalize();
		if (!target.startsWith(baseDirectory)) {
			throw new IllegalArgumentException("File path is outside of directory " + baseDirectory);
		}
	}

	/**
	 * Replaces the home tag with the plusworkflow.home system property and the working-directory
	 * tag with the configured working directory; a path holding both tags is rejected.
	 */
	private String buildPathToFile(String filePath) {
		if (filePath.contains(PLUSWORKFLOW_HOME_TAG) && filePath.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
			throw new IllegalArgumentException("File path only needs one " + PLUSWORKFLOW_HOME_TAG + " or " + PLUSWORKFLOW_WORKING_DIRECTORY_TAG + " tag");
		}

		return filePath.replace(PLUSWORKFLOW_HOME_TAG, System.getProperty("plusworkflow.home"))
				.replace(PLUSWORKFLOW_WORKING_DIRECTORY_TAG, SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
	}

	/**
	 * Zips the parallel id, name and type arrays by index; a length mismatch fails the assertion,
	 * and the LinkedHashSet keeps declaration order.
	 */
	private Set<InputParameter> buildInputParameters(String[] id, String[] name, String[] type) {
		Assert.isTrue(id.length == name.length && id.length == type.length, "Parameters lists length mismatch!");
		return IntStream.range(0, id.length)
				.mapToObj(i -> new InputParameter(id[i], name[i], ParameterType.valueOf(type[i])))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	/**
	 * Picks the charset option whose text equals the setting, ignoring case, and throws
	 * IllegalArgumentException when none does.
	 */
	private CharsetOption getCharsetOption(String charset) {
		return CharsetUtils
				.buildCharsetOptionList()
				.stream()
				.filter(charsetOption -> StringUtils.equalsIgnoreCase(charsetOption.toString(), charset))
				.findAny()
				.orElseThrow(() -> new IllegalArgumentException("Incorrect charset selected"));
	}
}
