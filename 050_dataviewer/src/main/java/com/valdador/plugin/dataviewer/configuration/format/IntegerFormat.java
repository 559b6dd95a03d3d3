package com.valdador.plugin.dataviewer.configuration.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A number shown as a whole number (rounded half up). A value that is no number is shown as it is.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class IntegerFormat extends Format {

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		BigDecimal number = DoubleFormat.toNumber(value);
		return number == null ? value.toString() : number.setScale(0, RoundingMode.HALF_UP).toPlainString();
	}
}
