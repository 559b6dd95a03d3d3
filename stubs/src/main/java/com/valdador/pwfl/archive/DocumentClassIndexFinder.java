// Stands in for the workflow server's document class index finder.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.search.Sorter;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface DocumentClassIndexFinder {

	/** The class's indexes, ordered by the sorters (index properties). */
	List<DocumentClassIndex> findByDocumentClass(Long documentClassId, Sorter... sorters);

	DocumentClassIndex findById(Long id);

	DocumentClassIndex get(Long id);

	/** The first index whose property equals the value, or null. */
	DocumentClassIndex findOneByProperty(String property, Object value);

	List<DocumentClassIndex> findByCriteria(DetachedCriteria criteria);
}
