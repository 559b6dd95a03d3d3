/*
 * Loads one page of records with a native SQL query and reports how many records match the search.
 * The resolve method opens its own Hibernate session and transaction, runs the data query (paged
 * unless the records are attached or paging is switched off), and turns each result row into a
 * Record. Each Record gets column values, values bound from the activity context, an adjusted
 * partial attachment amount, and then evaluated expressions. The total comes from the count query,
 * or from the number of loaded records when counting is skipped. Any failure is logged and rolled
 * back, then rethrown with a translated message.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PanelsConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.MathUtils;
import com.valdador.plugin.pzmodule.evaluator.RecordExpressionEvaluator;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecordPageResolverImpl implements RecordPageResolver {
	
	private static final Logger LOG = Logger.getLogger(RecordPageResolverImpl.class);

	/**
	 * Fallback text for a blank partial amount, so that Double.valueOf always receives a parseable
	 * number.
	 */
	private static final String ZERO = "0";
	
	/**
	 * Message key that is translated into the text of every RecordProviderException thrown here.
	 */
	private static final String DATA_SEARCH_ERROR_MESSAGE = "pzmodule.program.record.datasearcherror";
	
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private DataResultResolver dataResultResolver;
	
	@Autowired
	private RecordExpressionEvaluator recordExpressionEvaluator;
	
	@Autowired
	private Translator translator;
	
	/**
	 * Both queries run in one read-only session and transaction owned by this call; the caller
	 * never sees the session.
	 */
	@Override
	public RecordPage resolve(boolean attached, String dataQuery, String countQuery, ConfigurationDto configuration, 
			List<String> resultColumnIds, Map<String, AbstractStandardBasicType<?>> scalars,
			Map<String, String> expressions, Map<String, String> dateStringInputFormats, 
			Binding binding, SearchInfo searchInfo, PagingInfo pagingInfo, 
			ColumnTranslation columnTranslation) throws RecordProviderException {
		
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			
			List<Record> data = getData(session, attached, dataQuery, configuration, resultColumnIds, 
					scalars, expressions, dateStringInputFormats, binding, searchInfo, pagingInfo, 
					columnTranslation);
			// Runs after the data is loaded, because when the count query is skipped the total is
			// taken from the loaded records.
			long total = getTotal(session, countQuery, configuration.getPanelsConfiguration(), searchInfo, data);
			
			// Committed only after both the data and count queries succeed.
			transaction.commit();
			
			return new RecordPage(data, total);
			
		} catch (Exception exception) {
			// The cause is logged here because the thrown exception carries only the translated
			// message and not the original exception.
			LOG.error(exception.getMessage(), exception);
			if (transaction != null && session.isOpen()) {
				transaction.rollback();
			}
			throw new RecordProviderException(buildDataSearchErrorMessage());
		} finally {
			// The session is closed on every path, including after a commit or a rollback.
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
	}
	
	private List<Record> getData(Session session, boolean attached, String query, 
			ConfigurationDto configuration, List<String> resultColumnIds, 
			Map<String, AbstractStandardBasicType<?>> scalars, 
			Map<String, String> expressions, Map<String, String> dateStringInputFormats, 
			Binding binding, SearchInfo searchInfo, PagingInfo pagingInfo, 
			ColumnTranslation columnTranslation) {
		
		SQLQuery dataSqlQuery = session.createSQLQuery(query);
		dataSqlQuery.setReadOnly(true);

		// Start is the zero-based row offset and limit is the page size; when paging is skipped,
		// every matching row is loaded.
		if (shouldApplyPaging(attached, configuration.getPanelsConfiguration())) {
			dataSqlQuery.setFirstResult(pagingInfo.getStart());
			dataSqlQuery.setMaxResults(pagingInfo.getLimit());
		}
		
		// Rows are read by position later, so resultColumnIds must list the columns in the same
		// order as these scalars are registered.
		for (String scalarId : scalars.keySet()) {
			dataSqlQuery.addScalar(scalarId, (Type) scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(dataSqlQuery);
		
		return getData(dataResult, configuration, resultColumnIds, expressions, dateStringInputFormats, 
				binding, searchInfo, columnTranslation);
	}
	
	/**
	 * Paging applies only to not-attached records, and a null disable flag counts as paging
	 * enabled.
	 */
	private boolean shouldApplyPaging(boolean attached, PanelsConfigurationDto panelsConfiguration) {
		return !attached && BooleanUtils.isNotTrue(panelsConfiguration.getNotAttachedPagingDisabled());
	}

	private List<Record> getData(List<Object[]> dataResult, ConfigurationDto configuration, 
			List<String> resultColumnIds, Map<String, String> expressions, Map<String, String> dateStringInputFormats, 
			Binding binding, SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		
		List<Record> data = new ArrayList<>();
		// A null or empty query result yields an empty list rather than null.
		if (CollectionUtils.isNotEmpty(dataResult)) {
			// The amounts map is read once and shared by every row of the page.
			Map<String, Double> amounts = searchInfo.getAmounts();
			for (Object[] datumResult : dataResult) {
				data.add(getDatum(datumResult, configuration, resultColumnIds, expressions, dateStringInputFormats, 
					binding, searchInfo, amounts, columnTranslation));
			}
		}
		return data;
	}
	
	private Record getDatum(Object[] datumResult, ConfigurationDto configuration, 
			List<String> resultColumnIds, Map<String, String> expressions, Map<String, String> dateStringInputFormats, 
			Binding binding, SearchInfo searchInfo, Map<String, Double> amounts, ColumnTranslation columnTranslation) {
		
		Record record = new Record();
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = 
				configuration.getPartialAttachmentConfiguration();
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		
		// Column i of the row maps to resultColumnIds[i], and is stored under the real name that
		// the column translation returns.
		for (int i = 0; i < resultColumnIds.size(); i++) {
			String columnId = resultColumnIds.get(i);
			String dataIndex = columnTranslation.getRealName(columnId);
			Object value = datumResult[i]; 
			String stringValue = getValueAsString(value, dataIndex, dateStringInputFormats);
			record.setValue(dataIndex, stringValue);
		}
		
		// Bound columns run after the query columns, so a bound value overwrites a query value
		// stored under the same data index.
		if (CollectionUtils.isNotEmpty(binding.getBindedColumns())) {
			Map<String, Object> activityContext = searchInfo.getActivityContext();
			binding.getBindedColumns().forEach(bindedColumn -> {
				bindValueToRecord(record, bindedColumn, binding.getPrimaryKeyVariableId(), 
						primaryKeyName, activityContext, dateStringInputFormats);
			});
		}
		
		// Skipped when the search prevents amounts, or when no amount column is configured.
		if (BooleanUtils.isNotTrue(searchInfo.getPreventAmount()) && 
				isPartialAttachmentActive(partialAttachmentConfiguration)) {
			// For example, a PZ_PARTIAL_AMOUNT of 25 with an amount of 10 stored for this primary
			// key, and showMySeparated true, is reduced by MathUtils.subtract before it is stored
			// in the amount column.
			String stringPartialAmount = StringUtils.defaultIfBlank(record.getValue("PZ_PARTIAL_AMOUNT"), ZERO);
			Double newAmount = Double.valueOf(stringPartialAmount);
			if (BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated())) {
				String primaryKeyValue = record.get(primaryKeyName);
				Double currentAmount = amounts.get(primaryKeyValue);
				if (currentAmount != null) {
					newAmount = MathUtils.subtract(newAmount, currentAmount);
				}
			}
			record.setValue(partialAttachmentConfiguration.getAmountColumnId(), newAmount.toString());
		}
		// Expressions run last, so they can read the bound values and the adjusted amount.
		return evaluateExpressions(record, searchInfo, expressions);
	}
	
	private void bindValueToRecord(Record record, BindedColumn bindedColumn, 
			String primaryKeyVariableId, String primaryKeyName, Map<String, Object> activityContext, 
			Map<String, String> dateStringInputFormats) {
		
		// A column is bound positionally from the table only if it is flagged as in the table and
		// a primary key variable is given; otherwise the whole context value is used.
		if (shouldBindDtValue(bindedColumn, primaryKeyVariableId)) {
			bindValueFromDtToRecord(record, bindedColumn, primaryKeyVariableId, 
					primaryKeyName, activityContext, dateStringInputFormats);
		} else {
			bindValueFromFormToRecord(record, bindedColumn, activityContext, dateStringInputFormats);
		}
	}
	
	private boolean shouldBindDtValue(BindedColumn bindedColumn, String primaryKeyVariableId) {
		return bindedColumn.isInDt() && StringUtils.isNotBlank(primaryKeyVariableId);
	}
	
	private void bindValueFromDtToRecord(
			Record record, BindedColumn bindedColumn, String primaryKeyVariableId, 
			String primaryKeyName, Map<String, Object> activityContext, 
			Map<String, String> dateStringInputFormats) {
		
		// Worked example: if the record key is "7", the key variable holds "5;7;9" and the bound
		// variable holds "a;b;c", then the index is 1 and "b" is bound. If the key is not found,
		// nothing is written.
		String recordPrimaryKeyValue = record.getValue(primaryKeyName);
		String[] activityPrimaryKeyValues = splitActivityValue(activityContext, primaryKeyVariableId);
		int valueIndex = getValueIndex(recordPrimaryKeyValue, activityPrimaryKeyValues);
		if (valueIndex != -1) {
			String[] activityVariableValues = splitActivityValue(activityContext, bindedColumn.getVariableId());
			// Guards against a bound variable that holds fewer entries than the primary key
			// variable.
			if (activityVariableValues.length > valueIndex) {
				String activityVariableValue = activityVariableValues[valueIndex];
				bindValueToRecord(record, bindedColumn, activityVariableValue, dateStringInputFormats);
			}
		}
	}
	
	private void bindValueFromFormToRecord(Record record, BindedColumn bindedColumn, 
			Map<String, Object> activityContext, Map<String, String> dateStringInputFormats) {
		
		// A missing context variable binds an empty string, through getValueAsString.
		Object value = activityContext.get(bindedColumn.getVariableId());
		bindValueToRecord(record, bindedColumn, value, dateStringInputFormats);
	}
	
	/**
	 * Returns an empty array for a missing variable, so the later index search finds nothing.
	 */
	private String[] splitActivityValue(Map<String, Object> activityContext, String variableId) {
		Object value = activityContext.get(variableId);
		if (value != null) {
			return value.toString().split(";");
		}
		return new String[0];
	}
	
	/**
	 * Returns the index of the first equal entry, or -1 when none matches or the array is empty.
	 */
	private int getValueIndex(String referenceValue, String[] allValues) {
		return IntStream.range(0, allValues.length)
				.filter(index -> StringUtils.equals(referenceValue, allValues[index]))
				.findFirst()
				.orElse(-1);
	}
	
	private void bindValueToRecord(Record record, BindedColumn bindedColumn, Object value, 
			Map<String, String> dateStringInputFormats) {
		
		String dataIndex = bindedColumn.getColumnDataIndex();
		String stringValue = getValueAsString(value, dataIndex, dateStringInputFormats); 
		record.setValue(dataIndex, stringValue);
	}
	
	/**
	 * Null becomes an empty string. A non-null value of a column with a registered input format is
	 * reformatted as a date; any other value uses toString.
	 */
	private String getValueAsString(Object value, String dataIndex, Map<String, String> dateStringInputFormats) {
		if (shouldConvertDateString(value, dataIndex, dateStringInputFormats)) {
			return convertDateString(value.toString(), dateStringInputFormats.get(dataIndex));
		}
		if (value != null) {
			return value.toString();
		}
		return StringUtils.EMPTY;
	}
	
	private boolean isPartialAttachmentActive(PartialAttachmentConfigurationDto partialAttachmentConfiguration) {
		return StringUtils.isNotBlank(partialAttachmentConfiguration.getAmountColumnId());
	}
	/**
	 * The empty string passed here is the fourth argument of the evaluator.
	 */
	private Record evaluateExpressions(Record record, SearchInfo searchInfo, Map<String, String> expressions) {
		return recordExpressionEvaluator.evaluate(record, searchInfo.getActivityContext(), 
				searchInfo.getExtraParameters(), StringUtils.EMPTY, expressions);
	}
	
	private boolean shouldConvertDateString(Object value, String columnId, Map<String, String> dateStringInputFormats) {
		return value != null && dateStringInputFormats.containsKey(columnId);
	}
	
	/**
	 * A blank value or blank pattern is returned unchanged. A value that fails to parse with the
	 * input pattern is logged and also returned unchanged.
	 */
	private String convertDateString(String value, String inputFormat) {
		if (StringUtils.isBlank(value) || StringUtils.isBlank(inputFormat)) {
			return value;
		}
		
		// A new formatter is created for each call, so concurrent requests on this shared
		// component hold no common formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern(inputFormat);
		try {
			Date date = dateFormat.parse(value);
			// The parsed date is always written back as yyyy-MM-dd.
			dateFormat.applyPattern("yyyy-MM-dd");
			return dateFormat.format(date);
		} catch (ParseException exception) {
			LOG.error(exception.getMessage(), exception);
			return value;
		}
	}

	/**
	 * When the count query is skipped, the total equals the number of loaded records, which with
	 * paging is at most one page.
	 */
	private long getTotal(Session session, String query, PanelsConfigurationDto panelsConfiguration, 
			SearchInfo searchInfo, List<Record> data) {
		
		if (shouldExecuteCountQuery(panelsConfiguration, searchInfo)) {
			return getTotal(session, query);
		}
		return CollectionUtils.size(data);
	}
	
	/**
	 * The count query runs unless paging is disabled or the search prevents counting; null flags
	 * count as false.
	 */
	private boolean shouldExecuteCountQuery(PanelsConfigurationDto panelsConfiguration, SearchInfo searchInfo) {
		return BooleanUtils.isNotTrue(panelsConfiguration.getNotAttachedPagingDisabled()) && 
				BooleanUtils.isNotTrue(searchInfo.getPreventCount());
	}
	
	/**
	 * The count query must return one row with a PZ_TOTAL_COUNT column, which is read as a Long.
	 */
	private long getTotal(Session session, String query) {
		SQLQuery countSqlQuery = session.createSQLQuery(query);
		countSqlQuery.setReadOnly(true);
		countSqlQuery.addScalar("PZ_TOTAL_COUNT", StandardBasicTypes.LONG);
		return (Long) countSqlQuery.uniqueResult();
	}
	
	private String buildDataSearchErrorMessage() {
		return translator.translateMessage(DATA_SEARCH_ERROR_MESSAGE);
	}
	
}
