package com.valdador.plugin.jasfbgclient.P0063.archive;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClientDocumentTools {

	/**
	 * Metoda ustawiająca mapę nazw indexów z dokumnetów danj klasy i ich Id
	 * 
	 * @param sClassName
	 *            Nazwa klasy dokumentów
	 * @return Mapa z nazwami i Id
	 */
	public static Map<String, Long> getMapIndexesNameToId(String sClassName) {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass documentClass = documentClassService.getDocumentClass(
				sClassName, "indexes");
		Set<DocumentClassIndex> documentClassIndexes = documentClass.getIndexes();
		Map<String, Long> indexes = new HashMap<String, Long>();
		for (DocumentClassIndex documentClassIndex : documentClassIndexes){
			// If two indexes share a name, the later one in iteration order wins. Set iteration
			// order is not fixed.
			indexes.put(documentClassIndex.getName(), documentClassIndex.getId());
		}
		return indexes;		
	}
}
