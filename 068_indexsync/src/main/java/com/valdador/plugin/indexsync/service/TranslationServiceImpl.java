/*
 * Manages stored document class translations for administration and answers source lookups for
 * synchronization. Reads run in read-only transactions and writes in read-write ones, all through
 * TranslationDao, with entities converted to and from DTOs by DocumentClassTranslationDtoBuilder.
 * A missing id gives an error DatumResult on find, an exception on edit, and nothing on remove.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.dao.TranslationDao;
import com.valdador.plugin.indexsync.exception.ManageTranslationException;
import com.valdador.plugin.indexsync.model.DocumentClassTranslation;
import com.valdador.plugin.indexsync.translation.Translator;
import com.valdador.plugin.indexsync.web.rest.support.DatumResult;
import com.valdador.plugin.indexsync.web.rest.support.builder.DatumResultBuilder;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;
import com.valdador.plugin.indexsync.web.rest.support.dto.builder.DocumentClassTranslationDtoBuilder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TranslationServiceImpl implements TranslationService {

	private static final String TRANSLATION_NOT_FOUND_MESSAGE = "index-sync.administration.translation.notfound";
	private static final String DUPLICATE_TRANSLATION_SOURCE_MESSAGE = "index-sync.administration.translation.duplicate";

	@Autowired
	private TranslationDao translationDao;

	@Autowired
	private DocumentClassTranslationDtoBuilder documentClassTranslationDtoBuilder;

	@Autowired
	private DatumResultBuilder<DocumentClassTranslationDto> translationDatumResultBuilder;

	@Autowired
	private Translator translator;

	@Override
	@Transactional(readOnly = true)
	public List<DocumentClassTranslationDto> findAll() {
		List<DocumentClassTranslation> translations = translationDao.getAll();
		return documentClassTranslationDtoBuilder.buildBasic(translations);
	}

	@Override
	@Transactional(readOnly = true)
	public DatumResult<DocumentClassTranslationDto> find(Long id) {
		DocumentClassTranslation documentClassTranslation = translationDao.get(id);
		if (documentClassTranslation != null) {
			DocumentClassTranslationDto dto = documentClassTranslationDtoBuilder.build(documentClassTranslation);
			return translationDatumResultBuilder.build(dto);
		}
		// A missing id is reported through the DatumResult error with a translated message instead
		// of an exception.
		return translationDatumResultBuilder.buildError(buildTranslationNotFoundMessage());
	}

	@Override
	@Transactional(readOnly = true)
	public DocumentClassTranslationDto findBySource(String source) {
		DocumentClassTranslation documentClassTranslation = translationDao.getBySource(source);
		if (documentClassTranslation != null) {
			return documentClassTranslationDtoBuilder.build(documentClassTranslation);
		}
		// Callers must handle null; SynchronizationServiceImpl turns it into its no translation
		// error.
		return null;
	}

	@Override
	@Transactional
	public void add(DocumentClassTranslationDto dto) throws ManageTranslationException {
		String source = dto.getSource();

		// The duplicate check uses the case-insensitive DAO lookup, so adding "abc" when "ABC"
		// exists throws with the duplicate message.
		DocumentClassTranslation documentClassTranslation = translationDao.getBySource(source);
		if (documentClassTranslation == null) {
			save(dto);
		} else {
			String message = buildDuplicateTranslationSourceMessage();
			throw new ManageTranslationException(message);
		}
	}

	private void save(DocumentClassTranslationDto dto) {
		DocumentClassTranslation documentClassTranslation = documentClassTranslationDtoBuilder.extract(dto);
		translationDao.save(documentClassTranslation);
	}

	@Override
	@Transactional
	public void edit(Long id, DocumentClassTranslationDto dto) throws ManageTranslationException {
		// Editing replaces the row by deleting it and saving a new entity built from the dto
		// instead of updating fields in place; the index translations go with the old row through
		// the cascade.
		DocumentClassTranslation documentClassTranslation = translationDao.get(id);
		if (documentClassTranslation != null) {
			translationDao.delete(documentClassTranslation);
			// Hibernate flushes inserts before deletes, so without this flush the new row could
			// meet the unique source constraint while the old row still exists, for example when
			// the edit keeps the same source.
			translationDao.flush();
			save(dto);
		} else {
			String message = buildTranslationNotFoundMessage();
			throw new ManageTranslationException(message);
		}
	}

	@Override
	@Transactional
	public void remove(Long id) {
		// An unknown id is ignored, so removing twice is not an error.
		DocumentClassTranslation documentClassTranslation = translationDao.get(id);
		if (documentClassTranslation != null) {
			translationDao.delete(documentClassTranslation);
		}
	}

	private String buildTranslationNotFoundMessage() {
		return translator.translateMessage(TRANSLATION_NOT_FOUND_MESSAGE);
	}

	private String buildDuplicateTranslationSourceMessage() {
		return translator.translateMessage(DUPLICATE_TRANSLATION_SOURCE_MESSAGE);
	}

}
