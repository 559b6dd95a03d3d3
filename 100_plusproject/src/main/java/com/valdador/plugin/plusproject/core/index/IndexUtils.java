/*
 * Derives index table names from a type symbol, e.g. "task" gives "pm_mpp_idx_task".
 */
package com.valdador.plugin.plusproject.core.index;

public abstract class IndexUtils {

	public static String buildIndexTableName(String typeSymbol) {
		return String.format("pm_mpp_idx_%s", typeSymbol);
	}

}
