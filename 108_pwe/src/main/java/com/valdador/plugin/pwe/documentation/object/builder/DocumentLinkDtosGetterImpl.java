/*
 * Reads all archive links with their connections and maps them to DTOs with localized names,
 * sorted by DocumentLinkDtoComparator. Each link becomes a DTO holding its translated name and one
 * connection DTO per connection, which names the document class, the link index and the class
 * index. A single I18NCustom built from the current locale serves the whole call, and an empty
 * list is returned when no links exist.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.documentation.comparator.DocumentLinkDtoComparator;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkConnectionDto;
import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;
import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.LinkConnection;
import com.valdador.pwfl.archive.LinkService;
import com.valdador.pwfl.util.SpringContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class DocumentLinkDtosGetterImpl implements DocumentLinkDtosGetter {

	@Override
	public List<DocumentLinkDto> get() {
		List<DocumentLinkDto> dtos = new ArrayList<>();

		// The service is fetched from SpringContext, not injected.
		final LinkService linkService = SpringContext.getBean(LinkService.class);
		// The named relations cover each path that buildConenction follows from a connection: the
		// document class, the link index and the class index.
		List<Link> documentLinks = linkService.getAll("connections", "connections.documentClass", "connections.linkIndex",
				"connections.documentClassIndex");
		if (CollectionUtils.isNotEmpty(documentLinks)) {
			Locale locale = LocaleContextHolder.getLocale();
			I18NCustom i18nCustom = new I18NCustom(locale);
			for (Link documentLink : documentLinks) {
				dtos.add(build(documentLink, i18nCustom));
			}

			// Only links are sorted. Connections keep the iteration order of their set.
			Collections.sort(dtos, new DocumentLinkDtoComparator());
		}

		return dtos;
	}

	private DocumentLinkDto build(Link documentLink, I18NCustom i18nCustom) {
		DocumentLinkDto dto = new DocumentLinkDto();
		dto.setName(translateName(documentLink.getName(), i18nCustom));
		dto.setConnections(buildConnections(documentLink, i18nCustom));
		return dto;
	}

	private List<DocumentLinkConnectionDto> buildConnections(Link documentLink, I18NCustom i18nCustom) {
		List<DocumentLinkConnectionDto> dtos = new ArrayList<>();
		// A null or empty connection set yields an empty list.
		Set<LinkConnection> documentLinkConnections = documentLink.getConnections();
		if (CollectionUtils.isNotEmpty(documentLinkConnections)) {
			for (LinkConnection documentLinkConnection : documentLinkConnections) {
				dtos.add(buildConenction(documentLinkConnection, i18nCustom));
			}
		}
		return dtos;
	}

	private DocumentLinkConnectionDto buildConenction(LinkConnection documentLinkConnection, I18NCustom i18nCustom) {
		DocumentLinkConnectionDto dto = new DocumentLinkConnectionDto();
		dto.setDocumentClassName(translateName(documentLinkConnection.getDocumentClass().getName(), i18nCustom));
		dto.setDocumentLinkIndexName(translateName(documentLinkConnection.getLinkIndex().getName(), i18nCustom));
		dto.setDocumentClassIndexName(translateName(documentLinkConnection.getDocumentClassIndex().getName(), i18nCustom));
		return dto;
	}

	/**
	 * This is the single lookup used for every name here.
	 */
	public String translateName(String name, I18NCustom i18nCustom) {
		return i18nCustom.getStringSilent(name);
	}

}
