/*
 * Builds ParagraphContents that each hold exactly one content item made from a string, optionally
 * as a bookmark link, and maps a string list to one ParagraphContents per string.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.ParagraphContents;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParagraphContentsUtils {

	public static ParagraphContents build(String content) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(ParagraphContentUtils.build(content));
		return contents;
	}

	public static ParagraphContents build(String content, String bookmarkLink) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(ParagraphContentUtils.build(content, bookmarkLink));
		return contents;
	}

	/**
	 * Each string becomes its own ParagraphContents in the same order; a null or empty list yields
	 * an empty, non-null list, so callers can iterate the result without a null check.
	 */
	public static List<ParagraphContents> build(List<String> contentList) {
		List<ParagraphContents> contentsList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(contentList)) {
			for (String content : contentList) {
				contentsList.add(ParagraphContentsUtils.build(content));
			}
		}
		return contentsList;
	}
	
}
