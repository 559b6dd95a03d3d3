// Stands in for the workflow server's custom data finder: rows found by filters, sorted, one page of them.
package com.valdador.cuf.search.custom;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SimpleFilter;
import com.valdador.pwfl.search.Sorter;

import java.util.List;
import java.util.Map;

public interface SimpleDataFinder {

	CountedResult<Map<String, Object>> find(List<SimpleFilter> filters, List<Sorter> sorters, Integer start, Integer limit);
}
