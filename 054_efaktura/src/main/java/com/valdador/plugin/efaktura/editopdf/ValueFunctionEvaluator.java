/*
 * Applies one named value function to a string, picking the transformation by the function's name
 * and passing it the parameter list. Before dispatch, the parameter count is checked against the
 * count the function type declares. Any exception thrown during lookup, validation or the
 * transformation is logged and the unchanged input value is returned. A failing function in a
 * chain therefore leaves the value as it was for the next one.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ValueFunctionEvaluator {

	public static Logger log = Logger.getLogger(ValueFunctionEvaluator.class);

	public static String evaluate(String value, ValueFunction valueFunction) {
		try {
			ValueFunctionType type = ValueFunctionType.getByName(valueFunction.getName());
			List<String> parameters = valueFunction.getParameters();
			validateParameters(type, parameters);
			switch (type) {
			case addPrefix:
				return addPrefix(value, parameters);
			case addPostfix:
				return addPostfix(value, parameters);
			case customFunction:
				return customFunction(value, parameters);
			case formatAmount:
				return formatAmount(value, parameters);
			case formatDateTime:
				return formatDateTime(value, parameters);
			case removeCharacters:
				return removeCharacters(value, parameters);
			case replaceCharacters:
				return replaceCharacters(value, parameters);
			case skipEmptyTableValue:
				return skipEmptyTableValue(value);
			case transformUnit:
				return transformUnit(value);
			default:
				break;
			}
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
		return value;
	}

	/**
	 * Validation runs before the switch, so a wrong count throws here and evaluate returns the
	 * value unchanged.
	 */
	private static void validateParameters(ValueFunctionType type, List<String> parameters) {
		if (hasSpecifiedNoOfCharacters(type)) {
			if (type.getNoOfParameters() != CollectionUtils.size(parameters)) {
				throw new IllegalArgumentException(
						"Niezgodnosc liczby parametrow funkcji " + type.name());
			}
		}
	}

	private static boolean hasSpecifiedNoOfCharacters(ValueFunctionType type) {
		// A declared count of Integer.MAX_VALUE means the count is not checked.
		return type.getNoOfParameters() != Integer.MAX_VALUE;
	}

	private static String addPrefix(String value, List<String> parameters) {
		String prefix = parameters.get(0);
		StringBuilder newValue = new StringBuilder();
		newValue.append(prefix);
		newValue.append(value);
		return newValue.toString();
	}

	/**
	 * Loads the class named in parameter 0 and looks up the method named in parameter 1 taking
	 * (String, List). That method is invoked only if it is public, static and returns String;
	 * otherwise the value comes back unchanged. The parameters from index 2 onward are passed on:
	 * ["x.Util", "fmt", "a"] calls x.Util.fmt(value, ["a"]).
	 */
	private static String customFunction(String value, List<String> parameters) throws Exception {
		int minSize = Integer.valueOf(2);
		if (CollectionUtils.size(parameters) < minSize) {
			throw new IllegalArgumentException("Zbyt mala liczba parametrow funkcji customFunction");
		}
		String className = parameters.get(0);
		String methodName = parameters.get(1);
		Class<?> clazz = Class.forName(className);
		Method method = clazz.getMethod(methodName, String.class, List.class);
		int modifiers = method.getModifiers();
		Class<?> returnType = method.getReturnType();
		if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && returnType != null
				&& returnType.equals(String.class)) {
			List<String> subparameters = parameters.subList(minSize,CollectionUtils.size(parameters));
			return (String) method.invoke(null, value, subparameters);
		}
		return value;
	}

	private static String addPostfix(String value, List<String> parameters) {
		String postfix = parameters.get(0);
		StringBuilder newValue = new StringBuilder();
		newValue.append(value);
		newValue.append(postfix);
		return newValue.toString();
	}

	/**
	 * The value must parse as a plain decimal and is formatted through double with the default
	 * locale's symbols. With pattern "0.00", "1234.5" becomes "1234.50".
	 */
	private static String formatAmount(String value, List<String> parameters) {
		BigDecimal decimal = new BigDecimal(value);
		String format = parameters.get(0);
		DecimalFormat decimalFormat = new DecimalFormat(format);
		return decimalFormat.format(decimal.doubleValue());
	}

	/**
	 * Parameter 0 is the input pattern and parameter 1 the output pattern. "yyyyMMdd" then
	 * "dd.MM.yyyy" reorders the parts and adds dots. An unparsable value throws ParseException,
	 * which evaluate catches.
	 */
	private static String formatDateTime(String value, List<String> parameters)
			throws ParseException {
		String fromPattern = parameters.get(0);
		String toPattern = parameters.get(1);
		DateFormat fromDateFormat = new SimpleDateFormat(fromPattern);
		Date date = fromDateFormat.parse(value);
		DateFormat toDateFormat = new SimpleDateFormat(toPattern);
		return toDateFormat.format(date);
	}

	/**
	 * Each parameter is removed as a whole substring from the result of the previous removal, so
	 * the order of parameters can matter.
	 */
	private static String removeCharacters(String value, List<String> parameters) {
		if (CollectionUtils.isNotEmpty(parameters)) {
			for (String parameter : parameters) {
				value = StringUtils.remove(value, parameter);
			}
		}
		return value;
	}

	/**
	 * Every occurrence of parameter 0 is replaced by parameter 1.
	 */
	private static String replaceCharacters(String value, List<String> parameters) {
		String search = parameters.get(0);
		String replacement = parameters.get(1);
		return StringUtils.replace(value, search, replacement);
	}

	/**
	 * Replaces an empty value with a marker so that the matching cell of the PDF table is skipped.
	 * @return modified value of the element
	 */
	private static String skipEmptyTableValue(String value) {
		if (StringUtils.isEmpty(value)) {
			return "@EDI_TO_PDF_TABLE_TEXT_TO_SKIP@";
		}
		return value;
	}
	
	/**
	 * The value is passed to EdiUnit as a code and its result is returned as is.
	 */
	private static String transformUnit(String value) {
		return EdiUnit.getNameByCode(value);
	}

}
