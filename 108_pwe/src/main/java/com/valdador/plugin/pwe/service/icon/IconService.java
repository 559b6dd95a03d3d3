/*
 * Serves a page of system icon codes whose codes contain a query string, together with the total
 * number of matches. Codes come from every DivanteIcon value, are sorted, filtered, sliced by
 * offset and limit, and the slice is turned into DTOs.
 */
package com.valdador.plugin.pwe.service.icon;

import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.icon.IconDto;
import com.valdador.plugin.pwe.web.support.dto.icon.builder.IconDtoBuilder;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IconService {

	@Autowired
	private IconDtoBuilder iconDtoBuilder;

	/**
	 * The offset must lie between zero and the match count, or subList throws. Example: with 10
	 * matches, offset 8 and limit 5, the slice is indices 8 and 9 (two icons), and the total is
	 * 10.
	 */
	public PageResult<IconDto> getSystemIcons(String query, int offset, int limit) {
		List<String> systemIcons = getFilteredSystemIcons(query);
		List<String> iconsOnPage = systemIcons.subList(offset, Math.min(systemIcons.size(), offset + limit));
		long total = Long.valueOf(systemIcons.size());
		return new PageResult<>(iconDtoBuilder.build(iconsOnPage), total);
	}
	
	private static List<String> getFilteredSystemIcons(String query) {
		boolean queryBlank = StringUtils.isBlank(query);
		// Sorting happens before filtering, so the matches keep alphabetical order.
		return Stream.of(DivanteIcon.values()).map(DivanteIcon::getCode).sorted()
				.filter(icon -> filterIcon(icon, query, queryBlank))
				.collect(Collectors.toList());
	}

	private static boolean filterIcon(String icon, String query, boolean queryBlank) {
		// A blank query keeps every code. Any other query is matched case-sensitively as a
		// substring.
		return queryBlank || icon.contains(query);
	}
	
}
