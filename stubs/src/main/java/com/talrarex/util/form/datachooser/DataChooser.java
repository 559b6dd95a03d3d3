// Stands in for the workflow server's classic data chooser: a form field's list of values, one page at a time, with its size.
package com.talrarex.util.form.datachooser;

import java.util.List;
import java.util.Map;

public interface DataChooser {

	/** One page of rows (from startItem, at most limit), sorted by orderProperty in order (ASC or DESC). */
	List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order,
			Map<String, String> criteria, Map<String, String> customKeys);

	/** The number of all rows for the criteria. */
	int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys);
}
