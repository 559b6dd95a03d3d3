/*
 * Groups records by segment label and pulls values out of them by coordinates. The label picks the
 * records, the filters pick which of them count, the index picks the value in each, and the value
 * functions transform it, giving one result per matching record in insertion order.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Represents set of records for each label.
 */
public class Section extends HashMap<String, Records> {

	private static final long serialVersionUID = 1L;

	/**
	 * Both branches end by putting the list back under the label, so a new label gets a fresh list
	 * and a known label gets the record appended.
	 */
	public void addRecord(String label, Record record) {
		if (containsKey(label)) {
			Records records = get(label);
			addRecord(records, label, record);
		} else {
			Records records = new Records();
			addRecord(records, label, record);
		}
	}

	private void addRecord(Records records, String label, Record record) {
		records.add(record);
		put(label, records);
	}

	public List<String> getValues(EdiCoordinates ediCoordinates) {
		String label = ediCoordinates.getLabel();
		if (containsKey(label)) {
			List<String> values = new ArrayList<>();
			Records records = get(label);
			List<String> filters = ediCoordinates.getFilters();
			List<ValueFunction> valueFunctions = ediCoordinates.getValueFunctions();
			for (Record record : records) {
				if (record.areFiltersFulfilled(filters)) {
					int index = ediCoordinates.getIndex();
					values.add(record.getValue(index, valueFunctions));
				}
			}
			return values;
		}
		return new ArrayList<>();
	}

	public String getValue(EdiCoordinates ediCoordinates) {
		List<String> values = getValues(ediCoordinates);
		int elementNo = ediCoordinates.getLine() - 1;
		if (elementNo < 0) {
			return StringUtils.join(values, " ");
		}
		if (CollectionUtils.size(values) > elementNo) {
			return values.get(elementNo);
		}
		return StringUtils.EMPTY;
	}

}
