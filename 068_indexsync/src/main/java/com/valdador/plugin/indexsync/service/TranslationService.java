/*
 * Contract for listing, reading, adding, editing and removing document class translations, plus
 * lookup by source name.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.exception.ManageTranslationException;
import com.valdador.plugin.indexsync.web.rest.support.DatumResult;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;

import java.util.List;

public interface TranslationService {

	List<DocumentClassTranslationDto> findAll();

	/**
	 * Wraps the translation or an error message in a DatumResult instead of throwing.
	 */
	DatumResult<DocumentClassTranslationDto> find(Long id);

	/**
	 * Returns null when no translation has this source.
	 */
	DocumentClassTranslationDto findBySource(String source);

	void add(DocumentClassTranslationDto dto) throws ManageTranslationException;

	void edit(Long id, DocumentClassTranslationDto dto) throws ManageTranslationException;

	void remove(Long id);

}
