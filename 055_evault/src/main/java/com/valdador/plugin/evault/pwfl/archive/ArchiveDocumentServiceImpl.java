/*
 * Implements the archive operations on top of the archive's document, document class and index
 * services. Every method first resolves the symbolic document class id to its numeric id through
 * getDocumentClassId. A failed lookup therefore surfaces in whichever method asked for it.
 * addNewDocumentToArchive fills a DocumentDefinition from its arguments and hands it to the
 * document service. getDocumentClassIndex searches the class's indexes by name.
 */
package com.valdador.plugin.evault.pwfl.archive;

import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.Sorter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "eVaultArchiveDocumentService")
public class ArchiveDocumentServiceImpl implements ArchiveDocumentService {

	@Autowired
	private DocumentService documentService;

	@Autowired
	private DocumentClassIndexFinder documentClassIndexFinder;
	
	@Autowired
	private DocumentClassService documentClassService;

	@Override
	public WfDocument addNewDocumentToArchive(String documentClassId, String fileName, InputStream in, Map<Long, Object> indexes, boolean saveAsNewVersion) {

		DocumentDefinition documentDefinition = new DocumentDefinition();
		// The definition stores the numeric class id, so a symbolic id that does not resolve stops
		// the call before anything is stored.
		documentDefinition.setDocumentClassId(this.getDocumentClassId(documentClassId));
		documentDefinition.setFileName(fileName);
		// Every document added through this method is recorded under the fixed user name "admin",
		// whoever calls it.
		documentDefinition.setUserName("admin");
		documentDefinition.setInputStream(in);
		documentDefinition.setIndexes(indexes);
		documentDefinition.setSaveAsNewVersion(saveAsNewVersion);

		WfDocument document = documentService.addDocument(documentDefinition);

		return document;
	}

	@Override
	public Long getDocumentClassId(String symbolicDocumentClassId) {
		return documentClassService.getDocumentClass(symbolicDocumentClassId).getId();
	}

	@Override
	public DocumentClassIndex getDocumentClassIndex(String indexName, String symbolicDocumentClassId) {

		// Index names are compared ignoring case, so "invoiceNo" matches an index named
		// "INVOICENO". The first match in the name-sorted list is returned.
		List<DocumentClassIndex> documentClassIndxList = documentClassIndexFinder.findByDocumentClass(this.getDocumentClassId(symbolicDocumentClassId), new Sorter("name"));
		for (DocumentClassIndex documentClassIndex : documentClassIndxList) {
			if (documentClassIndex.getName().equalsIgnoreCase(indexName)) {
				return documentClassIndex;
			}
		}
		// Reached when the class has no index with that name, including when the class has no
		// indexes at all.
		throw new IllegalArgumentException("Index " + indexName + "not found in document class " + symbolicDocumentClassId);
	}

}
