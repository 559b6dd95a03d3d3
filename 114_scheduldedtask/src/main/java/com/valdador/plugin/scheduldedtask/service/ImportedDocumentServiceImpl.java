/*
 * Keeps one ImportedDocument row per file path and document class pair and reports whether that
 * pair was imported. isImported checks a static map of at most 100 answers before it queries the
 * database. updateOrSave drops the pair's cached answer before writing, so the next isImported
 * call reads the stored row. Each access to the map is inside synchronized (cache), because
 * LinkedHashMap has no locking of its own.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.plugin.scheduldedtask.db.entities.ImportedDocument;
import com.valdador.plugin.scheduldedtask.db.entities.ImportedDocumentDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ImportedDocumentServiceImpl extends EditableServiceImpl<ImportedDocument, Long, ImportedDocumentDao>
		implements ImportedDocumentService {
	private static final Logger log = LoggerFactory.getLogger(ImportedDocumentServiceImpl.class);

	@Autowired
	public void setDao(ImportedDocumentDao dao) {
		this.dao = dao;
	}

	/**
	 * Static, so all instances share it; insertion order lets putCache evict the oldest entry
	 * first.
	 */
	private static final Map<String, Boolean> cache = new LinkedHashMap<>();

	private static final int CACHE_SIZE = 100;

	private ImportedDocument findOne(String filePath, String docClassName) {
		HibernateCriteria<ImportedDocument> dc = HibernateCriteria.forClass(ImportedDocument.class)
				.add(Restrictions.eq("filePath", filePath)).add(Restrictions.eq("docClassName", docClassName));
		return dao.findOne(dc);
	}

	/**
	 * Looks the row up by the same pair. If a row is found, the incoming fields are copied onto it
	 * and it is updated; otherwise the new entity is saved.
	 */
	@Override
	public void updateOrSave(ImportedDocument entity) {
		synchronized (cache) {
			removeCache(entity.getFilePath(), entity.getDocClassName());
		}
		ImportedDocument entityFound = findOne(entity.getFilePath(), entity.getDocClassName());

		if (entityFound == null) {
			log.debug("Save new ");
			log.debug(entity.toString());
			dao.save(entity);
		} else {
			log.debug("Don't save. Data with filePath:\t" + entity.getFilePath() + " and DocClassName:\t"
					+ entity.getDocClassName() + " already exist");
			log.debug(entityFound.toString());
			entityFound.setErrorMsg(entity.getErrorMsg());
			entityFound.setDocId(entity.getDocId());
			entityFound.setDocClassName(entity.getDocClassName());
			entityFound.setImported(entity.getImported());
			entityFound.setUpdateTime(entity.getUpdateTime());
			entityFound.setVersion(entity.getVersion());
			dao.update(entityFound);
		}

	}

	@Override
	public Boolean isImported(String filePath, String docClassName) {
		// The lock also covers the database query, so callers that miss the cache query one after
		// another. A missing row is cached as false. A row whose flag is null is cached as null,
		// which getCache reports as a miss, so that pair is queried each time.
		synchronized (cache) {
			String cacheKey = cacheKey(filePath, docClassName);
			Boolean result = getCache(cacheKey);
			if (result == null) {
				ImportedDocument entityFinded = findOne(filePath, docClassName);
				if (entityFinded == null) {
					putCache(cacheKey, false);
					return false;
				} else {
					putCache(cacheKey, entityFinded.getImported());
					return entityFinded.getImported();
				}
			} else {
				return result;
			}
		}
	}

	/**
	 * Example: path a.xml and class Doc give the key a.xml::Doc.
	 */
	private String cacheKey(String filePath, String docClassName) {
		return filePath + "::" + docClassName;
	}

	private void putCache(String key, Boolean value) {
		int size = cache.size();
		// At 100 entries the first key in insertion order is removed before the put, so the map
		// stays at 100 or fewer.
		if (size >= CACHE_SIZE) {
			String firstKey = cache.keySet().stream().findFirst().get();
			cache.remove(firstKey);
		}
		cache.put(key, value);
	}

	private void removeCache(String filePath, String docClassName) {
		cache.remove(cacheKey(filePath, docClassName));
	}

	private Boolean getCache(String cacheKey) {
		if (cache.containsKey(cacheKey)) {
			return cache.get(cacheKey);
		} else {
			return null;
		}

	}

}
