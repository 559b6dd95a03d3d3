package com.valdador.plugin.indexsync.task;

import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;
import com.valdador.plugin.indexsync.web.rest.support.dto.IndexTranslationDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Writes index values of the source repository into the documents of the destination class: the
 * documents of a docId are those whose id index (the translation's idIndexName) holds it, and each
 * translated source index gives its destination index a value. An index with one value gives it to
 * every docId; with several, the i-th value goes to the i-th docId.
 */
public class SyncIndexesTask implements Runnable {

	private static final Logger log = Logger.getLogger(SyncIndexesTask.class);

	private final DocumentClassTranslationDto documentClassTranslation;
	private final DocumentClass repository;
	private final List<String> docIds;
	private final Map<String, String[]> indexes;

	public SyncIndexesTask(DocumentClassTranslationDto documentClassTranslation, DocumentClass repository, List<String> docIds,
			Map<String, String[]> indexes) {
		this.documentClassTranslation = documentClassTranslation;
		this.repository = repository;
		this.docIds = docIds;
		this.indexes = indexes;
	}

	@Override
	public void run() {
		DocumentClassIndex idIndex = repository.getIndexes().stream()
				.filter(index -> index.getName().equalsIgnoreCase(documentClassTranslation.getIdIndexName()))
				.findFirst()
				.orElseThrow(() -> new IllegalStateException("Document class " + repository.getName() + " has no index "
						+ documentClassTranslation.getIdIndexName()));
		DocumentFinder documentFinder = ServiceFactory.lookup(DocumentFinder.class);
		DocumentService documentService = ServiceFactory.getDocumentService();
		for (int i = 0; i < docIds.size(); i++) {
			List<WfDocument> documents = documentFinder.findByIndexes(repository.getId(),
					Collections.singletonMap(idIndex.getId(), docIds.get(i)), null, 0, 0).getData();
			for (WfDocument document : documents) {
				for (IndexTranslationDto indexTranslation : documentClassTranslation.getIndexTranslations()) {
					String[] values = indexes.get(indexTranslation.getSource());
					if (values != null && (values.length == 1 || values.length > i)) {
						document.setIndexValue(indexTranslation.getDestination(), values.length == 1 ? values[0] : values[i]);
					}
				}
				documentService.updateDocument(document);
			}
			log.debug("Synchronized " + documents.size() + " documents of " + docIds.get(i) + " in " + repository.getName());
		}
	}

}
