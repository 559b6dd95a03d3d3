// Stands in for the workflow server's list of words a process variable id may not be: a variable becomes a column of the process's pm_idx_ table, so SQL keywords and that table's own columns are out.
package com.valdador.pwfl.xpdl.util.validation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class ForbiddenWords {

	private static final Set<String> WORDS = new HashSet<>(Arrays.asList(
			"add", "all", "alter", "and", "any", "as", "asc", "between", "by", "case", "check", "column", "constraint",
			"create", "cross", "current", "database", "default", "delete", "desc", "distinct", "drop", "else", "end",
			"exec", "exists", "foreign", "from", "full", "group", "having", "in", "index", "inner", "insert", "into",
			"is", "join", "key", "left", "like", "not", "null", "on", "or", "order", "outer", "primary", "procedure",
			"references", "right", "select", "set", "table", "then", "top", "union", "unique", "update", "user",
			"values", "view", "when", "where", "with", "processid"));

	private ForbiddenWords() {
	}

	/** True for a word on the list, in any case; null and blank words are not on it. */
	public static boolean isForbidden(String word) {
		return word != null && WORDS.contains(word.trim().toLowerCase(Locale.ROOT));
	}
}
