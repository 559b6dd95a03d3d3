/*
 * Builds sort fragments made of a translated column, a space and the direction name, one per
 * sorter and in the list's order.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.info.support.Sorter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SorterQueryPartResolverImpl implements SorterQueryPartResolver {

	@Override
	public List<String> resolve(List<Sorter> sorters, ColumnTranslation columnTranslation) {
		List<String> parts = new ArrayList<>();
		// A null or empty list gives an empty list, never null, so callers can join the result
		// without a null check.
		if (CollectionUtils.isNotEmpty(sorters)) {
			for (Sorter sorter : sorters) {
				parts.add(resolve(sorter, columnTranslation));
			}
		}
		return parts;
	}

	@Override
	public String resolve(Sorter sorter, ColumnTranslation columnTranslation) {
		StringBuilder subPart = new StringBuilder();
		// Example: a property translated to C with a direction whose name is D yields "C D";
		// nothing else is added, so any separators come from the caller.
		subPart.append(columnTranslation.getTranslation(sorter.getProperty()));
		subPart.append(" ");
		subPart.append(sorter.getDirection().getName());
		return subPart.toString();
	}

}
