/*
 * Serves a GET endpoint that lists the supported PRN charset names for a form field, filtered by a
 * search text and cut down to one page. The enum values are filtered, sorted by name and wrapped
 * as single-entry maps keyed "name". The match count before paging is returned as the total, next
 * to the page.
 */
package com.valdador.plugin.prndatasources.prnfiles.controllers;

import com.valdador.plugin.prndatasources.prnfiles.charsets.SupportedPrnCharset;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("form")
public class DataSourceFormController {

	@ResponseBody
	@RequestMapping(value = "charsets", method = RequestMethod.GET)
	public CountedResult<Map<String, String>> getCharsets(@RequestParam String query, @RequestParam String start, @RequestParam String limit) {
		// Matching is a case-insensitive substring test, and a blank query keeps every charset.
		List<Map<String, String>> charsets = Arrays
				.stream(SupportedPrnCharset.values())
				.filter(charset -> charsetFilter(query,charset))
				.sorted(Comparator.comparing(SupportedPrnCharset::getCharsetName))
				.map(charset -> Collections.singletonMap("name", charset.getCharsetName()))
				.collect(Collectors.toList());

		int totalResult = charsets.size();
		int startIndex = Integer.parseInt(start);
		int sizeLimit = Integer.parseInt(limit);

		CountedResult<Map<String, String>> result = new CountedResult<>();
		// Paging applies only when the match count exceeds the limit; otherwise the whole list is
		// returned and start is ignored. For example, 12 matches with start 10 and limit 5 give
		// subList(10, 12), so two entries are returned with a total of 12.
		result.setData(totalResult > sizeLimit ? charsets.subList(startIndex, Math.min(startIndex + sizeLimit, charsets.size())) : charsets);
		result.setTotal(totalResult);
		return result;
	}

	private boolean charsetFilter(String query, SupportedPrnCharset charset){
		return StringUtils.isBlank(query) || charset.getCharsetName().toUpperCase().contains(query.toUpperCase());
	}
}
