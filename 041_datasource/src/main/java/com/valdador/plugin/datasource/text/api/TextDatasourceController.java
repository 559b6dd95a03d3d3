/*
 * Serves two lookup lists under /api as JSON, each row a map with a single "id" entry. The first
 * is the charset options matching a query, paged by start and limit. The second is the names of
 * all new-line modes. These values match what TextDataSource accepts for its charset setting,
 * compared ignoring case, and its newLineMode setting, compared by constant name.
 */
package com.valdador.plugin.datasource.text.api;

import com.valdador.plugin.datasource.text.enums.NewLineMode;
import com.valdador.plugin.datasource.text.utils.CharsetUtils;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.HashMap;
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
@RequestMapping("/api")
public class TextDatasourceController {

	@ResponseBody
	@RequestMapping(value = "/charset", method = RequestMethod.GET)
	public CountedResult<Map<String, String>> getCharset(@RequestParam(required = false) String query,
			@RequestParam(required = false) Integer start, @RequestParam(required = false) Integer limit) {

		// Keeps the options whose text contains the query, ignoring case, and wraps each one's
		// text as the row id.
		List<Map<String, String>> charsets = CharsetUtils
				.buildCharsetOptionList()
				.stream()
				.filter(entry -> StringUtils.containsIgnoreCase(entry.toString(), query))
				.map(entry -> {
					Map<String, String> map = new HashMap<>();
					map.put("id", entry.toString());
					return map;
		})
		.collect(Collectors.toList());

		// The end index is clamped to the list size: start 20, limit 10 with 25 matches returns
		// entries 20 to 24. The count still covers all matches, not just the page.
		int to = Math.min(start + limit, charsets.size());

		return new CountedResult<>(charsets.size(), charsets.subList(start, to));
	}

	@ResponseBody
	@RequestMapping(value = "/newline", method = RequestMethod.GET)
	public CountedResult<Map<String, String>> getNewLineMode() {
		// Not paged or filtered: every NewLineMode constant is returned by name.
		List<Map<String, String>> newLineModes = Arrays.stream(NewLineMode.values())
				.map(entry -> {
					Map<String, String> map = new HashMap<>();
					map.put("id", entry.name());
					return map;
				})
				.collect(Collectors.toList());

		return new CountedResult<>(newLineModes.size(), newLineModes);
	}
}
