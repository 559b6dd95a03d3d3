/*
 * Offers BarcodeType constant names as a filterable, paged list. Each constant becomes a map with
 * a "name" key, kept when the query is blank or is a case-insensitive substring of the name. The
 * kept maps are sorted by name and paged with start and limit. The total reports the filtered
 * count before paging.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.plugin.tools.pdfutils.BarcodeType;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/pdf")
public class PdfController {
	
	@RequestMapping(value = "barcodeFormats", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, Object>> getBarcodeFormats(@RequestParam String query, @RequestParam String start, @RequestParam String limit) {
		CountedResult<Map<String, Object>> result = new CountedResult<Map<String, Object>>();
		List<Map<String, Object>> barcodeTypes = new ArrayList<>();
		List<Map<String, Object>> tempBarcodeTypes = new ArrayList<>();
		
		for (BarcodeType barcodeFormat : BarcodeType.values()) {
			Map<String, Object> tempMap = new HashMap<>();
			tempMap.put("name", barcodeFormat.name());
			tempBarcodeTypes.add(tempMap);
		}
		if (StringUtils.isBlank(query)) {
			barcodeTypes = tempBarcodeTypes;
		} else {
			for (Map<String, Object> map : tempBarcodeTypes) {
				if (map.get("name").toString().toLowerCase().contains(query.toLowerCase())) {
					barcodeTypes.add(map);
				}
			}
		}
		Collections.sort(barcodeTypes, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> m1, Map<String, Object> m2) {
				return m1.get("name").toString().compareTo(m2.get("name").toString());
			}
		});
		int totalResult = barcodeTypes.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);
		// Paging applies only when matches exceed limit. For example, 12 matches with start 10 and
		// limit 5 give subList(10, min(15, 12)), i.e. 2 items. When matches fit within limit, the
		// whole list is returned regardless of start.
		if (totalResult > limitL.intValue()) {
			result.setData(barcodeTypes.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), totalResult)));
		} else {
        	result.setData(barcodeTypes);
        }
    	result.setTotal(totalResult);
        return result; 
    }
}
