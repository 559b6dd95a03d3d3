/*
 * Checks, on save, that the amounts entered on partially attached records do not exceed what is
 * still available for them in the not-attached source. validate first collects, per primary key,
 * each attached amount and its change against the amount already stored. It then builds an SQL
 * query over the not-attached document class or table that returns the key, a partial-amount
 * subquery and the amount column for just those keys, and RemainingAmountResolver runs it. Each
 * returned row is compared with the collected change, and each failing key yields one
 * ValidationError.
 */
package com.valdador.plugin.pzmodule.validator;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.PrimaryKeyType;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.MathUtils;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.AttachedAmount;
import com.valdador.plugin.pzmodule.object.RemainingAmount;
import com.valdador.plugin.pzmodule.object.ValidationError;
import com.valdador.plugin.pzmodule.object.builder.AttachedAmountBuilder;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTranslationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.ColumnTypesResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DocumentClassResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.PartialAttachmentSubqueryResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.QueryResolver;
import com.valdador.plugin.pzmodule.resolver.validator.RemainingAmountResolver;
import com.valdador.pwfl.archive.DocumentClass;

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
 * Wyławia błędy walidacji na skutek przekroczenia kwoty dla częściowych powiazań.
 *
 */
@Component("partialAttachmentAmountValidator")
public class PartialAttachmentAmountValidatorImpl implements SaveValidator {

	private static final Logger LOG = Logger.getLogger(PartialAttachmentAmountValidatorImpl.class);

	private static final String ZERO = "0";
	private static final String OR_JOINER = " OR ";

	@Autowired
	private AttachedAmountBuilder attachedAmountBuilder;
	@Autowired
	private ColumnTypesResolver columnTypesResolver;
	@Autowired
	private ColumnTranslationResolver columnTranslationResolver;	
	@Autowired
	private PartialAttachmentSubqueryResolver partialAttachmentSubqueryResolver;
	@Autowired
	private DocumentClassResolver documentClassResolver;
	@Autowired
	private QueryResolver queryResolver;
	@Autowired
	private RemainingAmountResolver remainingAmountResolver;

	
	/**
	 * Both collections are built before comparison. Their only link is the primary key value, read
	 * from the records on one side and from the query rows on the other.
	 */
	@Override
	public List<ValidationError> validate(ConfigurationDto configuration, SaveInfo saveInfo,
			List<Record> attachedRecords) throws SaveValidationException {
		Map<String, AttachedAmount> attachedAmounts = getAttachedAmounts(configuration, saveInfo.getInitiallyAttachedRecords(), attachedRecords);
		List<RemainingAmount> remainingAmounts = getRemainingAmounts(configuration, saveInfo, attachedRecords);
		
		return validate(configuration, attachedAmounts, remainingAmounts);
	}

	/* calculate attached amounts for each primary key */
	private Map<String, AttachedAmount> getAttachedAmounts(
			ConfigurationDto configuration, List<Record> initiallyAttachedRecords,
			List<Record> attachedRecords) {
		
		// Keyed by primary key value. If the same key appears twice among the attached records,
		// the later record's amount overwrites the earlier one.
		final Map<String, AttachedAmount> attachedAmounts = new HashMap<String, AttachedAmount>();
		final String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		final String amountColumnId = configuration.getPartialAttachmentConfiguration().getAmountColumnId();
		
		for (Record record : attachedRecords) {
			final String primaryKeyValue = record.get(primaryKeyName);
			// A blank amount counts as zero. Non-numeric text makes Double.valueOf throw
			// NumberFormatException, which is not caught here.
			final String stringAmount = StringUtils.defaultIfBlank(record.getValue(amountColumnId), ZERO);
			final Double amount = Double.valueOf(stringAmount);
			attachedAmounts.put(primaryKeyValue, buildAttachedAmount(amount));
		}
		
		// Only keys that are still attached get a difference from their stored amount. Initially
		// attached records missing from attachedRecords are skipped.
		if(CollectionUtils.isNotEmpty(initiallyAttachedRecords)) {
			for(Record record : initiallyAttachedRecords) {
				final String primaryKeyValue = record.get(primaryKeyName);
				if(attachedAmounts.containsKey(primaryKeyValue)) {
					final String stringAmount = StringUtils.defaultIfBlank(record.getValue(amountColumnId), ZERO);
					final Double initialAmount = Double.valueOf(stringAmount);
					final AttachedAmount attachedAmount = attachedAmounts.get(primaryKeyValue);
					// The difference is MathUtils.subtract of the new and initial amounts. For
					// example, new 30 and stored 20 give subtract(30.0, 20.0).
					attachedAmount.setDifference(MathUtils.subtract(attachedAmount.getAmount(), initialAmount));
					attachedAmounts.put(primaryKeyValue, attachedAmount);
				}
			}
		}
		
		return attachedAmounts;
	}

