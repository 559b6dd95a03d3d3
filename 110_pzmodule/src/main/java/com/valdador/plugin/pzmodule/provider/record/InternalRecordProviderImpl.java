/*
 * Builds SQL query text over a configured table and hands it to resolvers that run it and shape
 * the results. It can produce a page of records with an optional count, sums per group, or one
 * total. Each public method first resolves the columns for the attached or unattached variant,
 * their types, the date-string input formats and the search where conditions. It then builds the
 * list of WHERE fragments through resolveConditions, so all three queries share the same
 * filtering. Query text is put together from parts returned by injected resolvers, while running
 * the queries and mapping results is left to RecordPageResolver and RecordSumResolver.
 */
package com.valdador.plugin.pzmodule.provider.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PanelsConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.info.support.SubGroupsFilter;
import com.valdador.plugin.pzmodule.api.provider.record.CustomWhereClauseBuilder;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.object.WhereCondition;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.AttachedQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.Binding;
import com.valdador.plugin.pzmodule.resolver.recordprovider.BindingResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTypesResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.CustomWhereClauseBuilderResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.FilterQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.GetGroupQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.GroupByResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.PartialAttachmentQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.PartialAttachmentSubqueryResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.QueryResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.QueryScalarResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.RecordPageResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.RecordSumResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.SorterQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.SubGroupsFilterQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.SumResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.UsedQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.WhereConditionQueryPartResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.WhereConditionResolver;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps no per-request state in its own fields: each call builds its lists and maps locally and
 * passes them on to the injected resolvers.
 */
@Component
public class InternalRecordProviderImpl implements InternalRecordProvider {
	private static final Logger LOG = Logger.getLogger(InternalRecordProviderImpl.class);
	/**
	 * Message key, not user text; it is translated by buildConfigurationErrorMessage when the
	 * custom where-clause builder class cannot be resolved.
	 */
	private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

	@Autowired
	private ConfigurationResolver configurationResolver;
	@Autowired
	private ColumnTypesResolver columnTypesResolver;
	@Autowired
	private WhereConditionResolver whereConditionResolver;
	@Autowired
	private CustomWhereClauseBuilderResolver customWhereClauseBuilderResolver;
	@Autowired
	private QueryScalarResolver queryScalarResolver;
	@Autowired
	private SubGroupsFilterQueryPartResolver subGroupsFilterQueryPartResolver;
	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;
	@Autowired
	private WhereConditionQueryPartResolver whereConditionQueryPartResolver;
	@Autowired
	private UsedQueryPartResolver usedQueryPartResolver;
	@Autowired
	private FilterQueryPartResolver filterQueryPartResolver;
	@Autowired
	private AttachedQueryPartResolver attachedQueryPartResolver;
	@Autowired
	private PartialAttachmentQueryPartResolver partialAttachmentQueryPartResolver;
	@Autowired
	private GetGroupQueryPartResolver getGroupQueryPartResolver;
	@Autowired
	private SorterQueryPartResolver sorterQueryPartResolver;
	@Autowired
	private BindingResolver bindingResolver;
	@Autowired
	private QueryResolver queryResolver;
	@Autowired
	private RecordPageResolver recordPageResolver;
	@Autowired
	private SumResolver sumResolver;
	@Autowired
	private GroupByResolver groupByResolver;
	@Autowired
	private RecordSumResolver recordSumResolver;
	@Autowired
	private Translator translator;

