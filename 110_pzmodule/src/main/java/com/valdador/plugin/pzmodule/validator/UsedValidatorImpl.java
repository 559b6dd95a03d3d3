/*
 * Finds which of the records being attached already appear in the pm_pzmodule_partial_att table
 * for the same configuration under a different process, and returns one ValidationError per match.
 * validate calls getUsed, which resolves the primary key's ColumnType once. It passes that type to
 * both the query builder and the scalar builder, so the selected column, the per-record
 * comparisons and the result type all agree. The finished query string is logged and then run
 * through UsedResolver.
 */
package com.valdador.plugin.pzmodule.validator;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.Used;
import com.valdador.plugin.pzmodule.object.ValidationError;
import com.valdador.plugin.pzmodule.resolver.parentvalue.ParentValueResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTypesResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.QueryResolver;
import com.valdador.plugin.pzmodule.resolver.validator.UsedResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.AbstractStandardBasicType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("usedValidator")
public class UsedValidatorImpl implements SaveValidator {

	private static final Logger LOG = Logger.getLogger(UsedValidatorImpl.class);

	private static final String OR_JOINER = " OR ";

	@Autowired
	private ColumnTypesResolver columnTypesResolver;

	@Autowired
	private ParentValueResolver parentValueResolver;

	@Autowired
	private QueryResolver queryResolver;

	@Autowired
	private UsedResolver usedResolver;

	@Override
	public List<ValidationError> validate(ConfigurationDto configuration, SaveInfo saveInfo, List<Record> attachedRecords)
			throws SaveValidationException {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		List<Used> usedList = getUsed(configuration, saveInfo, attachedRecords);
		// CollectionUtils.isNotEmpty treats null and empty the same way, so either case yields an
		// empty error list rather than an exception.
		if (CollectionUtils.isNotEmpty(usedList)) {
			for (Used used : usedList) {
				errors.add(buildValidationError(used));
			}
		}
		return errors;
	}

	private List<Used> getUsed(ConfigurationDto configuration, SaveInfo saveInfo, List<Record> attachedRecords)
			throws SaveValidationException {
		ColumnType primaryKeyColumnType = getPrimaryKeyColumnType(configuration);

		String validateUsedQuery = buildValidateUsedQuery(configuration, saveInfo, primaryKeyColumnType, attachedRecords);
		Map<String, AbstractStandardBasicType<?>> scalars = buildScalars(primaryKeyColumnType);

		LOG.info("Zapytanie dla walidacji uzytych: " + validateUsedQuery);

		return usedResolver.resolve(validateUsedQuery, scalars);
	}

	/**
	 * Looks up the primary key's type by name among the types resolved for the configuration's
	 * attached columns. Map.get returns null when that name is not among them, and the later
	 * builders then throw NullPointerException when they call methods on it.
	 */
	private ColumnType getPrimaryKeyColumnType(ConfigurationDto configuration) {
		List<ColumnDto> columns = configuration.getAttachedColumns();
		Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		return columnTypes.get(primaryKeyName);
	}

	private String buildValidateUsedQuery(ConfigurationDto configuration, SaveInfo saveInfo, ColumnType primaryKeyColumnType,
			List<Record> attachedRecords) {
		List<String> selects = buildSelects(primaryKeyColumnType);
		List<String> conditions = buildConditions(configuration, saveInfo, primaryKeyColumnType, attachedRecords);
		// Three inputs are passed on: a single select column, three condition strings and the
		// fixed table name. How they are combined into SQL is left to
		// QueryResolver.resolveValidateQuery.
		return queryResolver.resolveValidateQuery(selects, "pm_pzmodule_partial_att", conditions);
	}

	private List<String> buildSelects(ColumnType primaryKeyColumnType) {
		List<String> selects = new ArrayList<String>();
		selects.add(primaryKeyColumnType.getPartialAttachmentValueColumn());
		return selects;
	}

