/*
 * Computes list differences: getAdded returns what the new list has beyond the old one, getDeleted
 * the reverse, both through clearList.
 */
package com.valdador.plugin.pwe.documentation.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ComparatorUtils {

	public static <T> List<T> getAdded(List<T> oldList, List<T> newList) {
		return clearList(newList, oldList);
	}

	public static <T> List<T> getDeleted(List<T> oldList, List<T> newList) {
		return clearList(oldList, newList);
	}

	/**
	 * Each reference element removes only its first equal occurrence from a copy, so duplicates
	 * count: old [a], new [a, a] gives added [a]. A null or empty reference list returns an
	 * unchanged copy.
	 */
	private static <T> List<T> clearList(List<T> elementsToResetList, List<T> referenceList) {
		List<T> result = new ArrayList<>(elementsToResetList);

		if (CollectionUtils.isNotEmpty(referenceList)) {
			for (T referenceValue : referenceList) {
				result.remove(referenceValue);
			}
		}

		return result;
	}

}
