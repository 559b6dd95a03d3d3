/*
 * Turns tutorial resources into leaf tree nodes with a fixed icon class, a label taken from the
 * filename and a location taken from the resource URL. The array overload drops resources that do
 * not exist, builds the rest through the single-resource overload and sorts them with
 * TutorialNodeDtoComparator.
 */
package com.valdador.plugin.pwe.web.support.dto.tutorial.builder;

import com.valdador.plugin.pwe.util.comparator.TutorialNodeDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.tutorial.TutorialNodeDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class TutorialNodeDtoBuilder {
	public static Logger log = Logger.getLogger(TutorialNodeDtoBuilder.class);

	private static final String PATH_SUBSTRING = "/resources/";

	public List<TutorialNodeDto> build(Resource[] resources) {
		final List<TutorialNodeDto> result = new ArrayList<TutorialNodeDto>();
		if (ArrayUtils.isNotEmpty(resources)) {
			for (final Resource resource : resources) {
				if (resource.exists()) {
					result.add(build(resource));
				}
			}
			// Sorting runs only for a non-empty array; a null or empty array returns an empty
			// list.
			Collections.sort(result, new TutorialNodeDtoComparator());
		}
		return result;
	}

	public TutorialNodeDto build(Resource resource) {
		final TutorialNodeDto dto = new TutorialNodeDto();

		dto.setLocation(buildLocation(resource));
		dto.setIconCls("x-Module-tutorialTreeNode");
		dto.setText(buildText(resource));
		dto.setLeaf(true);

		return dto;
	}

	private String buildText(Resource resource) {
		// The extension is dropped and underscores become spaces, so 'getting_started.html' gives
		// 'getting started'.
		return StringUtils.replace(
				FilenameUtils.getBaseName(resource.getFilename()), "_", " ");
	}

	private String buildLocation(Resource resource) {
		try {
			// Keeps the URL path after the first '/resources/', so '/app/resources/tut/a.html'
			// gives 'tut/a.html'; substringAfter returns an empty string when the marker is
			// absent.
			return StringUtils.substringAfter(resource.getURL().getPath(),
					PATH_SUBSTRING);
		} catch (final IOException e) {
			log.error(e.getMessage(), e);
			return "";
		}
	}
}
