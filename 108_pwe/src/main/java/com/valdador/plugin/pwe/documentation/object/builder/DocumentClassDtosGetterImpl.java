/*
 * Collects the archive's document classes and turns them into documentation DTOs with localized
 * names, sorted by DocumentClassComparator. The fully flag drives both the fetch and the build:
 * when true, the fetch names the indexes and actions relations and each DTO also gets its disk
 * path, index list and action list; when false, only the name is set. A single locale and
 * I18NCustom per call are shared by every translation. If nothing is found, the result is an empty
 * list rather than null.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.documentation.comparator.DocumentClassComparator;
import com.valdador.plugin.pwe.documentation.object.DocumentClassActionDto;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.object.DocumentClassIndexDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassAction;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class DocumentClassDtosGetterImpl implements DocumentClassDtosGetter {

	@Override
	public List<DocumentClassDto> get(boolean fully) {
		List<DocumentClassDto> dtos = new ArrayList<>();

		// The same flag must reach both the fetch and the build, because the full build reads
		// indexes and actions that only the full fetch names.
		List<DocumentClass> documentClasses = getDocumentClasses(fully);
		if (CollectionUtils.isNotEmpty(documentClasses)) {
			// The locale is taken once from the current thread's Spring locale context and reused
			// for all classes.
			Locale locale = LocaleContextHolder.getLocale();
			I18NCustom i18nCustom = new I18NCustom(locale);
			for (DocumentClass documentClass : documentClasses) {
				if (fully) {
					dtos.add(buildFully(documentClass, i18nCustom, locale));
				} else {
					dtos.add(build(documentClass, i18nCustom));
				}
			}

			// Only the top-level list is sorted. Index and action lists keep the iteration order
			// of their source sets.
			Collections.sort(dtos, new DocumentClassComparator());
		}

		return dtos;
	}

	private List<DocumentClass> getDocumentClasses(boolean fully) {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		if (fully) {
			return documentClassService.getAll("indexes", "actions");
		} else {
			return documentClassService.getAll();
		}
	}

	/**
	 * The short form sets only the translated name, so the other DTO fields stay unset.
	 */
	private DocumentClassDto build(DocumentClass documentClass, I18NCustom i18nCustom) {
		DocumentClassDto dto = new DocumentClassDto();
		dto.setName(translateName(documentClass.getName(), i18nCustom));
		return dto;
	}

	private DocumentClassDto buildFully(DocumentClass documentClass, I18NCustom i18nCustom, Locale locale) {
		DocumentClassDto dto = new DocumentClassDto();
		dto.setName(translateName(documentClass.getName(), i18nCustom));
		// The disk path is requested from the service by class ID, one service call per class.
		dto.setDiskLocation(buildDiskLocation(documentClass));
		dto.setIndexes(buildIndexes(documentClass, i18nCustom));
		dto.setActions(buildActions(documentClass, i18nCustom, locale));
		return dto;
	}

	private String buildDiskLocation(DocumentClass documentClass) {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		return documentClassService.getFullPathForDocClass(documentClass.getId());
	}

	private List<DocumentClassIndexDto> buildIndexes(DocumentClass documentClass, I18NCustom i18nCustom) {
		List<DocumentClassIndexDto> dtos = new ArrayList<>();
		Set<DocumentClassIndex> indexes = documentClass.getIndexes();
		// A null or empty index set yields an empty list.
		if (CollectionUtils.isNotEmpty(indexes)) {
			for (DocumentClassIndex index : indexes) {
				dtos.add(buildIndex(index, i18nCustom));
			}
		}
		return dtos;
	}

	private DocumentClassIndexDto buildIndex(DocumentClassIndex index, I18NCustom i18nCustom) {
		DocumentClassIndexDto dto = new DocumentClassIndexDto();
		dto.setName(translateName(index.getName(), i18nCustom));
		dto.setDescription(index.getDescription());
		// The index type is stored as its toString text.
		dto.setType(index.getType().toString());
		return dto;
	}

	private List<DocumentClassActionDto> buildActions(DocumentClass documentClass, I18NCustom i18nCustom,
			Locale locale) {
		List<DocumentClassActionDto> dtos = new ArrayList<>();
		Set<DocumentClassAction> actions = documentClass.getActions();
		if (CollectionUtils.isNotEmpty(actions)) {
			for (DocumentClassAction action : actions) {
				dtos.add(buildAction(action, i18nCustom, locale));
			}
		}
		return dtos;
	}

	private DocumentClassActionDto buildAction(DocumentClassAction action, I18NCustom i18nCustom, Locale locale) {
		DocumentClassActionDto dto = new DocumentClassActionDto();
		dto.setName(translateName(action.getName(), i18nCustom));
		// Source and type go through MessageHelper with the call's locale, while the name uses the
		// shared I18NCustom and the value is copied as is.
		dto.setSource(MessageHelper.getOptionalMessage(action.getSource(), locale));
		dto.setType(MessageHelper.getOptionalMessage(action.getType(), locale));
		dto.setValue(action.getValue());
		return dto;
	}

	/**
	 * Every name in this builder, for classes, indexes and actions alike, goes through this one
	 * lookup.
	 */
	private String translateName(String name, I18NCustom i18nCustom) {
		return i18nCustom.getStringSilent(name);
	}

}
