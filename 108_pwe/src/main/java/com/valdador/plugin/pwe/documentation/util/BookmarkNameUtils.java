/*
 * Builds bookmark names of the form "<bookmark name>.<value>" for activities, document classes,
 * process variables and participants, so every kind of bookmark gets its own prefix.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.enumeration.Bookmark;

public class BookmarkNameUtils {

	public static String getNameForActivity(String activityId) {
		return getName(Bookmark.ACTIVITY, activityId);
	}

	/**
	 * Document class names pass through TextUtils.generateId first, so "Sales Order" becomes the
	 * value "sales_order".
	 */
	public static String getNameForDocumentClass(String documentClassName) {
		return getName(Bookmark.DOCUMENT_CLASS, TextUtils.generateId(documentClassName));
	}

	public static String getNameForProcessVariable(String variable) {
		return getName(Bookmark.PROCESS_VARIABLE, variable);
	}

	public static String getNameForParticipant(String participantId) {
		return getName(Bookmark.PARTICIPANT, participantId);
	}

	/**
	 * No escaping is applied; a value that itself contains a dot yields a name with more than one
	 * separator.
	 */
	private static String getName(Bookmark bookmark, String value) {
		StringBuilder bookmarkName = new StringBuilder();
		bookmarkName.append(bookmark.getName());
		bookmarkName.append(".");
		bookmarkName.append(value);

		return bookmarkName.toString();
	}

}