	@Override
	public RecordPage getPage(ConfigurationDto configuration, boolean attached,
			AttachedInfo attachedInfo, SearchInfo searchInfo,
			FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo,
			String tableName, ColumnTranslation columnTranslation) throws RecordProviderException {

		// The attached flag picks which column and criteria set of the configuration is used, and
		// every later step works from these lists.
		List<ColumnDto> columns = configurationResolver.resolveColumns(configuration, attached);
		Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);
		Map<String, String> dateStringInputFormats = resolveDateStringInputFormats(columns);
		List<SearchCriterionDto> searchCriteria = configurationResolver.resolveSearchCriteria(configuration, attached);
		// Conditions come from the configured criteria, filled from the activity context and extra
		// parameters of the search, and typed through columnTypes.
		List<WhereCondition> whereConditions = whereConditionResolver.resolve(searchCriteria,
				searchInfo.getActivityContext(), searchInfo.getExtraParameters(), columnTypes);
		// In the attached view, a criterion that produced no condition stops the query and an
		// empty page is returned. For example, 3 criteria but only 2 conditions gives an empty
		// RecordPage. In the unattached view the query runs with whatever conditions were
		// resolved.
		if (shouldPreventQueryExecution(attached, searchCriteria, whereConditions)) {
			return new RecordPage();
		}

		// Conditions must exist before the sub-groups filter part is built, because that resolver
		// takes them as input.
		List<String> conditions = resolveConditions(configuration, tableName, columnTypes,
				whereConditions, attached, attachedInfo, dateStringInputFormats, searchInfo, filterInfo, columnTranslation);

		SubGroupsFilter subGroupsFilter = searchInfo.getSubGroupsFilter();
		String subGroupsFilterQueryPart = "";
		List<String> sorters = new ArrayList<>();
		List<String> resultColumnIds = new ArrayList<>();
		List<String> selects = new ArrayList<>();
		// LinkedHashMaps keep insertion order, so scalars, selects and resultColumnIds stay
		// aligned column by column.
		Map<String, AbstractStandardBasicType<?>> scalars = new LinkedHashMap<>();
		Map<String, String> expressions = new LinkedHashMap<>();

		// A column without an expression is selected directly under its translated id. A column
		// with an expression is not selected; its expression, keyed by the untranslated dataIndex,
		// is handed to the page resolver instead.
		for (ColumnDto column : columns) {
			if (StringUtils.isBlank(column.getExpression())) {
				String columnId = columnTranslation.getTranslation(column.getDataIndex());
				resultColumnIds.add(columnId);
				selects.add(columnId);
				scalars.put(columnId, queryScalarResolver.resolve(column));
			} else {
				expressions.put(column.getDataIndex(), column.getExpression());
			}
		}

		// The partial amount is added as a last computed column unless preventAmount is true; a
		// null preventAmount counts as not true, so the column is included by default.
		if (BooleanUtils.isNotTrue(searchInfo.getPreventAmount())
				&& isPartialAttachmentActive(configuration)) {
			String partialAmountSelect = partialAttachmentSubqueryResolver.resolvePartialAmountSelect(configuration,
					attached, searchInfo, tableName, columnTypes, columnTranslation);
			// The fixed alias PZ_PARTIAL_AMOUNT is used both as a result id and as a scalar key,
			// so the selected expression must come back under that name.
			resultColumnIds.add("PZ_PARTIAL_AMOUNT");
			selects.add(partialAmountSelect);
			scalars.put("PZ_PARTIAL_AMOUNT", StandardBasicTypes.DOUBLE);
		}

		// searchInfo.getSubGroupsFilter() must not be null here. The part is built only when a
		// grouping field is set and at least one filter is present; otherwise it stays an empty
		// string.
		if (shouldApplySubGroupFilter(subGroupsFilter)) {
			subGroupsFilterQueryPart = subGroupsFilterQueryPartResolver.resolve(subGroupsFilter,
					tableName, conditions, configuration.getFilterRelations(), dateStringInputFormats, columnTranslation);
		}

		// When preventSort is true the sorter list stays empty, and sortInfo is not read at all.
		if (BooleanUtils.isNotTrue(searchInfo.getPreventSort())) {
			sorters = sorterQueryPartResolver.resolve(sortInfo.getSorters(), columnTranslation);
		}

		Binding binding = bindingResolver.resolve(attached, configuration);
		String dataQuery = queryResolver.resolveDataQuery(selects, tableName,
				subGroupsFilterQueryPart, conditions, sorters);