	private List<String> buildConditions(ConfigurationDto configuration, SaveInfo saveInfo,
			ColumnType primaryKeyColumnType, List<Record> attachedRecords) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(buildConfigurationIdCondition(configuration, saveInfo));
		conditions.add(buildProcessIdCondition(configuration, saveInfo));
		conditions.add(buildRecordsCondition(configuration, primaryKeyColumnType, attachedRecords));
		return conditions;
	}

	private String buildConfigurationIdCondition(ConfigurationDto configuration, SaveInfo saveInfo) {
		StringBuilder condition = new StringBuilder();
		condition.append("configuration_id='");
		// The resolved configuration id is turned into text with String.valueOf and passed through
		// QueryUtils.getSafeValue before being placed between the single quotes.
		condition.append(QueryUtils.getSafeValue(String.valueOf(parentValueResolver.resolveConfigurationId(configuration,
				saveInfo.getParentValues()))));
		condition.append("'");
		return condition.toString();
	}

	private String buildProcessIdCondition(ConfigurationDto configuration, SaveInfo saveInfo) {
		StringBuilder condition = new StringBuilder();
		// Inequality excludes rows stored under the current process id, so only entries left by
		// other processes are reported as used.
		condition.append("process_id!='");
		condition.append(QueryUtils.getSafeValue(String.valueOf(parentValueResolver.resolveProcessId(configuration,
				saveInfo.getProcessId(), saveInfo.getParentValues()))));
		condition.append("'");
		return condition.toString();
	}

	/**
	 * Wraps the OR-joined per-record comparisons in parentheses, so they stay grouped as one
	 * condition next to the other two. Example: with keys 5 and 7 and a single-quote suffix, the
	 * result is (C='5' OR C='7'), where C is the type's partial-attachment value column. An empty
	 * record list gives ().
	 */
	private String buildRecordsCondition(ConfigurationDto configuration, ColumnType primaryKeyColumnType,
			List<Record> attachedRecords) {
		List<String> subConditions = buildRecordsSubConditions(configuration, primaryKeyColumnType, attachedRecords);
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append(StringUtils.join(subConditions, OR_JOINER));
		condition.append(")");
		return condition.toString();
	}

	private List<String> buildRecordsSubConditions(ConfigurationDto configuration, ColumnType primaryKeyColumnType,
			List<Record> attachedRecords) {
		List<String> subConditions = new ArrayList<String>();
		for (Record record : attachedRecords) {
			subConditions.add(buildRecordSubCondition(configuration, primaryKeyColumnType, record));
		}
		return subConditions;
	}

	private String buildRecordSubCondition(ConfigurationDto configuration, ColumnType primaryKeyColumnType,
			Record record) {
		// The primary key name is read again for each record. The value is passed through
		// QueryUtils.getSafeValue, and the type's condition suffix is placed on both sides of it
		// as the value's delimiter.
		String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		String primaryKeyValue = record.getValue(primaryKeyName);
		StringBuilder condition = new StringBuilder();
		condition.append(primaryKeyColumnType.getPartialAttachmentValueColumn());
		condition.append("=");
		condition.append(primaryKeyColumnType.getConditionSuffix());
		condition.append(QueryUtils.getSafeValue(primaryKeyValue));
		condition.append(primaryKeyColumnType.getConditionSuffix());
		return condition.toString();
	}

	private Map<String, AbstractStandardBasicType<?>> buildScalars(ColumnType primaryKeyColumnType) {
		Map<String, AbstractStandardBasicType<?>> scalars = new LinkedHashMap<String, AbstractStandardBasicType<?>>();
		// Maps the one selected column to its Hibernate type, so UsedResolver can read the result
		// column with the matching type. LinkedHashMap keeps entries in insertion order.
		scalars.put(primaryKeyColumnType.getPartialAttachmentValueColumn(), primaryKeyColumnType.getScalar());
		return scalars;
	}

	/**
	 * Copies only the primary key value from the match; no message or other field is set here.
	 */
	private ValidationError buildValidationError(Used used) {
		ValidationError error = new ValidationError();
		error.setPrimaryKeyValue(used.getPrimaryKeyValue());
		return error;
	}

}
