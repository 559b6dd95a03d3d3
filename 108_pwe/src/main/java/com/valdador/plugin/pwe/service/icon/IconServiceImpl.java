/*
 * Serves a filtered, sorted and paged list of PNG icons from the "style/img/fam" folder under the
 * plugin server path. getSystemIcons builds the folder path and lists the files whose names
 * contain the query, ignoring case, and end in ".png". It sorts them with FileComparator, cuts out
 * the requested page and converts it to DTOs together with the total match count. A missing folder
 * gives an empty page with total 0.
 */
package com.valdador.plugin.pwe.service.icon;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.comparator.FileComparator;
import com.valdador.plugin.pwe.web.support.dto.icon.IconDto;
import com.valdador.plugin.pwe.web.support.dto.icon.builder.IconDtoBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IconServiceImpl implements IconService {

	private static final String SYSTEM_ICON_FILE_EXTENSION = "png";
	private static final long NO_ICONS = Long.valueOf(0L);

	@Autowired
	private PluginService pluginService;
	@Autowired
	private IconDtoBuilder iconDtoBuilder;

	@Override
	public PageResult<IconDto> getSystemIcons(String query, int offset, int limit) {
		String path = buildSystemIconsDirectoryPath();
		File directory = new File(path);

		if (directory.exists()) {
			IOFileFilter fileFilter = buildSystemIconsFilter(query);
			// A null directory filter keeps the listing to the folder's own files, without
			// descending into subfolders.
			List<File> icons = (List<File>) FileUtils.listFiles(directory, fileFilter, null);
			Collections.sort(icons, new FileComparator());
			// offset must lie between 0 and the match count, and limit must not be negative, or
			// subList throws IndexOutOfBoundsException. The end is clipped, so 25 matches with
			// offset 20 and limit 10 give items 20 to 24.
			List<File> iconsOnPage = icons.subList(offset, Math.min(icons.size(), offset + limit));
			// The total counts every match, not just the page, so the client can compute the page
			// count.
			long total = Long.valueOf(icons.size());
			return new PageResult<>(iconDtoBuilder.build(iconsOnPage), total);
		}
		return new PageResult<IconDto>(new ArrayList<IconDto>(), NO_ICONS);
	}

	private String buildSystemIconsDirectoryPath() {
		StringBuilder path = new StringBuilder();
		path.append(pluginService.getServerPath());
		path.append(File.separator);
		path.append("style/img/fam");
		return path.toString();
	}

	private IOFileFilter buildSystemIconsFilter(String query) {
		return FileFilterUtils.and(FileFileFilter.FILE,
				new WildcardFileFilter(buildSystemIconsWildcard(query), IOCase.INSENSITIVE));
	}

	/**
	 * A null query becomes empty, giving "**.png", which matches every PNG. The query "arrow"
	 * gives "*arrow*.png".
	 */
	private String buildSystemIconsWildcard(String query) {
		StringBuilder wildcard = new StringBuilder();
		wildcard.append("*");
		wildcard.append(StringUtils.defaultString(query));
		wildcard.append("*.");
		wildcard.append(SYSTEM_ICON_FILE_EXTENSION);
		return wildcard.toString();
	}
}