	private AttachedAmount buildAttachedAmount(Double amount) {
		return attachedAmountBuilder.build(amount);
	}
	
	/* Calculate remaining amounts for specific records */
	private List<RemainingAmount> getRemainingAmounts(final ConfigurationDto configuration, final SaveInfo saveInfo,
			final List<Record> attachedRecords) throws SaveValidationException {
		
		final List<String> resultColumnIds = getResultColumnsIds(configuration);
		final List<ColumnDto> columns = configuration.getNotAttachedColumns();
		final Map<String, ColumnType> columnTypes = columnTypesResolver.resolve(columns);
		ColumnTranslation columnTranslation = null;
		String tableName = null;
		final SearchLocationDto searchLocation = configuration.getSearch().getLocation();
		// The location type decides where column names come from. A document class supplies a
		// translation from column ids to physical columns and its own table; a database table uses
		// a new, empty ColumnTranslation and the configured name directly. Any other type aborts
		// with SaveValidationException.
		switch (RecordLocation.getByName(searchLocation.getType())) {
		case DOCUMENT_CLASS:
			final String documentClassName = searchLocation.getNotAttachedName();
			final DocumentClass documentClass = documentClassResolver.resolve(documentClassName);
			if(documentClass == null) {			
				// Only logged here. The possibly null class still goes on to getColumnTranslation
				// and resolveTableName.
				LOG.error("Klasa dokumentow o nazwie " + documentClassName + " nie istnieje w systemie");
			}
			columnTranslation = getColumnTranslation(configuration, documentClass);
			tableName = documentClassResolver.resolveTableName(documentClass);
			break;
		case DATABASE_TABLE:
			columnTranslation = new ColumnTranslation();
			tableName = searchLocation.getNotAttachedName();
			break;
		default:
			throw new SaveValidationException();
		}
		final String validateAmountsQuery = buildValidateAmountsQuery(configuration, saveInfo, columnTypes, attachedRecords, tableName, columnTranslation);
		final Map<String, AbstractStandardBasicType<?>> scalars = buildScalars(configuration, columnTypes, columnTranslation);
		LOG.info("Zapytanie dla walidacji ilosci: " + validateAmountsQuery);
		return remainingAmountResolver.resolve(configuration, validateAmountsQuery, resultColumnIds, scalars);
	}

	/**
	 * The order matches buildSelects and buildScalars: key, the PZ_PARTIAL_AMOUNT alias, then the
	 * amount column. Here the amount column is the untranslated id.
	 */
	private List<String> getResultColumnsIds(ConfigurationDto configuration) {
		final List<String> resultColumnIds = new ArrayList<String>();
		resultColumnIds.add(configuration.getSearch().getLocation().getPrimaryKey().getName());
		resultColumnIds.add("PZ_PARTIAL_AMOUNT");
		resultColumnIds.add(configuration.getPartialAttachmentConfiguration().getAmountColumnId());
		return resultColumnIds;
	}

	private String buildValidateAmountsQuery(final ConfigurationDto configuration, final SaveInfo saveInfo,
			final Map<String, ColumnType> columnTypes, final List<Record> attachedRecords,
			final String tableName, final ColumnTranslation columnTranslation) {
		
		// The query text is fixed before the scalars are built, and both use the same columnTypes
		// and columnTranslation.
		final List<String> selects = buildSelects(configuration, saveInfo, tableName, columnTypes, columnTranslation);
		final List<String> conditions = buildConditions(configuration, attachedRecords);
		
		return queryResolver.resolveValidateQuery(selects, tableName, conditions);
	}

