/*
 * Declares turning sort settings into query text, either one string per sorter in a list or a
 * single string for one sorter.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.info.support.Sorter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.List;

public interface SorterQueryPartResolver {

	/**
	 * Columns are mapped through the given translation before they appear in the text.
	 */
	List<String> resolve(List<Sorter> sorters, ColumnTranslation columnTranslation);

	String resolve(Sorter sorter, ColumnTranslation columnTranslation);

}
