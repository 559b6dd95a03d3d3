// Stands in for the workflow server's document class index finder: searches the indexes of the host store's document classes.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.CriteriaMatcher;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.BeanWrapperImpl;

public class DocumentClassIndexFinderImpl implements DocumentClassIndexFinder {

	@Override
	public List<DocumentClassIndex> findByDocumentClass(Long documentClassId, Sorter... sorters) {
		DocumentClass documentClass = HostStore.get().documentClasses().get(documentClassId);
		List<DocumentClassIndex> indexes = documentClass == null ? new ArrayList<>() : new ArrayList<>(documentClass.getIndexes());
		for (int i = sorters.length - 1; i >= 0; i--) {
			Sorter sorter = sorters[i];
			Comparator<DocumentClassIndex> order = Comparator.comparing(
					index -> new BeanWrapperImpl(index).getPropertyValue(sorter.getProperty()), ValueMatcher::compare);
			indexes.sort(sorter.getDirection() == SortDirection.DESC ? order.reversed() : order);
		}
		return indexes;
	}

	@Override
	public DocumentClassIndex findById(Long id) {
		return findOneByProperty("id", id);
	}

	@Override
	public DocumentClassIndex get(Long id) {
		return findById(id);
	}

	@Override
	public DocumentClassIndex findOneByProperty(String property, Object value) {
		return all().stream().filter(index -> ValueMatcher.equal(new BeanWrapperImpl(index).getPropertyValue(property), value))
				.findFirst().orElse(null);
	}

	@Override
	public List<DocumentClassIndex> findByCriteria(DetachedCriteria criteria) {
		return CriteriaMatcher.filter(criteria, all());
	}

	private List<DocumentClassIndex> all() {
		return HostStore.list(HostStore.get().documentClasses()).stream().flatMap(documentClass -> documentClass.getIndexes().stream())
				.collect(Collectors.toList());
	}
}
