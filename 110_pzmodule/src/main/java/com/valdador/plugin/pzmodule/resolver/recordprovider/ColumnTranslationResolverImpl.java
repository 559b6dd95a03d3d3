/*
 * Builds a ColumnTranslation that maps each configured name (column data index, sorter or grouper
 * property, search criterion mapping) to the physical index column of a given document class.
 * resolve loads the class indexes once as a name-keyed map. It then passes the same
 * ColumnTranslation through the private resolveFor steps, each of which looks up an index by name
 * and adds the column name built by DocumentClassResolver. A name with no matching index aborts
 * the whole resolution with a RecordProviderException, except fileid, which is left untranslated
 * without error.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SorterDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ColumnTranslationResolverImpl implements ColumnTranslationResolver {

	private static final Logger LOG = Logger.getLogger(ColumnTranslationResolverImpl.class);

	/**
	 * Key passed to Translator.translateMessage to build the text of the RecordProviderException
	 * thrown when an index is missing.
	 */
	private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

	/**
	 * Supplies the column list for resolve, chosen by the attached flag.
	 */
	@Autowired
	private ConfigurationResolver configurationResolver;

	/**
	 * Provides both the name-keyed index map of the document class and the column name derived
	 * from each index.
	 */
	@Autowired
	private DocumentClassResolver documentClassResolver;

	@Autowired
	private Translator translator;

	@Override
	public ColumnTranslation resolve(ConfigurationDto configuration, boolean attached, DocumentClass documentClass)
			throws RecordProviderException {
		ColumnTranslation columnTranslation = new ColumnTranslation();

		// Only the columns depend on attached; sorters, groupers and search criteria below are
		// translated for both their attached and not-attached lists, so a name used in any of them
		// must exist as an index or be fileid.
		List<ColumnDto> columns = configurationResolver.resolveColumns(configuration, attached);
		// Fetched once and shared by every step; keys are index names, which configuration names
		// must match exactly.
		Map<String, DocumentClassIndex> indexes = documentClassResolver.resolveIndexes(documentClass);
		// Steps run in the order columns, sorters, groupers, search criteria, all adding to the
		// same translation; a missing index in any step throws, and no partial translation is
		// returned.
		columnTranslation = resolveForColumns(columnTranslation, columns, indexes, documentClass);
		columnTranslation = resolveForSorters(columnTranslation, configuration.getAttachedSorters(), indexes, documentClass);
		columnTranslation = resolveForSorters(columnTranslation, configuration.getNotAttachedSorters(), indexes, documentClass);
		columnTranslation = resolveForGroupers(columnTranslation, configuration.getGroupingConfiguration().getAttachedGroupers(), indexes, documentClass);
		columnTranslation = resolveForGroupers(columnTranslation, configuration.getGroupingConfiguration().getNotAttachedGroupers(), indexes, documentClass);
		columnTranslation = resolveForSearchCriteria(columnTranslation, configuration.getSearch().getAttachedCriteria(), indexes, documentClass);
		columnTranslation = resolveForSearchCriteria(columnTranslation, configuration.getSearch().getNotAttachedCriteria(), indexes, documentClass);

		return columnTranslation;
	}
	
	// ----- PRIVATE -----
	
	private DocumentClassIndex getDocumentClassIndex(ColumnDto column, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		// Each overload picks the name a configuration item uses (data index, property or mapping)
		// and defers to the String lookup below.
		return getDocumentClassIndex(column.getDataIndex(), indexes, documentClass);
	}
	
	private DocumentClassIndex getDocumentClassIndex(SorterDto sorter, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		return getDocumentClassIndex(sorter.getProperty(), indexes, documentClass);
	}
	
	private DocumentClassIndex getDocumentClassIndex(GrouperDto grouper, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		return getDocumentClassIndex(grouper.getProperty(), indexes, documentClass);
	}
	
	private DocumentClassIndex getDocumentClassIndex(SearchCriterionDto searchCriterion, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		return getDocumentClassIndex(searchCriterion.getMapping(), indexes, documentClass);		
	}
	
	private DocumentClassIndex getDocumentClassIndex(String dataIndex, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		DocumentClassIndex index = indexes.get(dataIndex);
		// A missing index is an error unless the name is fileid, for which null is returned so
		// callers add no entry; e.g. a column with data index fileid and no such index is skipped,
		// while any other unknown name throws.
		if(index == null && !StringUtils.equals(dataIndex, "fileid")) {
			// Logs the missing index name together with the document class name before failing.
			LOG.error("Indeks o nazwie " + dataIndex + " nie istnieje w klasie dokumentow o nazwie " + documentClass.getName());
			throw new RecordProviderException(buildConfigurationErrorMessage());
		}
		return index;
	}
	
	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
	}
	
	private ColumnTranslation resolveForColumns(ColumnTranslation columnTranslation, List<ColumnDto> columns, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		if(CollectionUtils.isNotEmpty(columns)) {
			for(ColumnDto column : columns) {
				// Columns with a non-blank expression are skipped entirely, so their data index is
				// never checked against the indexes and gets no translation.
				if(StringUtils.isBlank(column.getExpression())) {
					DocumentClassIndex index = getDocumentClassIndex(column, indexes, documentClass);
					// A null index here means the name was fileid, which is left out of the
					// translation.
					if(index != null) {
						String translation = documentClassResolver.resolveColumnName(index);
						// Keyed by the configuration name, valued with the column name built from
						// the index id.
						columnTranslation.addTranslation(column.getDataIndex(), translation);
					}
				}
			}
		}
		return columnTranslation;
	}

	private ColumnTranslation resolveForSorters(ColumnTranslation columnTranslation, List<SorterDto> sorters, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		if(CollectionUtils.isNotEmpty(sorters)) {
			for(SorterDto sorter : sorters) {
				// Unlike columns, every sorter is looked up, with no expression check.
				DocumentClassIndex index = getDocumentClassIndex(sorter, indexes, documentClass);
				if(index != null) {
					String translation = documentClassResolver.resolveColumnName(index);
					columnTranslation.addTranslation(sorter.getProperty(), translation);
				}
			}
		}
		return columnTranslation;
	}
	
	private ColumnTranslation resolveForGroupers(ColumnTranslation columnTranslation, List<GrouperDto> groupers, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		if(CollectionUtils.isNotEmpty(groupers)) {
			for(GrouperDto grouper : groupers) {
				// As with sorters, every grouper property must name an index or be fileid.
				DocumentClassIndex index = getDocumentClassIndex(grouper, indexes, documentClass);
				if(index != null) {
					String translation = documentClassResolver.resolveColumnName(index);
					columnTranslation.addTranslation(grouper.getProperty(), translation);
				}
			}
		}
		return columnTranslation;
	}
	
	private ColumnTranslation resolveForSearchCriteria(ColumnTranslation columnTranslation, List<SearchCriterionDto> searchCriteria, Map<String, DocumentClassIndex> indexes, DocumentClass documentClass) throws RecordProviderException {
		if(CollectionUtils.isNotEmpty(searchCriteria)) {
			for(SearchCriterionDto searchCriterion : searchCriteria) {
				// Search criteria are keyed by their mapping rather than by a data index or
				// property.
				DocumentClassIndex index = getDocumentClassIndex(searchCriterion, indexes, documentClass);
				if(index != null) {
					String translation = documentClassResolver.resolveColumnName(index);
					columnTranslation.addTranslation(searchCriterion.getMapping(), translation);
				}
			}
		}
		return columnTranslation;
	}
	
	
	
}