	private ColumnTranslation getColumnTranslation(ConfigurationDto configuration, DocumentClass documentClass) throws SaveValidationException {
		// The false flag and the document class are passed to the resolver as they stand. A
		// RecordProviderException is replaced by a bare SaveValidationException, so its message
		// and cause are dropped.
		try {
			return columnTranslationResolver.resolve(configuration, false, documentClass);
		} catch (RecordProviderException exception) {
			throw new SaveValidationException();
		}
	}

	private List<String> buildSelects(ConfigurationDto configuration,
			SaveInfo saveInfo,
			String tableName,
			Map<String, ColumnType> columnTypes,
			ColumnTranslation columnTranslation) {
		
		List<String> selects = new ArrayList<String>();
		selects.add(configuration.getSearch().getLocation().getPrimaryKey().getName());
		// The second column is a subquery expression from PartialAttachmentSubqueryResolver, built
		// from the parent values of the save. buildScalars reads it under the alias
		// PZ_PARTIAL_AMOUNT.
		selects.add(partialAttachmentSubqueryResolver.resolveNotAttachedPartialAmountSelect(configuration, saveInfo.getParentValues(), tableName, columnTypes, columnTranslation));
		// The amount column goes through the translation, so a document class selects its physical
		// column name.
		selects.add(columnTranslation.getTranslation(configuration.getPartialAttachmentConfiguration().getAmountColumnId()));
		return selects;
	}

