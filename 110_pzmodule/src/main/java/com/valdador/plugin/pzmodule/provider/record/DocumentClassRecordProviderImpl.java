/*
 * Serves record pages, grouped sums and overall column sums for a document class named in the
 * configuration. Each public call first resolves the configured search location name to a
 * DocumentClass, failing with a translated configuration error when none is found. It then derives
 * a ColumnTranslation and the backing table name from that class and passes everything to the
 * shared internal record provider. The fields hold only injected collaborators, so no per-request
 * state is kept.
 */
package com.valdador.plugin.pzmodule.provider.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTranslationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DocumentClassResolver;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.pwfl.archive.DocumentClass;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentClassRecordProvider")
public class DocumentClassRecordProviderImpl implements RecordProvider {

	private static final Logger LOG = Logger.getLogger(DocumentClassRecordProviderImpl.class);

	/**
	 * Message key for the translator; the exception carries the translated text, while the log
	 * records the missing class name.
	 */
	private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

	@Autowired
	private ConfigurationResolver configurationResolver;

	@Autowired
	private DocumentClassResolver documentClassResolver;

	@Autowired
	private ColumnTranslationResolver columnTranslationResolver;

	@Autowired
	private InternalRecordProvider internalRecordProvider;

	@Autowired
	private Translator translator;

	@Override
	public RecordPage getPage(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo)
			throws RecordProviderException {
		// The document class must be resolved first because both the column translation and the
		// table name below are derived from it.
		DocumentClass documentClass = getDocumentClass(configuration, attached);
		// Resolved from the configuration, the attached flag and the class, rather than defaulted
		// as in the database table provider.
		ColumnTranslation columnTranslation = columnTranslationResolver.resolve(configuration, attached, documentClass);
		// The table name comes from the document class, not the configuration, so the configured
		// name and the queried table may differ.
		String tableName = documentClassResolver.resolveTableName(documentClass);
		return internalRecordProvider.getPage(configuration, attached, attachedInfo, searchInfo, filterInfo, sortInfo,
				pagingInfo, tableName, columnTranslation);
	}

	/**
	 * Looks up the class by the configured search location name and treats a null result as a
	 * configuration error, so callers never receive null.
	 */
	private DocumentClass getDocumentClass(ConfigurationDto configuration, boolean attached)
			throws RecordProviderException {
		String documentClassName = configurationResolver.resolveSearchLocationName(configuration, attached);
		DocumentClass documentClass = documentClassResolver.resolve(documentClassName);
		if (documentClass == null) {
			// Only the log gets the offending class name; the exception message is the generic
			// translated one.
			LOG.error("Klasa dokumentow o nazwie " + documentClassName + " nie istnieje w systemie");
			throw new RecordProviderException(buildConfigurationErrorMessage());
		}
		return documentClass;
	}

	/**
	 * The message is translated at the moment of failure rather than stored as fixed text.
	 */
	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
	}

	@Override
	public List<GroupSumResult> sumInGroup(ConfigurationDto configuration, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		// Same three preparation steps as getPage, in the same order; group sums take no sort or
		// paging information.
		DocumentClass documentClass = getDocumentClass(configuration, attached);
		ColumnTranslation columnTranslation = columnTranslationResolver.resolve(configuration, attached, documentClass);
		String tableName = documentClassResolver.resolveTableName(documentClass);
		return internalRecordProvider.sumInGroups(configuration, attached, attachedInfo, searchInfo, filterInfo,
				tableName, columnTranslation);
	}

	@Override
	public SumAllResult sumAll(ConfigurationDto configuration, boolean attached, String columnId,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		// columnId is not checked here; it is forwarded with the resolved table name and
		// translation.
		DocumentClass documentClass = getDocumentClass(configuration, attached);
		ColumnTranslation columnTranslation = columnTranslationResolver.resolve(configuration, attached, documentClass);
		String tableName = documentClassResolver.resolveTableName(documentClass);
		return internalRecordProvider.sumAll(configuration, attached, columnId, attachedInfo, searchInfo, filterInfo,
				tableName, columnTranslation);
	}

}
