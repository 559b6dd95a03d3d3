package com.valdador.plugin.dataviewer.configuration.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A number shown with the decimal precision (rounded half up), or as it is without one. A value
 * that is no number is shown as it is.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DoubleFormat extends Format {

	private Integer decimalPrecision;

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		BigDecimal number = toNumber(value);
		if (number == null) {
			return value.toString();
		}
		return decimalPrecision == null ? number.toPlainString() : number.setScale(decimalPrecision, RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal toNumber(Object value) {
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
