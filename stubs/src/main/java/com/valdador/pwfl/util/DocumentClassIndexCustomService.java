// Stands in for the workflow server's generic editing service, for the document class indexes of the host store.
package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.ArchiveSupport;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.support.CustomService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public class DocumentClassIndexCustomService implements CustomService<DocumentClassIndex, Long> {

	private final DocumentClassIndexFinder finder = FinderFactory.getDocumentClassIndexFinder();

	@Override
	public DocumentClassIndex get(Long id) {
		return finder.get(id);
	}

	@Override
	public List<DocumentClassIndex> getAll(String... fetch) {
		return finder.findByCriteria(DetachedCriteria.forClass(DocumentClassIndex.class));
	}

	@Override
	public List<DocumentClassIndex> findByCriteria(DetachedCriteria criteria) {
		return finder.findByCriteria(criteria);
	}

	@Override
	public DocumentClassIndex findOne(DetachedCriteria criteria) {
		List<DocumentClassIndex> found = finder.findByCriteria(criteria);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the index to its document class. */
	@Override
	public Long save(DocumentClassIndex entity) {
		return ArchiveSupport.documentClass(entity.getDocumentClass().getId()).addIndex(entity).getId();
	}

	@Override
	public void update(DocumentClassIndex entity) {
		DocumentClassIndex stored = finder.get(entity.getId());
		stored.setName(entity.getName());
		stored.setDescription(entity.getDescription());
		stored.setType(entity.getType());
		stored.setValues(entity.getValues());
	}

	@Override
	public void delete(DocumentClassIndex entity) {
		DocumentClassIndex stored = finder.get(entity.getId());
		stored.getDocumentClass().getIndexes().remove(stored);
	}
}
