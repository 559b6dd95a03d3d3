/*
 * Holds a list of row maps in memory and narrows it in place for one data chooser page.
 * processData filters rows by a text query, sorts them by one key, then cuts out the requested
 * page. The list given to the constructor is the list that gets changed, so callers see the result
 * through it and through getData. total keeps the row count after filtering but before paging, so
 * it reports how many rows match rather than how many are returned.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.workflow.component.ComponentQueryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class DCUtils {

	private List<Map<String, Object>> data;
	/**
	 * Starts as the full row count and only filterData changes it, so with a blank query or no
	 * filter keys it stays the unfiltered size.
	 */
	private long total;

	public DCUtils(List<Map<String, Object>> data) {
		this.data = data;
		this.total = data.size();
	}

	public void pagination(Pagination p) {
		List<Map<String, Object>> tempList = new ArrayList<>();
		// Example: start 10 and limit 5 over 12 rows gives 15, which is not below 12, so the else
		// branch keeps rows 10 and 11, two rows.
		if (p.getLimit() + p.getStart() < data.size()) {
			tempList.addAll(data.subList(p.getStart(), p.getLimit() + p.getStart()));
		} else {
			tempList.addAll(data.subList(p.getStart(), data.size()));
		}
		// The page is copied into tempList before data is cleared because subList is a view of
		// data, and clearing first would empty the copy source.
		data.clear();
		data.addAll(tempList);
	}
	
	public void filterData(String query, String[] filterBy) {
		if (!StringUtils.hasText(query)) return;
		if (filterBy == null || filterBy.length < 1 || (filterBy.length == 1 && !StringUtils.hasText(filterBy[0]))) {
			return;
		}
		
		List<Map<String, Object>> filterData = new ArrayList<>();
		for (Map<String, Object> row : data) {
			for (String keyFiltr : filterBy) {
				if (row.containsKey(keyFiltr)) {
					// A row is kept if any listed key's value, turned into text and lowercased,
					// contains the lowercased query; break adds the row only once even when
					// several keys match. Example: query "ab" matches the value "XAbc".
					String value = String.valueOf(row.get(keyFiltr)).toLowerCase();
					if (value.contains(query.toLowerCase())) {
						filterData.add(row);
						break;
					}
				}
			}
		}
		
		data.clear();
		data.addAll(filterData);
		this.total = filterData.size();
	}

	public void sort(List<Map<String, Object>> data, final String sortBy, final String sortDirection) {
		Comparator<Map<String, Object>> mapComparator = new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> m1, Map<String, Object> m2) {
				// Rows that lack the key or hold null for it compare as equal to the other row.
				if (!m1.containsKey(sortBy) || !m2.containsKey(sortBy)) return 0;
				if (m1.get(sortBy) == null || m2.get(sortBy) == null) return 0;
				
				int compareInt = 0;
				String m1Value = String.valueOf(m1.get(sortBy));
				String m2Value = String.valueOf(m2.get(sortBy));
				
				// numeric comparison when both values parse as numbers, text comparison otherwise
				try {
					Double parseParam1 = Double.valueOf(m1Value);
					Double parseParam2 = Double.valueOf(m2Value);
					compareInt = parseParam1.compareTo(parseParam2);
				} catch (Exception e) {
					// Reached when either value fails to parse, so both are compared as text; as
					// text "10" sorts before "9", while as numbers 9 sorts before 10.
					compareInt = m1Value.compareTo(m2Value);
				}
				
				// Only "DESC", in any letter case, reverses the order; "ASC" or any other value
				// sorts ascending.
				if (sortDirection.equalsIgnoreCase("DESC")) {
					compareInt = compareInt * -1;
				}
				return compareInt;
			}
		};
		Collections.sort(data, mapComparator);
	}
	
	/**
	 * 
	 * Filters the data by the query, sorts it and applies the pagination of the
	 * query data. The result can be passed to DataChooserResult#setData.
	 * 
	 * @param queryData
	 * @param filterBy 
	 * @param sortBy
	 * @param sortDirection
	 */

	public List<Map<String, Object>> processData(ComponentQueryData queryData, String[] filterBy,
			String sortBy, String sortDirection) {
		// Filtering comes first so that total is the count of matching rows, and paging comes last
		// so that pages follow the sorted order.
		filterData(queryData.getQuery(), filterBy);
		sort(data, sortBy, sortDirection);
		pagination(queryData.getPagination());
		return data;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	public long getTotal() {
		return total;
	}

}