	private List<String> buildConditions(ConfigurationDto configuration, List<Record> attachedRecords) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(buildRecordsCondition(configuration, attachedRecords));
		return conditions;
	}

	/**
	 * Produces one parenthesised OR group, for example "(ID=1 OR ID=2)". The parentheses keep the
	 * group as one unit if the query resolver joins it with other conditions.
	 */
	private String buildRecordsCondition(ConfigurationDto configuration, List<Record> attachedRecords) {
		final List<String> subConditions = buildRecordsSubConditions(configuration, attachedRecords);
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append(StringUtils.join(subConditions, OR_JOINER));
		condition.append(")");
		return condition.toString();
	}

	private List<String> buildRecordsSubConditions(ConfigurationDto configuration, List<Record> attachedRecords) {
		final List<String> subConditions = new ArrayList<String>();
		final PrimaryKeyDto primaryKey = configuration.getSearch().getLocation().getPrimaryKey();
		final String primaryKeyName = primaryKey.getName();
		final PrimaryKeyType primaryKeyType = PrimaryKeyType.getByName(primaryKey.getType());
		for(final Record record : attachedRecords) {
			subConditions.add(buildRecordSubCondition(primaryKeyName, primaryKeyType, record));
		}
		return subConditions;
	}

	/**
	 * The key type's condition suffix wraps the escaped value on both sides. An empty suffix gives
	 * ID=7, and a quote suffix gives ID='7'.
	 */
	private String buildRecordSubCondition(String primaryKeyName, PrimaryKeyType primaryKeyType, Record record) {
		final String primaryKeyValue = record.getValue(primaryKeyName);
		final StringBuilder condition = new StringBuilder();
		condition.append(primaryKeyName);
		condition.append("=");
		condition.append(primaryKeyType.getConditionSuffix());
		// The value is passed through QueryUtils.getSafeValue before it is spliced into the SQL
		// text.
		condition.append(QueryUtils.getSafeValue(primaryKeyValue));
		condition.append(primaryKeyType.getConditionSuffix());
		return condition.toString();
	}

	private Map<String, AbstractStandardBasicType<?>> buildScalars(
			ConfigurationDto configuration,
			Map<String, ColumnType> columnTypes,
			ColumnTranslation columnTranslation) {
		
		final String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
		final ColumnType primaryKeyColumnType = columnTypes.get(primaryKeyName);
		final String totalName = configuration.getPartialAttachmentConfiguration().getAmountColumnId();
		final ColumnType totalColumnType = columnTypes.get(totalName);
		// LinkedHashMap keeps insertion order, so the scalar types line up with the select list.
		// The key type and the amount column type come from the not-attached column types.
		final Map<String, AbstractStandardBasicType<?>> scalars = new LinkedHashMap<String, AbstractStandardBasicType<?>>();
		scalars.put(primaryKeyName, primaryKeyColumnType.getScalar());
		// The subquery result is always read as a Double, whatever the column types map holds.
		scalars.put("PZ_PARTIAL_AMOUNT", StandardBasicTypes.DOUBLE);
		// Uses the translated name, matching the amount expression in buildSelects.
		scalars.put(columnTranslation.getTranslation(totalName), totalColumnType.getScalar());
		return scalars;
	}

	private List<ValidationError> validate(ConfigurationDto configuration, Map<String, AttachedAmount> attachedAmounts,
			List<RemainingAmount> remainingAmounts) {
		final List<ValidationError> errors = new ArrayList<ValidationError>();
		for(final RemainingAmount remainingAmount : remainingAmounts) {
			errors.addAll(validate(configuration, attachedAmounts, remainingAmount));
		}
		return errors;
	}

	private List<ValidationError> validate(ConfigurationDto configuration, Map<String, AttachedAmount> attachedAmounts,
			RemainingAmount remainingAmount) {
		
		final List<ValidationError> errors = new ArrayList<ValidationError>();
		final String primaryKeyValue = remainingAmount.getPrimaryKeyValue();
		final AttachedAmount attachedAmount = attachedAmounts.get(primaryKeyValue);
		// BooleanUtils.isTrue treats a null flag as false, which falls through to the plain
		// comparison below.
		if(BooleanUtils.isTrue(configuration.getPartialAttachmentConfiguration().getAllowNegative())) {
			// With negatives allowed, the attached amount's sign must match the sign of the
			// record's total. For example, attached -5 against total 100 gives signum -1 versus 1,
			// an error. Attached 0 against total 100 also differs (0 versus 1).
			if(isSignError(attachedAmount, remainingAmount)) {
				errors.add(buildValidationError(primaryKeyValue));
			} else if(isPositive(remainingAmount)) {
				errors.addAll(validate(attachedAmount.getDifference(), remainingAmount.getAmount(), primaryKeyValue));
			} else {
				// A zero or negative total lands here, and the check is mirrored onto positive
				// numbers. With remaining -30, a difference of -20 compares 20 against 30 and
				// passes, while -40 compares 40 against 30 and fails.
				errors.addAll(validate(-1.0 * attachedAmount.getDifference(), Math.abs(remainingAmount.getAmount()), primaryKeyValue));
			}		
		} else {
			errors.addAll(validate(attachedAmount.getDifference(), remainingAmount.getAmount(), primaryKeyValue));
		}
		return errors;
	}

	/**
	 * Compares the full attached amount, not the difference, with the total from the query row.
	 */
	private boolean isSignError(AttachedAmount attachedAmount, RemainingAmount remainingAmount) {
		return Math.signum(attachedAmount.getAmount()) != Math.signum(remainingAmount.getTotal());
	}

	private boolean isPositive(RemainingAmount remainingAmount) {
		return Math.signum(remainingAmount.getTotal()) > 0.0;
	}

	private List<ValidationError> validate(Double attachedAmount, Double remainingAmount, String primaryKeyValue) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		
		// Fails only when the remaining amount is strictly smaller than the change. Remaining 15
		// against a difference of 20 fails; equal values pass.
		if(MathUtils.subtract(remainingAmount, attachedAmount) < 0) {
			errors.add(buildValidationError(primaryKeyValue));
		}
		
		return errors;
	}

	/**
	 * Each branch of the per-record check adds at most one such error, so a key is reported once.
	 */
	private ValidationError buildValidationError(final String primaryKeyValue) {
		final ValidationError error = new ValidationError();
		error.setAmountError(true);
		error.setPrimaryKeyValue(primaryKeyValue);
		return error;
	}
}
