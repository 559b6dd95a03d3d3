/*
 * Lists the documents attached to a process activity and keeps only those that pass every document
 * filter in the configuration's panels settings. Files come from the platform FileFinder sorted by
 * attach-to-process date. They are filtered one by one and then turned into DTOs together with the
 * process and activity ids.
 */
package com.valdador.plugin.pzmodule.service.document;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.DocumentFilterDto;
import com.valdador.plugin.pzmodule.api.dto.document.DocumentDto;
import com.valdador.plugin.pzmodule.api.enumeration.DocumentFilterType;
import com.valdador.plugin.pzmodule.provider.record.InternalRecordProviderImpl;
import com.valdador.plugin.pzmodule.web.support.dto.document.builder.DocumentDtoBuilder;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.FileSorter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentServiceImpl implements DocumentService {

	private final static Logger LOG = Logger.getLogger(InternalRecordProviderImpl.class);

	@Autowired
	private DocumentDtoBuilder documentDtoBuilder;

	@Override
	public List<DocumentDto> getActivityDocuments(ConfigurationDto configuration, String processId, String activityId) {
		List<WfFile> files = getActivityFiles(configuration, processId, activityId);
		return documentDtoBuilder.build(files, processId, activityId);
	}

	private List<WfFile> getActivityFiles(ConfigurationDto configuration, String processId, String activityId) {
		FileFinder fileFinder = FinderFactory.getFileFinder();
		List<WfFile> files = fileFinder.getDocumentsFromActivity(processId, activityId, FileSorter.ATTACH_TO_PROCESS_DATE_SORTER, "documentClass");
		return filterActivityDocuments(configuration, files);
	}

	private List<WfFile> filterActivityDocuments(ConfigurationDto configuration, List<WfFile> files) {
		// Keeps the finder's order; a file is dropped as soon as a filter rejects it.
		return files.stream()
				.filter(f -> isAcceptedActivityDocument(configuration, f))
				.collect(Collectors.toList());
	}

	/**
	 * Filters combine with AND: each one must accept the file, and the loop stops at the first
	 * rejection. A null or empty filter list accepts every file.
	 */
	private boolean isAcceptedActivityDocument(ConfigurationDto configuration, WfFile file) {
		try {
			boolean isAccepted = true;
			List<DocumentFilterDto> documentFilters = configuration.getPanelsConfiguration().getDocumentFilters();
			if (CollectionUtils.isNotEmpty(documentFilters)) {
				for (DocumentFilterDto documentFilter : documentFilters) {
					DocumentFilterType documentFilterType = DocumentFilterType.getByName(documentFilter.getType());
					switch (documentFilterType) {
					case FILE_NAME_REGEX:
						isAccepted = isFileNameRegexAccepted(file, documentFilter);
						break;
					case DOCUMENT_CLASS:
						isAccepted = isDocumentClassAccepted(file, documentFilter);
						break;
					// A filter type with no matching case rejects the file.
					default:
						isAccepted = false;
						break;
					}
					if (!isAccepted) {
						break;
					}
				}
			}
			return isAccepted;
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			return false;
		}
	}

	/**
	 * String.matches needs the whole name to match: the value .*\.pdf accepts report.pdf, while
	 * pdf alone does not.
	 */
	private boolean isFileNameRegexAccepted(WfFile file, DocumentFilterDto documentFilter) {
		return file.getFileName().matches(documentFilter.getValue());
	}

	/**
	 * Exact, case-sensitive comparison of the document class name with the filter value.
	 */
	private boolean isDocumentClassAccepted(WfFile file, DocumentFilterDto documentFilter) {
		return StringUtils.equals(file.getDocumentClass().getName(), documentFilter.getValue());
	}

}
