/*
 * Orders records by the listed columns in sequence, using the first column whose values differ; a
 * null or empty column array makes all records equal.
 */
package com.valdador.plugin.pzmodule.comparator;

import com.valdador.plugin.pzmodule.api.record.Record;

import java.util.Comparator;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class RecordComparator implements Comparator<Record> {
	
	private String[] columns;
	
	public RecordComparator(String[] columns){
		this.columns = columns;
	}

	@Override
	public int compare(Record o1, Record o2) {
		for(int i=0; i<ArrayUtils.getLength(columns); i++){
			String column = columns[i];
			String value1 = o1.getValue(column);
			String value2 = o2.getValue(column);
			if(!StringUtils.equals(value1, value2)){
				// StringUtils.compare orders a null value before any non-null value.
				return StringUtils.compare(value1, value2);
			}
		}
		return 0;
	}
}
