/*
 * Renders one parameter value as a list of TextPart pieces for the documentation. build dispatches
 * on the value's declared type. Plain values become one formatted part, and variables become one
 * part naming the variable, bookmarked when it is a process data field. Function calls expand into
 * the name, parentheses, comma separators and the parts of each argument, which come from calling
 * build again. The yes/no texts come from TranslatorService, and
 * IntegrationComponentParameterValueBuilder flattens each function argument into its values.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.FunctionDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.FormalParameter;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentParameterValuePartBuilder {

	/**
	 * Integer pattern with digit grouping and no fraction: with the separators below, 1234567
	 * becomes "1 234 567".
	 */
	private static final String INTEGER_FORMAT = "#,###";
	/**
	 * Allows up to ten optional fraction digits, so 1234.5 becomes "1 234,5" and 3.0 becomes "3".
	 */
	private static final String FLOAT_FORMAT = "#,###.##########";
	private static final char DECIMAL_SEPARATOR = ',';
	private static final char THOUSAND_SEPARATOR = ' ';

	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private IntegrationComponentParameterValueBuilder integrationComponentParameterValueBuilder;

	public List<TextPart> build(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
		List<TextPart> parts = new ArrayList<TextPart>();
		// A null inner value yields an empty list, and so does a type that matches none of the
		// branches below. The checks run in this order and the first match wins.
		if (value.getValue() != null) {
			Type<?> type = value.getType();
			if (type.isInstance(String.class)) {
				parts.add(buildStringValue(value));
			} else if (type.isInstance(Integer.class)) {
				parts.add(buildIntegerValue(value));
			} else if (type.isInstance(Float.class)) {
				parts.add(buildFloatValue(value));
			} else if (type.isInstance(Boolean.class)) {
				parts.add(buildBooleanValue(value));
			} else if (type.isInstance(LocalDate.class)) {
				parts.add(buildDateValue(value));
			} else if (type.isInstance(LocalDateTime.class)) {
				parts.add(buildDateTimeValue(value));
			} else if (type.isInstance(Variable.class)) {
				parts.add(buildVariableValue(process, contextVariables, value));
			} else if (type.isInstance(FunctionCall.class)) {
				// Only the function branch can add more than one part.
				parts.addAll(buildFunctionValue(process, contextVariables, value));
			}
		}
		return parts;
	}

	private TextPart buildStringValue(ParameterValue value) {
		String stringValue = getStringValue(value);
		return buildBasic(stringValue);
	}

	private TextPart buildIntegerValue(ParameterValue value) {
		Number numberValue = getNumberValue(value);
		String formattedValue = buildFormattedNumberValue(numberValue, INTEGER_FORMAT);
		return buildBasic(formattedValue);
	}

	private TextPart buildFloatValue(ParameterValue value) {
		Number numberValue = getNumberValue(value);
		String formattedValue = buildFormattedNumberValue(numberValue, FLOAT_FORMAT);
		return buildBasic(formattedValue);
	}

	private String buildFormattedNumberValue(Number numberValue, String format) {
		// The formatter and symbols are created on each call, so no DecimalFormat instance is
		// shared between calls. The two separators override the default locale's, while other
		// symbols such as the minus sign still come from that locale.
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator(DECIMAL_SEPARATOR);
		decimalFormatSymbols.setGroupingSeparator(THOUSAND_SEPARATOR);
		DecimalFormat decimalFormat = new DecimalFormat(format);
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		return decimalFormat.format(numberValue);
	}

	private TextPart buildBooleanValue(ParameterValue value) {
		Boolean booleanValue = getBooleanValue(value);
		String formattedValue = buildFormattedBooleanValue(booleanValue);
		return buildBasic(formattedValue);
	}

	private String buildFormattedBooleanValue(Boolean booleanValue) {
		// BooleanUtils.isTrue maps null to false, and getBooleanValue already turns non-Boolean
		// values into false, so anything other than Boolean.TRUE prints the "no" text.
		return BooleanUtils.isTrue(booleanValue) ? buildYes() : buildNo();
	}

	private String buildYes() {
		return translatorService.translateMessage(YES);
	}

	private String buildNo() {
		return translatorService.translateMessage(NO);
	}

	private TextPart buildDateValue(ParameterValue value) {
		LocalDate date = getDateValue(value);
		if (date != null) {
			// A value that is not a LocalDate still yields one part, with empty text, rather than
			// no part; the date-time case below works the same way.
			return buildFormattedDateValue(date.toDate(), "yyyy-MM-dd");
		}
		return buildEmpty();
	}

	private TextPart buildDateTimeValue(ParameterValue value) {
		LocalDateTime dateTime = getDateTimeValue(value);
		if (dateTime != null) {
			return buildFormattedDateValue(dateTime.toDate(), "yyyy-MM-dd HH:mm:ss");
		}
		return buildEmpty();
	}

	private TextPart buildFormattedDateValue(Date date, String format) {
		String stringValue = formatDate(date, format);
		return buildBasic(stringValue);
	}

	private TextPart buildVariableValue(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
		String id = getStringValue(value);
		// Resolution order: an id with the "context:" prefix is looked up among the component's
		// context variables, then come process data fields, then formal parameters, and anything
		// else is printed as the raw id. For example, "context:user" shows that context variable's
		// name, or "context:user" itself when no context variable has that exact id.
		if (StringUtils.startsWith(id, "context:")) {
			return buildContextVariableValue(contextVariables, id);
		} else if (process.getDataFields().containsElement(id)) {
			DataField dataField = process.getDataField(id);
			return buildVariableValue(dataField);
		} else if (process.getFormalParameters().containsElement(id)) {
			FormalParameter formalParameter = process.getFormalParameter(id);
			return buildVariableValue(formalParameter);
		} else {
			return buildVariableValue(id);
		}
	}

	private TextPart buildContextVariableValue(List<ContextVariable<?>> contextVariables, String id) {
		ContextVariable<?> contextVariable = findContextVariable(contextVariables, id);
		if (contextVariable != null) {
			return buildContextVariableValue(contextVariable);
		} else {
			return buildVariableValue(id);
		}
	}

	/**
	 * Compares the full id, prefix included, and returns the first match or null; a null or empty
	 * list finds nothing.
	 */
	private ContextVariable<?> findContextVariable(List<ContextVariable<?>> contextVariables, String id) {
		if (CollectionUtils.isNotEmpty(contextVariables)) {
			for (ContextVariable<?> contextVariable : contextVariables) {
				if (StringUtils.equals(id, contextVariable.getId())) {
					return contextVariable;
				}
			}
		}
		return null;
	}

	private TextPart buildContextVariableValue(ContextVariable<?> contextVariable) {
		TextPart part = new TextPart();
		part.setText(contextVariable.getName());
		return part;
	}

	/**
	 * Only data fields are bookmarked. The bookmark name is derived from the field id by
	 * BookmarkNameUtils, while the displayed text is the field's name.
	 */
	private TextPart buildVariableValue(DataField dataField) {
		TextPart part = new TextPart();
		part.setBookmarked(true);
		part.setBookmarkName(buildVariableBookmarkName(dataField));
		part.setText(dataField.getName());
		return part;
	}

	/**
	 * Formal parameters show their id rather than a name, and carry no bookmark.
	 */
	private TextPart buildVariableValue(FormalParameter formalParameter) {
		TextPart part = new TextPart();
		part.setText(formalParameter.getId());
		return part;
	}

	private TextPart buildVariableValue(String id) {
		TextPart part = new TextPart();
		part.setText(id);
		return part;
	}

	private List<TextPart> buildFunctionValue(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterValue value) {
		List<TextPart> parts = new ArrayList<TextPart>();
		FunctionDeclaration functionValue = getFunctionValue(value);
		if (functionValue != null) {
			parts.addAll(buildFunctionValue(process, contextVariables, functionValue));
		}
		return parts;
	}

	/**
	 * Emits the name, "(", the parts of each parameter with "," between parameters, then ")". A
	 * call f with arguments a and b gives f ( a , b ), and a call with no parameters gives f ( ).
	 */
	private List<TextPart> buildFunctionValue(WorkflowProcess process, List<ContextVariable<?>> contextVariables, FunctionDeclaration functionValue) {
		List<TextPart> parts = new ArrayList<TextPart>();
		parts.add(buildBasic(functionValue.getName()));
		parts.add(buildBasic("("));
		List<ParameterDeclaration> parameterDeclarations = functionValue.getParameters();
		if (CollectionUtils.isNotEmpty(parameterDeclarations)) {
			Counter counter = new Counter(1);
			for (ParameterDeclaration parameterDeclaration : parameterDeclarations) {
				parts.addAll(buildFunctionParameterValue(process, contextVariables, parameterDeclaration));
				// Counting from 1 against the list size puts a comma after every parameter but the
				// last, provided getCountAndIncrement returns the count before raising it.
				if (counter.getCountAndIncrement() < CollectionUtils.size(parameterDeclarations)) {
					parts.add(buildBasic(","));
				}
			}
		}
		parts.add(buildBasic(")"));
		return parts;
	}

	private List<TextPart> buildFunctionParameterValue(WorkflowProcess process, List<ContextVariable<?>> contextVariables, ParameterDeclaration parameterDeclaration) {
		List<TextPart> parts = new ArrayList<>();
		List<ParameterValue> parameterValues = buildParameterValues(parameterDeclaration);
		// The values of an array parameter are joined with the same "," used between parameters,
		// so one array parameter [x, y] renders exactly like two single parameters x and y.
		if (CollectionUtils.isNotEmpty(parameterValues)) {
			Counter counter = new Counter(1);
			for (ParameterValue parameterValue : parameterValues) {
				// Calling build again lets an argument that is itself a function call expand to
				// any depth.
				parts.addAll(build(process, contextVariables, parameterValue));
				if (counter.getCountAndIncrement() < CollectionUtils.size(parameterValues)) {
					parts.add(buildBasic(","));
				}
			}
		}
		return parts;
	}

	private List<ParameterValue> buildParameterValues(ParameterDeclaration parameterDeclaration) {
		return integrationComponentParameterValueBuilder.build(parameterDeclaration);
	}

	/**
	 * Each of these getters returns null when the stored object is not of the expected class,
	 * except getBooleanValue, which returns false.
	 */
	private String getStringValue(ParameterValue value) {
		return (value.getValue() instanceof String) ? (String) value.getValue() : null;
	}

	private Number getNumberValue(ParameterValue value) {
		return (value.getValue() instanceof Number) ? (Number) value.getValue() : null;
	}

	private Boolean getBooleanValue(ParameterValue value) {
		return (value.getValue() instanceof Boolean) ? (Boolean) value.getValue() : false;
	}

	private LocalDate getDateValue(ParameterValue value) {
		return (value.getValue() instanceof LocalDate) ? (LocalDate) value.getValue() : null;
	}

	private LocalDateTime getDateTimeValue(ParameterValue value) {
		return (value.getValue() instanceof LocalDateTime) ? (LocalDateTime) value.getValue() : null;
	}

	private FunctionDeclaration getFunctionValue(ParameterValue value) {
		return (value.getValue() instanceof FunctionDeclaration) ? (FunctionDeclaration) value.getValue() : null;
	}

	private String formatDate(Date date, String format) {
		return PweUtils.buildFormattedDate(date, format);
	}

	private TextPart buildBasic(String text) {
		TextPart part = new TextPart();
		part.setText(text);
		return part;
	}

	/**
	 * Keeps a placeholder part with empty text where a date value could not be read.
	 */
	private TextPart buildEmpty() {
		return buildBasic("");
	}

	private String buildVariableBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

}
