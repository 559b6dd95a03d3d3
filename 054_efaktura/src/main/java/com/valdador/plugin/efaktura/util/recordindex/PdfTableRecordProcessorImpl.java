/*
 * Reduces a record's lines to one string by summing, taking the largest or smallest number, or
 * joining with spaces. process picks the way from the action name, and joining is the fallback for
 * unknown names.
 */
package com.valdador.plugin.efaktura.util.recordindex;

import java.math.BigDecimal;

public class PdfTableRecordProcessorImpl implements PdfTableRecordProcessor {
	
	@Override
	public String process(PdfTableRecord record, String recordFormatAction) {
		switch (RecordFormatAction.getByName(recordFormatAction)) {
			case ADD_LINES:
				return addLines(record);
			case MAX_VALUE:
				return maxValue(record);
			case MIN_VALUE:
				return minValue(record);
			case JOIN_LINES:
			default:
				return joinLines(record);
		}
	}
	
	private String addLines(PdfTableRecord record) {
		double result = 0;
		
		for (String line : record) {
			try {
				// Commas become decimal points and spaces are removed, so "1 234,50" parses as
				// 1234.5; a line that still fails to parse is skipped.
				String number = line.replaceAll(",", ".").replaceAll(" ", "");
				result = add(result, new BigDecimal(number).doubleValue());
			} catch (Exception e) {
				
			}
		}
		
		return String.valueOf(result);
	}
	
	/**
	 * Summing through BigDecimal.valueOf keeps decimal values, so 0.1 plus 0.2 gives 0.3 rather
	 * than 0.30000000000000004.
	 */
	private double add(double element1, double element2) {
		return BigDecimal.valueOf(element1).add(BigDecimal.valueOf(element2)).doubleValue();
	}
	
	private String maxValue(PdfTableRecord record) {
		// With no parsable line, -Double.MAX_VALUE is returned as text; minValue likewise returns
		// Double.MAX_VALUE.
		double result = -Double.MAX_VALUE;
		
		for (String line : record) {
			try {
				double number = Double.valueOf(line.replaceAll(",", ".").replaceAll(" ", ""));
				if (number > result) {
					result = number;
				}
			} catch (Exception e) {
			}
		}
		
		return String.valueOf(result);
	}
	
	private String minValue(PdfTableRecord record) {
		double result = Double.MAX_VALUE;
		
		for (String line : record) {
			try {
				double number = Double.valueOf(line.replaceAll(",", ".").replaceAll(" ", ""));
				if (number < result) {
					result = number;
				}
			} catch (Exception e) {
			}
		}
		
		return String.valueOf(result);
	}
	
	private String joinLines(PdfTableRecord record) {
		StringBuilder result = new StringBuilder();
		
		int counter = 1;
		for (String line : record) {
			result.append(line);
			// The counter puts a space between lines but none after the last, so ["a", "b"] gives
			// "a b".
			if (counter < record.size()) {
				result.append(" ");
			}
			counter++;
		}
		
		return result.toString();
	}
}