		// The count query stays an empty string when the panel configuration disables paging, and
		// the page resolver receives it that way. The check looks only at that flag, not at the
		// attached argument.
		String countQuery = "";
		LOG.info("Zapytanie dla danych: " + dataQuery);
		if (shouldBuildCountQuery(configuration.getPanelsConfiguration())) {
			countQuery = queryResolver.resolveCountQuery(tableName, subGroupsFilterQueryPart, conditions);
			LOG.info("Zapytanie dla ilosci: " + countQuery);
		}

		return recordPageResolver.resolve(attached, dataQuery, countQuery, 
				configuration, resultColumnIds, scalars, expressions, dateStringInputFormats, binding, searchInfo, pagingInfo, columnTranslation);
	}
	
	/**
	 * Maps untranslated dataIndex to input date format, only for DATE_STRING columns; other
	 * columns are left out of the map.
	 */
	private Map<String, String> resolveDateStringInputFormats(List<ColumnDto> columns) {
		Map<String, String> dateStringInputFormats = new HashMap<>();
		for (ColumnDto column : columns) {
			if (this.isDateStringColumnType(column)) {
				dateStringInputFormats.put(column.getDataIndex(), column.getInputDateFormat());
			}
		}

		return dateStringInputFormats;
	}
	
	/**
	 * Relies on ColumnType.getByName returning a value for every configured column type name,
	 * since equals is called on its result.
	 */
	private boolean isDateStringColumnType(ColumnDto column) {
		ColumnType columnType = ColumnType.getByName(column.getColumnType());
		return columnType.equals(ColumnType.DATE_STRING);
	}

	private boolean shouldPreventQueryExecution(boolean attached, List<SearchCriterionDto> searchCriteria,
			List<WhereCondition> whereConditions) {
		return attached && areNotAllSearchCriteriaAvailable(searchCriteria, whereConditions);
	}

	private boolean areNotAllSearchCriteriaAvailable(List<SearchCriterionDto> searchCriteria,
			List<WhereCondition> whereConditions) {
		// CollectionUtils.size treats null as size 0, so null criteria with an empty condition
		// list count as matching.
		return CollectionUtils.size(searchCriteria) != CollectionUtils.size(whereConditions);
	}

	/**
	 * Builds the WHERE fragments in a fixed order: the custom clause or the standard conditions,
	 * then the used or partial-attachment condition, then column filters, attached ids and
	 * requested groups. Each entry is one fragment, and how they are joined is left to
	 * QueryResolver.
	 */
	private List<String> resolveConditions(ConfigurationDto configuration, String tableName, Map<String, ColumnType> columnTypes,
			List<WhereCondition> whereConditions, boolean attached, AttachedInfo attachedInfo,
			Map<String, String> dateStringInputFormats, SearchInfo searchInfo, FilterInfo filterInfo, ColumnTranslation columnTranslation)
			throws RecordProviderException {
		List<String> conditions = new ArrayList<>();

		// configuration.getSearch() must not be null. When a custom builder class is set, the
		// resolved whereConditions are ignored entirely.
		String whereClauseClass = configuration.getSearch().getWhereClauseClass();
		if (StringUtils.isNotBlank(whereClauseClass)) {
			String whereClause = resolveCustomWhereClause(
					whereClauseClass, configuration, attached, searchInfo);
			// A blank custom clause adds no fragment, so the query then carries no search
			// restriction from the builder.
			if (StringUtils.isNotBlank(whereClause)) {
				conditions.add(resolveCustomWhereClause(whereClause));
			}
		} else {
			conditions.addAll(whereConditionQueryPartResolver.resolve(whereConditions, columnTranslation));
		}

		// At most one of the used and partial-attachment conditions applies. The used condition
		// needs a blank amount column, and the partial condition needs a non-blank one; both apply
		// only when not attached.
		if (shouldResolveUsedCondition(configuration, attached)) {
			conditions.add(usedQueryPartResolver.resolve(configuration,
					searchInfo, tableName, columnTypes, columnTranslation));
		}

		if (shouldResolvePartialAttachmentCondition(configuration, attached)) {
			conditions.add(partialAttachmentQueryPartResolver.resolve(configuration, searchInfo,
					tableName, columnTypes, columnTranslation));
		}

		// getFilterRelations is passed so filters can account for relations between fields, and
		// date formats let DATE_STRING values be compared.
		conditions.addAll(filterQueryPartResolver.resolve(filterInfo.getFilters(), configuration.getFilterRelations(), dateStringInputFormats, columnTranslation));
		conditions.addAll(attachedQueryPartResolver.resolve(
				configuration, attachedInfo.getIds(), searchInfo, tableName, columnTypes, columnTranslation));
		conditions.addAll(getGroupQueryPartResolver.resolve(searchInfo.getGetGroups(), columnTypes, columnTranslation));
		return conditions;
	}

	private String resolveCustomWhereClause(String whereClauseClass, ConfigurationDto configuration,
			boolean attached, SearchInfo searchInfo) throws RecordProviderException {
		// A builder is looked up by class name; a null result becomes a RecordProviderException
		// carrying the translated configuration error message.
		CustomWhereClauseBuilder builder = customWhereClauseBuilderResolver.resolove(whereClauseClass);
		if (builder == null) {
			throw new RecordProviderException(buildConfigurationErrorMessage());
		}
		return builder.build(configuration, attached, searchInfo);
	}

	/**
	 * Wraps the clause so an OR inside it keeps its precedence beside the other fragments. For
	 * example, a = 1 OR b = 2 becomes (a = 1 OR b = 2).
	 */
	private String resolveCustomWhereClause(String whereClause) {
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append(whereClause);
		condition.append(")");
		return condition.toString();
	}

	private boolean shouldResolveUsedCondition(ConfigurationDto configuration, boolean attached) {
		// A null enableDuplicateChoice counts as false, so the used condition applies unless
		// duplicates are explicitly enabled.
		return !attached && BooleanUtils.isNotTrue(configuration.getEnableDuplicateChoice())
				&& StringUtils.isBlank(configuration.getPartialAttachmentConfiguration().getAmountColumnId());
	}

	private boolean shouldResolvePartialAttachmentCondition(ConfigurationDto configuration, boolean attached) {
		return !attached
				&& StringUtils.isNotBlank(configuration.getPartialAttachmentConfiguration().getAmountColumnId());
	}

	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
	}

	/**
	 * Same test as shouldResolvePartialAttachmentCondition but without the attached check; getPage
	 * uses it to add the amount column in both views.
	 */
	private boolean isPartialAttachmentActive(ConfigurationDto configuration) {
		return StringUtils.isNotBlank(configuration.getPartialAttachmentConfiguration().getAmountColumnId());
	}

	private boolean shouldApplySubGroupFilter(SubGroupsFilter filter) {
		// Both parts are required: a grouping field with no filters, or filters with no field,
		// gives no sub-groups part.
		return StringUtils.isNotBlank(filter.getGroupingField())
				&& CollectionUtils.isNotEmpty(filter.getFilters());
	}

	private boolean shouldBuildCountQuery(PanelsConfigurationDto panelsConfiguration) {
		// A null flag counts as not true, so the count query is built by default.
		return BooleanUtils.isNotTrue(panelsConfiguration.getNotAttachedPagingDisabled());
	}

	@Override
	public List<GroupSumResult> sumInGroups(ConfigurationDto configuration, boolean attached,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo, String tableName,
			ColumnTranslation columnTranslation) throws RecordProviderException {
		// Unlike getPage, there is no check that every criterion produced a condition here; the
		// sums query runs with whatever conditions resolved.
		List<GroupSumDto> groupSums = configurationResolver.resolveGroupSums(configuration, attached);
		List<ColumnDto> columns = configurationResolver.resolveColumns(configuration, attached);
		Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);
		Map<String, String> dateStringInputFormats = resolveDateStringInputFormats(columns);
		List<SearchCriterionDto> searchCriteria = configurationResolver.resolveSearchCriteria(configuration, attached);
		List<WhereCondition> whereConditions = whereConditionResolver.resolve(searchCriteria,
				searchInfo.getActivityContext(), searchInfo.getExtraParameters(), columnTypes);

		List<String> conditions = resolveConditions(configuration, tableName, columnTypes, whereConditions,
				attached, attachedInfo, dateStringInputFormats, searchInfo, filterInfo, columnTranslation);
		SubGroupsFilter subGroupsFilter = searchInfo.getSubGroupsFilter();

		String subGroupsFilterQueryPart = "";
		Map<String, AbstractStandardBasicType<?>> scalars = new LinkedHashMap<>();
		List<String> sumSelects = new ArrayList<>();
		List<String> resultColumnIds = new ArrayList<>();

		// For each group sum, resultColumnIds holds the translated column id, while the scalar is
		// keyed by the sum alias. Both lists follow the order of groupSums.
		for (GroupSumDto groupSum : groupSums) {
			String sumAlias = sumResolver.resolveAlias(groupSum.getColumnId(), columnTranslation);
			resultColumnIds.add(columnTranslation.getTranslation(groupSum.getColumnId()));
			sumSelects.add(sumResolver.resolveSelect(configuration, searchInfo, groupSum.getColumnId(), sumAlias,
					tableName, columnTypes, columnTranslation));
			scalars.put(sumAlias, StandardBasicTypes.DOUBLE);
		}

		if (shouldApplySubGroupFilter(subGroupsFilter)) {
			subGroupsFilterQueryPart = subGroupsFilterQueryPartResolver.resolve(subGroupsFilter,
					tableName, conditions, configuration.getFilterRelations(), dateStringInputFormats, columnTranslation);
		}

		// The GROUP BY text depends on the partial attachment configuration and on the configured
		// group sums.
		String groupBy = groupByResolver.resolvePartialAttachmentGroupSumGroupBy(configuration, groupSums);
		String sumsQuery = queryResolver.resolveSumsQuery(sumSelects, tableName, subGroupsFilterQueryPart, conditions,
				groupBy);

		LOG.info("Zapytanie dla sum w grupach: " + sumsQuery);
		return recordSumResolver.resolveSumInGroups(sumsQuery, configuration, resultColumnIds, scalars, searchInfo, columnTranslation);
	}

	/**
	 * Sums a single column over the same conditions as getPage. No sub-groups filter, sorting or
	 * paging is applied.
	 */
	@Override
	public SumAllResult sumAll(ConfigurationDto configuration, boolean attached, String columnId,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo, String tableName,
			ColumnTranslation columnTranslation) throws RecordProviderException {
		List<ColumnDto> columns = configurationResolver.resolveColumns(configuration, attached);
		Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);
		Map<String, String> dateStringInputFormats = resolveDateStringInputFormats(columns);
		List<SearchCriterionDto> searchCriteria = configurationResolver.resolveSearchCriteria(configuration, attached);
		List<WhereCondition> whereConditions = whereConditionResolver.resolve(searchCriteria,
				searchInfo.getActivityContext(), searchInfo.getExtraParameters(), columnTypes);
		List<String> conditions = resolveConditions(configuration, tableName, columnTypes, whereConditions, attached,
				attachedInfo, dateStringInputFormats, searchInfo, filterInfo, columnTranslation);

		Map<String, AbstractStandardBasicType<?>> scalars = new LinkedHashMap<>();
		// The alias names the SUM expression in SQL, and resultColumnId is the translated id under
		// which the total is reported.
		String sumAlias = sumResolver.resolveAlias(columnId, columnTranslation);
		String sumSelect = sumResolver.resolveSelect(configuration, searchInfo, columnId, sumAlias, tableName,
				columnTypes, columnTranslation);
		String resultColumnId = columnTranslation.getTranslation(columnId);
		scalars.put(sumAlias, StandardBasicTypes.DOUBLE);

		String sumQuery = queryResolver.resolveSumAllQuery(sumSelect, tableName, conditions);

		LOG.info("Zapytanie dla sumy: " + sumQuery);
		return recordSumResolver.resolveSumAll(sumQuery, configuration, resultColumnId, scalars, searchInfo, columnTranslation);
	}
}
