/*
 * Turns configured search criteria into WHERE conditions for a record lookup. Each criterion's
 * values come from its fixed text or from a variable, which is looked up in the activity context
 * and then in the extra parameters, and may be split on a comma or semicolon. Criteria with empty
 * values are dropped unless they allow empty values. The rest become conditions that carry the
 * mapping key, the operator, the values and a suffix taken from the column's type. An unknown
 * criterion type or a missing required variable raises a RecordProviderException with a translated
 * message.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.enumeration.Operator;
import com.valdador.plugin.pzmodule.api.enumeration.SearchCriterionType;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.object.WhereCondition;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WhereConditionResolverImpl implements WhereConditionResolver {

	private static final Logger LOG = Logger.getLogger(WhereConditionResolverImpl.class);
	private static final String UNKNOWN_SEARCH_CRITERION_MESSAGE = "pzmodule.program.record.unknownsearchcriterion";
	private static final String NO_SEARCH_PARAMETER_MESSAGE = "pzmodule.program.record.nosearchparameter";
	
	@Autowired
	private Translator translator;

	@Override
	public List<WhereCondition> resolve(List<SearchCriterionDto> searchCriteria, Map<String, Object> activityContext,
			Map<String, Object> extraParameters, Map<String, ColumnType> columnTypes) throws RecordProviderException {
		List<WhereCondition> conditions = new ArrayList<WhereCondition>();
		WhereCondition condition;
		String[] values;
		// Output keeps the input order, and an empty criteria list gives an empty result.
		for (SearchCriterionDto searchCriterion : searchCriteria) {
			values = this.resolveValues(searchCriterion, activityContext, extraParameters);
			// Values are resolved before this check, so a missing required variable throws even
			// for a criterion that would be skipped.
			if (this.shouldResolve(searchCriterion, values)) {
				condition = this.resolve(searchCriterion, values, columnTypes);
				conditions.add(condition);
			}
		}
		return conditions;
	}

	private String[] resolveValues(SearchCriterionDto searchCriterion, Map<String, Object> activityContext,
			Map<String, Object> extraParameters) throws RecordProviderException {
		switch (SearchCriterionType.getByName(searchCriterion.getType())) {
		case FIXED:
			return new String[]{searchCriterion.getValue()};
		case FIXED_COMA_SPLIT:
			return this.resolveValues(searchCriterion.getValue(), ",");
		case FIXED_SEMICOLON_SPLIT:
			return this.resolveValues(searchCriterion.getValue(), ";");
		// For variable types the criterion's value is the variable id, not a literal search value.
		case VARIABLE:
			return new String[]{this.resolveVariableValue(searchCriterion, activityContext, extraParameters)};
		case VARIABLE_COMA_SPLIT:
			return this.resolveValues(this.resolveVariableValue(searchCriterion, activityContext, extraParameters),
					",");
		case VARIABLE_SEMICOLON_SPLIT:
			return this.resolveValues(this.resolveVariableValue(searchCriterion, activityContext, extraParameters),
					";");
		default:
			LOG.error("Nieznane kryterium wyszukiwania " + searchCriterion.getType());
			throw new RecordProviderException(buildUnknownSearchCriterionMessage());
		}
	}
	
	private String[] resolveValues(String value, String separator) {
		// The limit of -1 keeps trailing empty pieces, so "a,b," gives ["a","b",""]. A null value
		// gives one empty string, so both cases reach the empty-value check instead of failing.
		return value != null ? value.split(separator, -1) : new String[]{""};
	}

	private boolean shouldResolve(SearchCriterionDto searchCriterion, String[] values) {
		// If allowEmpty is TRUE the criterion is kept whatever its values; null or false falls
		// back to the value check.
		return BooleanUtils.isTrue(searchCriterion.getAllowEmpty()) || this.hasNonEmptyValues(values);
	}

	private boolean hasNonEmptyValues(String[] values) {
		// True only when every value is non-empty: ["a",""] gives false, while an empty array
		// gives true.
		for (String value : values) {
			if (StringUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	private WhereCondition resolve(SearchCriterionDto searchCriterion, String[] values, Map<String, ColumnType> columnTypes) {
		WhereCondition condition = new WhereCondition();
		condition.setKey(searchCriterion.getMapping());
		condition.setOperator(Operator.getByName(searchCriterion.getOperator()));
		condition.setValues(values);
		// A column missing from the map gets a single quote as its suffix.
		if (columnTypes.containsKey(searchCriterion.getMapping())) {
			ColumnType columnType = columnTypes.get(searchCriterion.getMapping());
			condition.setSuffix(columnType.getConditionSuffix());
		} else {
			condition.setSuffix("'");
		}
		return condition;
	}

	private String resolveVariableValue(SearchCriterionDto searchCriterion, Map<String, Object> activityContext,
			Map<String, Object> extraParameters) throws RecordProviderException {
		String id = searchCriterion.getValue();

		// Only a criterion whose required flag is TRUE fails here; an absent optional variable
		// resolves to an empty string below.
		if (this.hasNotSearchParameter(id, searchCriterion.getRequired(), activityContext, extraParameters)) {
			LOG.error("Brak wymaganej zmiennej procesu lub parametru o identyfikatorze " + id);
			throw new RecordProviderException(buildNoSearchParameterMessage());
		}

		Object variableValue = this.resolveVariableValue(id, activityContext, extraParameters);
		// Null becomes "", and any other object becomes its toString form.
		return variableValue != null ? variableValue.toString() : "";
	}

	private boolean hasNotSearchParameter(String id, Boolean required, Map<String, Object> activityContext,
			Map<String, Object> extraParameters) {
		// The last term is equivalent to "required is TRUE", so null counts as not required.
		return !activityContext.containsKey(id) && !extraParameters.containsKey(id) && !BooleanUtils.isNotTrue(required);  
	}

	private Object resolveVariableValue(String id, Map<String, Object> activityContext,
			Map<String, Object> extraParameters) {
		// Because this uses containsKey, an activity-context entry holding null still wins over an
		// extra parameter with the same id.
		if (activityContext.containsKey(id)) {
			return activityContext.get(id);
		}
		return extraParameters.get(id);
	}

	private String buildUnknownSearchCriterionMessage() {
		return translator.translateMessage(UNKNOWN_SEARCH_CRITERION_MESSAGE);
	}

	private String buildNoSearchParameterMessage() {
		return translator.translateMessage(NO_SEARCH_PARAMETER_MESSAGE);
	}

}
